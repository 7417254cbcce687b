/*
 * Hashes a password with SHA-256 over its UTF-8 bytes, which gives a 32-byte digest. One method
 * turns the raw digest bytes straight into a String, and the other hands them to
 * HexString.fromBytes.
 */
package com.dralenix.helpers;

import com.dralenix.utils.HexString;
import com.dralenix.utils.Logg;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PasswordEncoder {
    @Deprecated
    public static String encodePassword(String userPassword) {
        byte[] passwordDigest = null;
        MessageDigest mDigest = null;

        try {
            mDigest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e1) {
            Logg.exception(e1);
        }

        String encryptedPassword = null;

        try {
            mDigest.update(userPassword.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            Logg.exception(e);
        }
        passwordDigest = mDigest.digest();
        // new String decodes the digest bytes with the platform default charset.
        encryptedPassword = new String(passwordDigest);

        return encryptedPassword;

    }

    /**
     * Returns null, after logging, if SHA-256 is unavailable or UTF-8 encoding fails. Otherwise
     * the same input always yields the same string, so results can be compared across calls.
     */
    public static String getEncodedPasswordInHex(String userPassword) {
        MessageDigest mDigest = null;
        String encryptedPassword = null;

        try {
            mDigest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e1) {
            Logg.exception(e1);
            return encryptedPassword;
        }

        try {
            mDigest.update(userPassword.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            Logg.exception(e);
            return encryptedPassword;
        }

        byte[] passwordDigest = mDigest.digest();
        encryptedPassword = HexString.fromBytes(passwordDigest);

        return encryptedPassword;
    }
}
