// Stand-in for the ffmpeg library's Logger: writes to Android's log.
package com.clogica.fmpegmediaconverter.logger;

import android.util.Log;

public class Logger {

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
