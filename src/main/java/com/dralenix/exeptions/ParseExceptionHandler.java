/*
 * Singleton that logs Parse errors and maps them to ExceptionWithTitle values. handleException
 * sends an invalid session token to the broken-session subject and does not call the callback;
 * every other code goes to the callback through translateLoginException. translateLoginException
 * maps selected Parse codes to fixed messages and titles and keeps the Parse message and code for
 * any other code.
 */
package com.dralenix.exeptions;

import com.dralenix.asynctasks.Callback;
import com.dralenix.utils.Logg;
import com.parse.ParseException;

import rx.subjects.PublishSubject;

/**
 * Turns Parse errors into titled messages. An invalid session is not handed to the caller: it goes
 * to the broken-session subject, whose listener logs the user out.
 */
public class ParseExceptionHandler {

    private static ParseExceptionHandler instance;

    /**
     * A PublishSubject only reaches observers subscribed at the time of onNext. An expired session
     * reported while nothing is subscribed is not delivered.
     */
    private PublishSubject<ExceptionWithTitle> onBrokenSessionSubject = PublishSubject.create();

    /**
     * Synchronized lazy creation, so concurrent first calls share one instance.
     */
    public static synchronized ParseExceptionHandler getInstance() {
        if (instance == null) {
            instance = new ParseExceptionHandler();
        }
        return instance;
    }

    public PublishSubject<ExceptionWithTitle> getOnBrokenSessionSubject() {
        return onBrokenSessionSubject;
    }

    /**
     * Each call creates a new exception that carries the Parse invalid-session code.
     */
    public ExceptionWithTitle getInvalidSessionException() {
        return new ExceptionWithTitle("Your session has expired. Please log in again.", "Session expired",
                ParseException.INVALID_SESSION_TOKEN);
    }

    public void handleException(ParseException e, Callback callback) {
        Logg.e("Parse error " + e.getCode() + ": " + e.getMessage());
        if (e.getCode() == ParseException.INVALID_SESSION_TOKEN) {
            // The callback is never called on this path, so a caller waiting on done gets no
            // answer.
            onBrokenSessionSubject.onNext(getInvalidSessionException());
        } else {
            callback.done(translateLoginException(e));
        }
    }

    public ExceptionWithTitle translateLoginException(ParseException e) {
        switch (e.getCode()) {
            // the UI shows its own no-internet texts for code 1
            case ParseException.CONNECTION_FAILED:
                // The Parse code is replaced by 1 while the Parse message is kept.
                return new ExceptionWithTitle(e.getMessage(), "No internet connection", 1);
            case ParseException.OBJECT_NOT_FOUND:
                return new ExceptionWithTitle("Invalid email or password.", "Login failed", e.getCode());
            case ParseException.USERNAME_TAKEN:
            // A taken username and a taken email give the same message.
            case ParseException.EMAIL_TAKEN:
                return new ExceptionWithTitle("An account with this email already exists.", "Email already in use", e.getCode());
            case ParseException.INVALID_EMAIL_ADDRESS:
                return new ExceptionWithTitle("The email address is invalid.", "Invalid email", e.getCode());
            case ParseException.EMAIL_NOT_FOUND:
                return new ExceptionWithTitle("No account was found for this email.", "Email not found", e.getCode());
            case ParseException.INVALID_SESSION_TOKEN:
                // This case is reached only when translateLoginException is called directly,
                // because handleException diverts this code before getting here.
                return getInvalidSessionException();
            default:
                return new ExceptionWithTitle(e.getMessage(), "Error", e.getCode());
        }
    }
}
