/*
 * Runs parseAction only when CheckConnectionHelper reports internet access. Otherwise it skips the
 * action and passes callback.done an ExceptionWithTitle built from the no-internet message and
 * title strings, so callers get either the action or that error.
 */
package com.dralenix.helpers;

import android.content.Context;

import com.dralenix.R;
import com.dralenix.asynctasks.Callback;
import com.dralenix.exeptions.ExceptionWithTitle;

import rx.functions.Action0;

public class ParseHelper {
    public static void executeParseAction(Context context, Callback callback, Action0 parseAction) {
        if (!new CheckConnectionHelper(context).isInternetAvailable()) {
            String errorMessage = context.getString(R.string.no_internet_connection_error);
            String errorMessageTitle = context.getString(R.string.no_internet_message_title);
            callback.done(new ExceptionWithTitle(errorMessage, errorMessageTitle, 1));
        } else {
            parseAction.call();
        }
    }
}
