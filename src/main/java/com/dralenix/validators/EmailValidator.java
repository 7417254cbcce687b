/*
 * Checks an email against Android's EMAIL_ADDRESS pattern, storing the outcome in result; for
 * non-empty input the invalid-address message is set even when the address is valid.
 */
package com.dralenix.validators;

import android.text.TextUtils;
import android.util.Patterns;

public class EmailValidator extends Validator {

    public boolean validate(String email) {
        if (TextUtils.isEmpty(email)) {
            exceptionMessage = "Please fill in all fields";
            result = false;
        }
        else {
            exceptionMessage = "Invalid email address";
            result = Patterns.EMAIL_ADDRESS.matcher(email).matches();
        }
        return result;
    }
}
