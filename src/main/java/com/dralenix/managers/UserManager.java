/*
 * Wraps Parse user-account work behind one process-wide instance: sign-up, login, logout, password
 * reset, account deletion, and edits to email, phone number and password. Each asynchronous
 * operation hands a Context, the caller's Callback and an Action0 to
 * ParseHelper.executeParseAction; that Action0 starts a Parse background call whose completion
 * reports through the Callback. Signup, login, resetPassword, removeUser and changePassword return
 * an int from a shared generator, and passing it to cancelRequest makes the eventual Parse result
 * be ignored. A successful signup or login runs onLogin, which sets ACLs, stores credentials,
 * reloads DatabaseManager and signs in to HelpShift and Google Analytics. Both logout paths run
 * onLogout, which undoes those sessions.
 */
package com.dralenix.managers;

import android.content.Context;

import com.dralenix.asynctasks.Callback;
import com.dralenix.exeptions.ExceptionWithTitle;
import com.dralenix.exeptions.ParseExceptionHandler;
import com.dralenix.helpers.CancelledRequestsCollection;
import com.dralenix.helpers.GoogleAnalyticsHelper;
import com.dralenix.helpers.HelpShiftHelper;
import com.dralenix.helpers.ParseHelper;
import com.dralenix.helpers.RequestIdGenerator;
import com.dralenix.utils.Logg;
import com.parse.DeleteCallback;
import com.parse.LogInCallback;
import com.parse.LogOutCallback;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.RequestPasswordResetCallback;
import com.parse.SaveCallback;
import com.parse.SignUpCallback;

import rx.functions.Action0;

public class UserManager {

    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static UserManager singleInstance;
    /**
     * Field name of the phone number on the ParseUser, shared by the getter, the setters and the
     * rollback helper.
     */
    private static final String USER_PHONE_NUMBER_KEY = "phone";

    /**
     * Supplies the ids returned by the cancellable request methods; each id is later checked
     * against cancelledRequestsContainer.
     */
    private RequestIdGenerator requestIdGenerator = new RequestIdGenerator();
    /**
     * Filled by cancelRequest and read by completion callbacks; nothing in this class removes an
     * id once it is added.
     */
    private CancelledRequestsCollection cancelledRequestsContainer = new CancelledRequestsCollection();

    /**
     * Synchronized so two threads racing on the first call cannot each create an instance.
     */
    synchronized public static UserManager getInstance() {
        if (singleInstance == null) {
            singleInstance = new UserManager();
        }
        return singleInstance;
    }

    /**
     * All three checks must hold. A cached user without a String sessionToken field, or one that
     * is not authenticated, counts as logged out.
     */
    public boolean isLoggedIn() {
        ParseUser currentUser = ParseUser.getCurrentUser();
        return currentUser != null && currentUser.get("sessionToken") instanceof String && currentUser.isAuthenticated();
    }

    /**
     * The email serves as both email and username. The id is returned at once, before the sign-up
     * completes, so the caller can cancel it.
     */
    public int signup(final Context context, final String email, final String password, final Callback callback) {
        final int newId = requestIdGenerator.getNewId();

        ParseHelper.executeParseAction(context, callback, new Action0() {
            @Override
            public void call() {
                final ParseUser user = new ParseUser();
                user.setEmail(email);
                user.setUsername(email);
                user.setPassword(password);

                user.signUpInBackground(new SignUpCallback() {
                    @Override
                    public void done(ParseException e) {
                        // For a cancelled request the callback is never called. If the sign-up
                        // still left a session behind, it is logged out with user data removed, so
                        // a cancel does not leave the app signed in.
                        if (cancelledRequestsContainer.isCancelled(newId)) {
                            if (UserManager.this.isLoggedIn()) {
                                logout(true);
                            }
                        } else if (e == null) {
                            // onLogin runs before the callback, so the caller already sees the
                            // stored name and the reloaded data when it is notified.
                            onLogin(user, email, password);
                            callback.done(null);
                        } else {
                            callback.done(ParseExceptionHandler.getInstance().translateLoginException(e));
                        }
                    }
                });
            }
        });

        return newId;
    }

    /**
     * Follows the same cancel, success and error branches as signup, but calls logInInBackground
     * instead of creating a user.
     */
    public int login(final Context context, final String username, final String password, final Callback callback) {
        final int newId = requestIdGenerator.getNewId();

        ParseHelper.executeParseAction(context, callback, new Action0() {
            @Override
            public void call() {
                ParseUser.logInInBackground(username, password, new LogInCallback() {
                    public void done(ParseUser parseUser, ParseException e) {
                        if (cancelledRequestsContainer.isCancelled(newId)) {
                            if (UserManager.this.isLoggedIn()) {
                                logout(true);
                            }
                        } else if (e == null) {
                            // The username passed to onLogin is the one the caller typed, not
                            // parseUser.getUsername(). onLogin compares it with the stored name.
                            onLogin(parseUser, username, password);
                            callback.done(null);
                        } else {
                            callback.done(ParseExceptionHandler.getInstance().translateLoginException(e));
                        }
                    }
                });
            }
        });
        return newId;
    }

    /**
     * Synchronous: clears the Parse session first, then runs the local cleanup in onLogout.
     */
    public void logout(final boolean removeUserData) {
        ParseUser.logOut();
        onLogout(removeUserData);
    }

    /**
     * onLogout runs even when the background logout fails, so local state is always cleared. The
     * caller's callback receives the raw exception, and the callback must not be null.
     */
    public void logoutInBackground(final LogOutCallback callback, final boolean removeUserData) {
        ParseUser.logOutInBackground(new LogOutCallback() {
            @Override
            public void done(ParseException e) {
                onLogout(removeUserData);
                if (e != null) {
                    Logg.e(e.getMessage());
                }
                callback.done(e);
            }
        });
    }

    public int resetPassword(final Context context, final String email, final Callback callback) {
        final int newId = requestIdGenerator.getNewId();

        ParseHelper.executeParseAction(context, callback, new Action0() {
            @Override
            public void call() {
                ParseUser.requestPasswordResetInBackground(email,
                        new RequestPasswordResetCallback() {

                            @Override
                            public void done(ParseException e) {
                                if (!cancelledRequestsContainer.isCancelled(newId)) {
                                    if (e == null) {
                                        Logg.v("password reset");
                                        callback.done(null);
                                    } else {
                                        Logg.v("password not reset");
                                        // Unlike login failures, this error is not translated by
                                        // ParseExceptionHandler. The Parse message and code are
                                        // wrapped directly.
                                        callback.done(new ExceptionWithTitle(e.getMessage(), "", e.getCode()));
                                    }
                                }
                            }
                        });
            }
        });

        return newId;
    }

    /**
     * Only marks the id. The Parse call keeps running, and its callback just skips reporting when
     * it finishes.
     */
    public void cancelRequest(int requestId) {
        cancelledRequestsContainer.add(requestId);
    }

    /**
     * Dereferences ParseUser.getCurrentUser() without a check, so a user must be logged in when
     * the action runs.
     */
    public int removeUser(final Context context, final Callback callback) {
        final int newId = requestIdGenerator.getNewId();
        ParseHelper.executeParseAction(context, callback, new Action0() {
            @Override
            public void call() {
                ParseUser.getCurrentUser().deleteInBackground(new DeleteCallback() {
                    @Override
                    public void done(ParseException e) {
                        if (!cancelledRequestsContainer.isCancelled(newId)) {
                            // errors meaning the user is already gone count as success
                            if (e == null || e.getCode() == ParseException.OBJECT_NOT_FOUND
                                    || e.getCode() == ParseException.INVALID_SESSION_TOKEN
                                    || e.getCode() == ParseException.MISSING_OBJECT_ID) {
                                // logout(true) already removes user-related prefs. The stored
                                // username is also cleared, so the next login is treated as a
                                // different user.
                                logout(true);
                                SharedPrefsManager.getInstance().setUserName(null);
                                callback.done(null);
                            } else {
                                callback.done(ParseExceptionHandler.getInstance().translateLoginException(e));
                            }
                        }
                    }
                });
            }
        });
        return newId;
    }

    /**
     * These getters read ParseUser.getCurrentUser() without a null check, so they assume a user is
     * logged in.
     */
    public String getUserName() {
        return ParseUser.getCurrentUser().getUsername();
    }

    public String getEmail() {
        return ParseUser.getCurrentUser().getEmail();
    }

    public String getPhoneNumber() {
        return ParseUser.getCurrentUser().getString(USER_PHONE_NUMBER_KEY);
    }

    /**
     * Changes only the local ParseUser fields and never saves them to the server itself. A null
     * argument removes the field rather than storing null.
     */
    public void setPhoneNumber(String phoneNumber) {
        if (phoneNumber == null) {
            ParseUser.getCurrentUser().remove(USER_PHONE_NUMBER_KEY);
        } else {
            ParseUser.getCurrentUser().put(USER_PHONE_NUMBER_KEY, phoneNumber);
        }

        DatabaseManager.getInstance().update();
    }

    @Deprecated
    public String getPasswordHash() {
        return SharedPrefsManager.getInstance().getUserPasswordHashString();
    }

    /**
     * Returns what SharedPrefsManager holds for the password that onLogin and changePassword pass
     * to setUserPasswordHexString.
     */
    public String getPasswordHexString() {
        return SharedPrefsManager.getInstance().getUserPasswordHexString();
    }

    /**
     * Puts back the value captured before a failed save. A null old value means the field was
     * absent, so it is removed.
     */
    private static void restorePhoneNumber(ParseUser user, String oldPhoneNumber) {
        if (oldPhoneNumber == null) {
            user.remove(USER_PHONE_NUMBER_KEY);
        } else {
            user.put(USER_PHONE_NUMBER_KEY, oldPhoneNumber);
        }
    }

    /**
     * Changes the field optimistically and saves it, rolling back on failure. This request returns
     * no id, so it cannot be cancelled.
     */
    public void updatePhoneNumber(final Context context, final String phoneNumber, final Callback callback) {
        ParseHelper.executeParseAction(context, callback, new Action0() {
            @Override
            public void call() {
                final ParseUser currentUser = ParseUser.getCurrentUser();
                // Captured before the put, because the put overwrites the only copy of the old
                // value.
                final String oldPhoneNumber = currentUser.getString(USER_PHONE_NUMBER_KEY);
                currentUser.put(USER_PHONE_NUMBER_KEY, phoneNumber);
                currentUser.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        if (e == null) {
                            callback.done(null);
                        } else {
                            restorePhoneNumber(currentUser, oldPhoneNumber);
                            ParseExceptionHandler.getInstance().handleException(e, callback);
                        }
                    }
                });
            }
        });
    }

    /**
     * The old email is read from the username, not from getEmail, because both are always set to
     * the same value here. On failure both are restored from it.
     */
    public void updateEmailAndPhone(final Context context, final String email, final String phoneNumber, final Callback callback) {
        ParseHelper.executeParseAction(context, callback, new Action0() {
            @Override
            public void call() {
                final ParseUser currentUser = ParseUser.getCurrentUser();
                final String oldEmail = currentUser.getUsername();
                final String oldPhoneNumber = currentUser.getString(USER_PHONE_NUMBER_KEY);
                currentUser.setEmail(email);
                currentUser.setUsername(email);
                currentUser.put(USER_PHONE_NUMBER_KEY, phoneNumber);
                currentUser.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        if (e == null) {
                            // After a saved identity change, the stored username is updated and
                            // both HelpShift and Google Analytics are logged out and back in with
                            // the new username and email.
                            SharedPrefsManager.getInstance().setUserName(email);
                            HelpShiftHelper.getInstance().logout();
                            HelpShiftHelper.getInstance().login(currentUser.getObjectId(), currentUser.getUsername(), currentUser.getEmail());
                            GoogleAnalyticsHelper.getInstance().logout();
                            GoogleAnalyticsHelper.getInstance().login(currentUser.getObjectId(), currentUser.getUsername(), currentUser.getEmail());
                            callback.done(null);
                        } else {
                            currentUser.setEmail(oldEmail);
                            currentUser.setUsername(oldEmail);
                            restorePhoneNumber(currentUser, oldPhoneNumber);
                            ParseExceptionHandler.getInstance().handleException(e, callback);
                        }
                    }
                });
            }
        });
    }

    /**
     * Same flow as updateEmailAndPhone without the phone number: optimistic change, save, then
     * rollback on failure.
     */
    public void updateEmail(final Context context, final String email, final Callback callback) {
        ParseHelper.executeParseAction(context, callback, new Action0() {
            @Override
            public void call() {
                final ParseUser currentUser = ParseUser.getCurrentUser();
                final String oldEmail = currentUser.getUsername();
                currentUser.setEmail(email);
                currentUser.setUsername(email);
                currentUser.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        if (e == null) {
                            SharedPrefsManager.getInstance().setUserName(email);
                            HelpShiftHelper.getInstance().logout();
                            HelpShiftHelper.getInstance().login(currentUser.getObjectId(), currentUser.getUsername(), currentUser.getEmail());
                            GoogleAnalyticsHelper.getInstance().logout();
                            GoogleAnalyticsHelper.getInstance().login(currentUser.getObjectId(), currentUser.getUsername(), currentUser.getEmail());
                            callback.done(null);
                        } else {
                            currentUser.setEmail(oldEmail);
                            currentUser.setUsername(oldEmail);
                            ParseExceptionHandler.getInstance().handleException(e, callback);
                        }
                    }
                });
            }
        });
    }

    /**
     * oldPassword is used only to reset the local password field if the save fails.
     */
    public int changePassword(final Context context, final String oldPassword, final String newPassword, final Callback callback) {
        final int newId = requestIdGenerator.getNewId();

        ParseHelper.executeParseAction(context, callback, new Action0() {
            @Override
            public void call() {
                final ParseUser currentUser = ParseUser.getCurrentUser();
                currentUser.setPassword(newPassword);
                currentUser.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        if (!cancelledRequestsContainer.isCancelled(newId)) {
                            if (e == null) {
                                // The new password is stored locally only after the server has
                                // accepted the save.
                                SharedPrefsManager.getInstance().setUserPasswordHexString(newPassword);
                                callback.done(null);
                            } else {
                                currentUser.setPassword(oldPassword);
                                ParseExceptionHandler.getInstance().handleException(e, callback);
                            }
                        }
                    }
                });
            }
        });
        return newId;
    }

    /**
     * Re-links HelpShift, Google Analytics and Logg for a cached user. It does nothing when no
     * user is cached.
     */
    public void loginToThirdPartyServices() {
        ParseUser user = ParseUser.getCurrentUser();
        if (user != null) {
            loginToThirdPartyServices(user);
        }
    }

    /**
     * Order of cleanup: analytics and HelpShift sessions end first, prefs are wiped only when
     * removeUserData is true, then DatabaseManager reloads with a null user and Logg forgets the
     * user id.
     */
    public void onLogout(boolean removeUserData) {
        GoogleAnalyticsHelper.getInstance().logout();
        HelpShiftHelper.getInstance().logout();
        if (removeUserData) {
            SharedPrefsManager.getInstance().removeUserRelatedData();
        }
        DatabaseManager.getInstance().reloadData(null);
        Logg.getInstance().setCurrentUser(null);
    }

    /**
     * The ACL grants access to this user. setDefaultACL with true makes it the default for objects
     * created after login. If the stored name differs, e.g. stored "userA" and login "userB", old
     * user data is wiped before the new name is saved. equals is case-sensitive, so "UserA"
     * against "userA" also triggers the wipe.
     */
    private void onLogin(ParseUser parseUser, String username, String password) {
        ParseACL defaultACL = new ParseACL(parseUser);
        parseUser.setACL(defaultACL);
        ParseACL.setDefaultACL(defaultACL, true);
        if (!username.equals(SharedPrefsManager.getInstance().getUserName())) {
            SharedPrefsManager.getInstance().removeUserRelatedData();
        }
        SharedPrefsManager.getInstance().setUserName(username);
        SharedPrefsManager.getInstance().setUserPasswordHexString(password);
        DatabaseManager.getInstance().reloadData(parseUser);
        loginToThirdPartyServices(parseUser);
    }

    /**
     * HelpShift and Google Analytics are signed in only when id, username and email are all
     * non-null. Logg needs just the id. Example: a user with an id but a null email gets only the
     * Logg user set.
     */
    private void loginToThirdPartyServices(ParseUser user) {
        String userID = user.getObjectId();
        String userName = user.getUsername();
        String userEmail = user.getEmail();
        if (userID != null && userName != null && userEmail != null) {
            HelpShiftHelper.getInstance().login(userID, userName, userEmail);
            GoogleAnalyticsHelper.getInstance().login(userID, userName, user.getEmail());
        }
        if (userID != null) {
            Logg.getInstance().setCurrentUser(userID);
        }
    }
}
