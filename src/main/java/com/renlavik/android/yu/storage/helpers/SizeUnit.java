/*
 * Formats a byte count in the largest unit that keeps the value under 1024, up to TB.
 */
package com.renlavik.android.yu.storage.helpers;

import java.util.Locale;

/**
 * Byte counts as the file lists show them: B, KB, MB, GB or TB, one decimal above bytes.
 */
public enum SizeUnit {

    B, KB, MB, GB, TB;

    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + " " + B;
        }
        double value = size;
        int unit = 0;
        // 1536 bytes divide once to 1.5, giving "1.5 KB"; values beyond TB stay in TB, and sizes
        // under 1024 print as a whole number with B.
        while (value >= 1024 && unit < TB.ordinal()) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.ENGLISH, "%.1f %s", value, values()[unit]);
    }
}
