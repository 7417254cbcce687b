/*
 * Rounds a Float up with CEILING via a "#" DecimalFormat: 2.1f gives 3, -2.7f gives -2; null input
 * or a value beyond int range prints the exception and returns null.
 */
package com.dralenix.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class RoundUtil {
    public static Integer roundFloatToInt(Float value) {
        DecimalFormat df = new DecimalFormat("#");
        df.setRoundingMode(RoundingMode.CEILING);
        Integer result = null;
        try {
            result = Integer.valueOf(df.format(value.doubleValue()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
