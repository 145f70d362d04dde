// Stand-in for the ffmpeg library's Utils: reads ffmpeg's times.
package com.clogica.fmpegmediaconverter.util;

public class Utils {

    /**
     * Milliseconds of a time that ffmpeg writes as hours:minutes:seconds.fraction, the fields the
     * pattern "HH:mm:ss.SS" names ("00:03:20.50" gives 200500); -1 when value is no such time
     * (ffmpeg writes "N/A" before it knows).
     */
    public static long getTimeFromPattern(String pattern, String value) {
        try {
            String[] fields = value.trim().split(":");
            long minutes = 0;
            for (int i = 0; i < fields.length - 1; i++) {
                minutes = minutes * 60 + Long.parseLong(fields[i]);
            }
            return minutes * 60000 + Math.round(Double.parseDouble(fields[fields.length - 1]) * 1000);
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
