package com.dralenix.utils;

import java.util.regex.Pattern;

public class VersionComparator {
    /**
     * Method compares two version strings.
     *
     * @param version1 - "1.0.4"
     * @param version2 - "1.5"
     *
     * @return The result is a negative integer if version1 is _numerically_ less than version2. The result is a positive
     * integer if version1 is _numerically_ greater than version2. The result is zero if the strings are _numerically_ equal.
     */
    public static int compare(String version1, String version2) {
        return normalisedVersion(version1).compareTo(normalisedVersion(version2));
    }

    private static String normalisedVersion(String version) {
        return normalisedVersion(version, ".", 4);
    }

    /**
     * Right-aligns each part in maxWidth columns so string order follows numeric order. "1.0.4"
     * becomes "   1   0   4" and "1.5" becomes "   1   5", which compares greater. Longer parts
     * are not cut. "1.5" sorts before "1.5.0".
     */
    private static String normalisedVersion(String version, String sep, int maxWidth) {
        String[] split = Pattern.compile(sep, Pattern.LITERAL).split(version);
        StringBuilder sb = new StringBuilder();
        for (String s : split) {
            sb.append(String.format("%" + maxWidth + 's', s));
        }

        return sb.toString();
    }
}
