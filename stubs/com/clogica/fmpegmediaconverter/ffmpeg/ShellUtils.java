// Stand-in for the ffmpeg library's ShellUtils: the callback through which a running ffmpeg reports.
package com.clogica.fmpegmediaconverter.ffmpeg;

public class ShellUtils {

    public interface ShellCallback {
        void onStartProcess(Process process);

        void shellOut(String shellLine);

        void processComplete(int exitValue);
    }
}
