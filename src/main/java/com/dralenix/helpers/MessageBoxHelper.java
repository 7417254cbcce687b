/*
 * Builds and shows Android alert and progress dialogs from a context, title and message. The
 * variants differ in their buttons, their cancel behavior and their callbacks. Every message goes
 * through formatMessage, which capitalizes its first character. The show methods return without
 * doing anything when the context is null, and create returns null in that case. The progress
 * factories use the context without checking it. The create overloads return a dialog that is not
 * yet shown, so the caller decides when to show it.
 */
package com.dralenix.helpers;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dralenix.R;
import com.dralenix.utils.Logg;

import rx.functions.Action0;

public class MessageBoxHelper {
    private static final String TAG = "MessageBoxHelper";

    /**
     * Shows a single neutral OK button that only dismisses the dialog. The title is set only when
     * header is non-null; otherwise the dialog has no title.
     */
    public static void show(Context context, String header, String body) {
        if (context != null) {
            AlertDialog alert = new AlertDialog.Builder(context)
                    .create();

            if (header != null) {
                alert.setTitle(header);
            }

            alert.setMessage(formatMessage(body));
            alert.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", (dialog, which) -> dialog.dismiss());
            alert.show();
        }
    }

    /**
     * A two-button confirm dialog: OK runs okListener, and Cancel runs cancelListener or, when
     * that is null, a listener that only dismisses. Here indeterminate decides only whether back
     * press can cancel the dialog.
     */
    public static void show(Context context, String header, String body, DialogInterface.OnClickListener okListener, Boolean indeterminate, DialogInterface.OnClickListener cancelListener) {
        if (context != null) {
            AlertDialog alert = new AlertDialog.Builder(context)
                    .create();

            if (header != null) {
                alert.setTitle(header);
            }

            alert.setCancelable(indeterminate);

            alert.setMessage(formatMessage(body));
            alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK", okListener);

            if (cancelListener == null) {
                cancelListener = (dialog, which) -> dialog.dismiss();
            }

            alert.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", cancelListener);
            alert.show();
        }
    }

    /**
     * Same as create with the same arguments, followed by show. Nothing is returned, so the caller
     * keeps no handle for dismissing it later.
     */
    public static void show(Context context, String header, String body, Action0 successAction, Boolean indeterminate, Boolean canceledOnTouchOutside, Action0 cancelAction) {
        if (context != null) {
            AlertDialog alertDialog = create(context, header, body, successAction, indeterminate, canceledOnTouchOutside, cancelAction);
            alertDialog.show();
        }
    }

    /**
     * Returns an unshown dialog, or null when context is null. The Cancel button, back press and
     * outside touch all go through the cancel listener, so cancelAction runs whichever way the
     * dialog was cancelled.
     */
    public static AlertDialog create(Context context, String header, String body, Action0 successAction, Boolean indeterminate, Boolean canceledOnTouchOutside, Action0 cancelAction) {
        AlertDialog alert = null;

        if (context != null) {
            alert = new AlertDialog.Builder(context)
                    .create();

            if (header != null) {
                alert.setTitle(header);
            }

            // Null actions are replaced by no-op lambdas, so the listeners can call them without
            // null checks.
            if (cancelAction == null) {
                cancelAction = () -> {
                };
            }
            final Action0 cancelActionFinal = cancelAction;

            if (successAction == null) {
                successAction = () -> {
                };
            }
            final Action0 successActionFinal = successAction;

            alert.setCanceledOnTouchOutside(canceledOnTouchOutside);
            // The dialog is cancelable when either flag is true. For example, indeterminate false
            // and canceledOnTouchOutside true gives no Cancel button, yet back press or an outside
            // touch still cancels it and runs cancelAction. With both flags false, OK is the only
            // way out.
            alert.setCancelable(indeterminate || canceledOnTouchOutside);
            alert.setOnCancelListener(dialog -> {
                cancelActionFinal.call();
                dialog.dismiss();
            });
            alert.setMessage(formatMessage(body));
            alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK", (dialog, which) -> successActionFinal.call());
            if (indeterminate) {
                // cancel() is used instead of dismiss so that the cancel listener fires and
                // cancelAction runs.
                alert.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", (dialog, which) -> dialog.cancel());
            }
        }

        return alert;
    }

    /**
     * Behaves like the seven-argument create, but with caller-chosen button labels; a null label
     * falls back to OK or Cancel. negativeText matters only when indeterminate is true, since only
     * then is the Cancel button added.
     */
    public static AlertDialog create(Context context, String header, String body, Action0 successAction, Boolean indeterminate, Boolean canceledOnTouchOutside, Action0 cancelAction, String positiveText, String negativeText) {
        AlertDialog alert = null;

        if (context != null) {
            alert = new AlertDialog.Builder(context)
                    .create();

            if (header != null) {
                alert.setTitle(header);
            }

            if (cancelAction == null) {
                cancelAction = () -> {
                };
            }
            final Action0 cancelActionFinal = cancelAction;

            if (successAction == null) {
                successAction = () -> {
                };
            }
            final Action0 successActionFinal = successAction;

            alert.setCanceledOnTouchOutside(canceledOnTouchOutside);
            alert.setCancelable(indeterminate || canceledOnTouchOutside);
            alert.setOnCancelListener(dialog -> {
                cancelActionFinal.call();
                dialog.dismiss();
            });
            alert.setMessage(formatMessage(body));
            if (positiveText == null) {
                positiveText = "OK";
            }
            if (negativeText == null) {
                negativeText = "Cancel";
            }
            alert.setButton(AlertDialog.BUTTON_POSITIVE, positiveText, (dialog, which) -> successActionFinal.call());
            if (indeterminate) {
                alert.setButton(AlertDialog.BUTTON_NEGATIVE, negativeText, (dialog, which) -> dialog.cancel());
            }
        }

        return alert;
    }


    /**
     * An OK-only dialog that back press and outside touch cannot cancel, so the user must tap OK,
     * which runs successAction.
     */
    public static void show(Context context, String header, String body, Action0 successAction) {
        if (context != null) {
            AlertDialog alert = new AlertDialog.Builder(context)
                    .create();

            if (header != null) {
                alert.setTitle(header);
            }

            Action0 successActionFinal = successAction;

            alert.setCancelable(false);
            alert.setMessage(formatMessage(body));
            alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK", (dialog, which) -> successActionFinal.call());
            alert.show();
        }
    }

    /**
     * Uppercases the first character and keeps the rest, so "device offline" becomes "Device
     * offline". On null, substring throws and null is returned. On an empty string it throws and
     * the empty string is returned. Both failures are logged.
     */
    private static String formatMessage(String body) {
        try {
            body = body.substring(0, 1).toUpperCase() + body.substring(1);
        } catch (Exception e) {
            Logg.exception(TAG, e);
        }

        return body;
    }

    /**
     * Shows a single neutral OK button that runs successListener; indeterminate controls only
     * back-press cancelling.
     */
    public static void show(Context context, String header, String body, DialogInterface.OnClickListener successListener, Boolean indeterminate) {
        if (context != null) {
            AlertDialog alert = new AlertDialog.Builder(context)
                    .create();

            if (header != null) {
                alert.setTitle(header);
            }

            alert.setCancelable(indeterminate);

            alert.setMessage(formatMessage(body));
            alert.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", successListener);

            alert.show();
        }
    }

    /**
     * Creates a non-cancelable dialog with the wait message resource. The context must be non-null
     * because getString is called on it, and the caller must show and dismiss the dialog itself.
     */
    public static ProgressDialog createParseProgress(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.wait_message));
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(false);

        return progressDialog;
    }

    /**
     * Same as createParseProgress, but with the connecting message.
     */
    public static ProgressDialog createConnectionProgress(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.connecting_message));
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(false);

        return progressDialog;
    }

    private static ProgressDialog createProgress(Context context, String message) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(formatMessage(message));
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(false);

        return progressDialog;
    }

    /**
     * Outside touches never cancel this dialog. Back press cancels it only when a cancelListener
     * is given, and that listener then runs. With null, the dialog cannot be cancelled at all.
     */
    public static ProgressDialog createProgress(Context context, String message, DialogInterface.OnCancelListener cancelListener) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(formatMessage(message));
        progressDialog.setIndeterminate(false);
        progressDialog.setCanceledOnTouchOutside(false);

        if (cancelListener == null) {
            progressDialog.setCancelable(false);
        } else {
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(cancelListener);
        }

        return progressDialog;
    }
}
