/*
 * Formats a count of seconds as whole minutes and two-digit seconds, using English-locale digits.
 */
package com.lorritor.paulinemusic.utils;

import java.util.Locale;

public class PMPlayerUtility {

    /**
     * Seconds as "m:ss", so 205 becomes "3:25".
     */
    public static String getAudioDuration(long seconds) {
        return String.format(Locale.ENGLISH, "%d:%02d", seconds / 60, seconds % 60);
    }
}
