/*
 * Validates passwords by emptiness and by matching a confirmation, storing the outcome and a
 * message in the inherited fields. The two-string checks run the single-string check on each input
 * first, then compare them, optionally treating carriage return and line feed as wildcards.
 */
package com.dralenix.validators;

import java.util.Arrays;
import java.util.List;

public class PasswordValidator extends Validator {
    /**
     * Carriage return and line feed.
     */
    private static List<Character> specialCharacters = Arrays.asList((char) 13, (char) 10);

    /**
     * Only flags empty input. Otherwise returns true.
     */
    public boolean validate(String password) {
        // A non-empty password leaves exceptionMessage as set by any earlier call.
        if (password.isEmpty()) {
            exceptionMessage = "Please fill in all fields";
            result = false;
        }
        else {
            result = true;
        }

        return result;
    }


    public boolean validate(String password, String confirmation) {
        return validate(password, confirmation, false);
    }

    public boolean validate(String password, String confirmation, boolean ignoreSpecial) {
        // An empty password or confirmation returns false with the empty-fields message before any
        // comparison.
        if (!validate(password)) {
            return result;
        }
        if (!validate(confirmation)) {
            return result;
        }

        // Lengths are compared first, so isEquals can index both arrays at the same positions;
        // ignoreSpecial never allows differing lengths.
        if (password.length() == confirmation.length() && isEquals(password, confirmation, ignoreSpecial)) {
            result = true;
        }
        else {
            exceptionMessage = "Password doesn't match";
            result = false;
        }

        return result;
    }

    private boolean isEquals(String firstString, String secondString, boolean ignoreSpecial) {
        if (ignoreSpecial) {
            char[] firstChars = firstString.toCharArray();
            char[] secondChars = secondString.toCharArray();

            for (int i = 0; i < firstChars.length; i++) {
                // A mismatch counts only when neither character is special, so "ab\r" and "abc"
                // match when ignoreSpecial is true.
                if (firstChars[i] != secondChars[i] && !isSpecial(firstChars[i]) && !isSpecial(secondChars[i])) {
                    return false;
                }
            }

            return true;
        }
        else {
            return firstString.equals(secondString);
        }
    }

    private boolean isSpecial(char password) {
        return specialCharacters.contains(password);
    }
}
