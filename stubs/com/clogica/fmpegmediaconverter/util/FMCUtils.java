// Stand-in for the ffmpeg library's FMCUtils: runs Debian's ffmpeg and ffprobe programs for real.
// Debian's ffmpeg has no libfdk_aac encoder, so ffmpeg's own "aac" encoder runs in its place.
package com.clogica.fmpegmediaconverter.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.clogica.fmpegmediaconverter.ffmpeg.ClipItem;
import com.clogica.fmpegmediaconverter.ffmpeg.Command;
import com.clogica.fmpegmediaconverter.ffmpeg.ShellUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FMCUtils {

    public interface FileInfoListener {
        void onFinished(ClipItem clip);

        void onError();
    }

    /**
     * Runs ffmpeg with the command's arguments on the calling thread: the process goes to
     * onStartProcess, each line it writes (stderr included) to shellOut, its exit code to
     * processComplete (1 when ffmpeg could not be started or the thread was interrupted).
     */
    public static void execCommand(Context context, Command command, ShellUtils.ShellCallback callback) {
        List<String> args = new ArrayList<>();
        args.add("ffmpeg");
        args.add("-nostdin");
        for (String arg : command.getArguments()) {
            args.add("libfdk_aac".equals(arg) ? "aac" : arg);
        }
        int exit = 1;
        try {
            Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
            callback.onStartProcess(process);
            // A caller that cancels interrupts this thread, maybe before it had the process.
            if (Thread.currentThread().isInterrupted()) {
                process.destroy();
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            for (String line; (line = reader.readLine()) != null; ) {
                callback.shellOut(line);
            }
            exit = process.waitFor();
        } catch (IOException | InterruptedException e) {
            callback.shellOut(e.toString());
        }
        callback.processComplete(exit);
    }

    /**
     * Reads the file's duration and first audio stream with ffprobe off the UI thread, and answers
     * on the main thread: onError when ffprobe can't read the file.
     */
    public static void getFileInfo(Context context, final String path, final FileInfoListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ClipItem clip = probe(path);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (clip == null) {
                            listener.onError();
                        } else {
                            listener.onFinished(clip);
                        }
                    }
                });
            }
        }).start();
    }

    private static ClipItem probe(String path) {
        try {
            Process process = new ProcessBuilder("ffprobe", "-v", "error",
                    "-show_entries", "format=duration:stream=codec_type,codec_name,bit_rate", path)
                    .redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            ClipItem clip = new ClipItem();
            clip.path = path;
            Map<String, String> section = new HashMap<>();
            for (String line; (line = reader.readLine()) != null; ) {
                int eq = line.indexOf('=');
                if (eq > 0) {
                    section.put(line.substring(0, eq), line.substring(eq + 1));
                } else if (line.equals("[/STREAM]")) {
                    if (clip.audioCodec == null && "audio".equals(section.get("codec_type"))) {
                        clip.audioCodec = section.get("codec_name");
                        clip.audioBitrate = section.get("bit_rate");
                    }
                    section.clear();
                }
            }
            if (process.waitFor() != 0 || !section.containsKey("duration")) {
                return null;
            }
            clip.durationInMilli = Math.round(Double.parseDouble(section.get("duration")) * 1000);
            long ms = clip.durationInMilli;
            clip.duration = String.format(Locale.US, "%02d:%02d:%02d.%02d",
                    ms / 3600000, ms / 60000 % 60, ms / 1000 % 60, ms % 1000 / 10);
            return clip;
        } catch (IOException | InterruptedException | NumberFormatException e) {
            return null;
        }
    }
}
