/*
 * Reads files from the app's assets as text.
 */
package com.dralenix.helpers;

import android.content.Context;

import com.dralenix.utils.Logg;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetsHelper {

    /**
     * Reads a whole asset as UTF-8 text. Returns null when the asset can't be read.
     */
    public static String loadStringFromAsset(Context context, String fileName) {
        // try-with-resources closes the asset stream on success and on IOException.
        try (InputStream inputStream = context.getAssets().open(fileName)) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            // Reads in 4096-byte chunks until read returns -1 at the end of the stream.
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            // Decoding happens once, after all bytes are collected, so a multi-byte UTF-8
            // character split across two chunks still decodes correctly.
            return outputStream.toString("UTF-8");
        } catch (IOException e) {
            Logg.exception(e);
            return null;
        }
    }
}
