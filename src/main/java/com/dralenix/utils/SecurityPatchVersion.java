package com.dralenix.utils;

/**
 * A security patch level in the form yyyy-mm-dd, as in Build.VERSION.SECURITY_PATCH, compared by
 * year, then month, then day.
 */
public class SecurityPatchVersion implements Comparable<SecurityPatchVersion> {
    private final int[] parts = new int[3];

    public SecurityPatchVersion(String version) {
        String[] values = version.split("-");
        for (int i = 0; i < parts.length; i++) {
            parts[i] = Integer.parseInt(values[i].trim());
        }
    }

    @Override
    public int compareTo(SecurityPatchVersion other) {
        for (int i = 0; i < parts.length; i++) {
            if (parts[i] != other.parts[i]) {
                return parts[i] < other.parts[i] ? -1 : 1;
            }
        }
        return 0;
    }
}
