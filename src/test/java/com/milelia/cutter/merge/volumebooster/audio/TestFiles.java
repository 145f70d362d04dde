package com.milelia.cutter.merge.volumebooster.audio;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;

/** Audio files made with ffmpeg, what ffmpeg measures of them, and waiting for background work. */
final class TestFiles {

    static File file(String name) {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
    }

    /** A sine tone of the given length, in the format the name's extension gives. */
    static String tone(String name, double seconds) throws Exception {
        File file = file(name);
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, file.getPath());
        return file.getPath();
    }

    static double seconds(String path) throws Exception {
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path).trim());
    }

    /** ffmpeg's volumedetect mean volume, in dB. */
    static double meanVolume(String path) throws Exception {
        String out = run("ffmpeg", "-i", path, "-af", "volumedetect", "-f", "null", "-");
        return Double.parseDouble(out.replaceAll("(?s).*mean_volume: (\\S+) dB.*", "$1"));
    }

    static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        StringBuilder out = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        for (String line; (line = reader.readLine()) != null; ) {
            out.append(line).append('\n');
        }
        if (process.waitFor() != 0) {
            throw new AssertionError(out);
        }
        return out.toString();
    }

    /** Runs the main looper until the condition holds, for 30 s at most. */
    static void await(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; !condition.call(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
        }
    }
}
