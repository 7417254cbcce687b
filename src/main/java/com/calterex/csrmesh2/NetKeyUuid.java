/*
 * Derives a UUID-formatted string from the stored network key. The key bytes are run through
 * HMAC-SHA256 under a constant key, the last 16 digest bytes are kept and passed through
 * ByteCodec.reverse, and the result is printed as hex in 8-4-4-4-12 groups. The method returns
 * null when no key is stored or no 16-byte MAC comes back.
 */
package com.calterex.csrmesh2;

import com.calterex.internal.mesh_le.ByteCodec;
import com.calterex.internal.mesh_le.KeyStorage;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class NetKeyUuid {

    private static final byte[] secretKey = new byte[] {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

    static String deriveUuid() {

        String result = null;

        byte[] data = KeyStorage.getKey("NETKEY");
        // A null key skips hashing and leaves result null.
        if (data != null) {
            byte[] mac = null;
            try {
                mac = hmacSha256(data, secretKey, 16);
                // hmacSha256 returns null when the HmacSHA256 algorithm is unavailable, so this
                // check keeps that case returning null.
                if (mac != null && mac.length == 16) {
                    // Each signed byte prints as two hex digits because %02x formats a byte by its
                    // unsigned value, for example -1 prints as ff.
                    result = String.format("%02x%02x%02x%02x-%02x%02x-%02x%02x-%02x%02x-%02x%02x%02x%02x%02x%02x",
                            mac[0],
                            mac[1],
                            mac[2],
                            mac[3],
                            mac[4],
                            mac[5],
                            mac[6],
                            mac[7],
                            mac[8],
                            mac[9],
                            mac[10],
                            mac[11],
                            mac[12],
                            mac[13],
                            mac[14],
                            mac[15]);
                }
            } catch (InvalidKeyException e) {
                // never thrown as the key is fixed at 16 bytes long
            }
        }
        return result;
    }

    private static byte[] hmacSha256(final byte[] data, final byte[] key, final int macsize) throws InvalidKeyException {
        final byte[] mac = new byte[macsize];
        Mac cmac = null;
        try {
            // The Mac is looked up on every call; NoSuchAlgorithmException maps to a null return,
            // which deriveUuid treats as no result.
            cmac = Mac.getInstance("HmacSHA256");
        } catch (NoSuchAlgorithmException e) {
            return null; // never thrown
        }
        // create key
        cmac.init(new SecretKeySpec(key, "HmacSHA256"));
        // extract the last macsize bytes of the mac
        final byte[] full = cmac.doFinal(data);
        // HMAC-SHA256 yields 32 bytes, so with macsize 16 this copies bytes 16 to 31; a macsize
        // above 32 would make the source index negative and throw.
        System.arraycopy(full, full.length - mac.length, mac, 0, mac.length);
        ByteCodec.reverse(mac);
        return mac;
    }

}
