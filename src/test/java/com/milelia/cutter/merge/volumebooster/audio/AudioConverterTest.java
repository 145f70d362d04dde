/*
 * Starts AudioConverter the way the editor does, with the source path in a "path" extra, and
 * checks three endings. A successful AAC conversion returns RESULT_OK with the temp file path in
 * its result. A non-audio file shows a failure view whose close button ends with RESULT_CANCELED.
 * An early cancel also ends canceled and leaves no temp file. ffprobe, run through TestFiles,
 * confirms the codec and the duration of the output.
 */
package com.milelia.cutter.merge.volumebooster.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import com.milelia.cutter.merge.volumebooster.audio.activity.AudioConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** AudioConverter turns the file of its "path" extra into AAC, as the editor starts it. */
@RunWith(RobolectricTestRunner.class)
public class AudioConverterTest {

    /**
     * Returns the controller rather than the activity; every test here only calls get on it.
     */
    static ActivityController<AudioConverter> start(String path) {
        return Robolectric.buildActivity(AudioConverter.class, new Intent().putExtra("path", path)).setup();
    }

    @Test
    public void convertsToAacAndReturnsTheTempPath() throws Exception {
        final AudioConverter converter = start(TestFiles.tone("in.wav", 2)).get();
        TestFiles.await(() -> converter.isFinishing());

        assertEquals(Activity.RESULT_OK, shadowOf(converter).getResultCode());
        String temp = shadowOf(converter).getResultIntent().getStringExtra("temp");
        // The expected path is the one the cancel test checks for leftovers: tmp.m4a in the app's
        // private "bin" directory.
        assertEquals(new File(converter.getDir("bin", 0), "tmp.m4a").getPath(), temp);
        assertTrue(TestFiles.run("ffprobe", "-v", "error", "-show_entries", "stream=codec_name", temp).contains("codec_name=aac"));
        assertEquals(2.0, TestFiles.seconds(temp), 0.1);
        // Progress is the last time= against the input's Duration:.
        assertTrue(((ProgressBar) converter.findViewById(R.id.progress_bar)).getProgress() >= 90);
    }

    @Test
    public void anUnreadableFileShowsTheFailureAndClose() throws Exception {
        File text = TestFiles.file("notes.txt");
        java.nio.file.Files.write(text.toPath(), "not audio".getBytes());
        final AudioConverter converter = start(text.getPath()).get();
        final View failed = converter.findViewById(R.id.tv_process_failed);
        TestFiles.await(() -> failed.getVisibility() == View.VISIBLE);

        // The failure is shown without finishing; only the close button ends the activity.
        assertFalse(converter.isFinishing());
        assertEquals(View.VISIBLE, converter.findViewById(R.id.btn_close).getVisibility());
        converter.findViewById(R.id.btn_close).performClick();
        assertTrue(converter.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(converter).getResultCode());
    }

    @Test
    public void cancelEndsCanceledAndLeavesNoTempFile() throws Exception {
        // A 120 second tone keeps the conversion running long enough for the cancel click to land
        // while it is still in progress.
        AudioConverter converter = start(TestFiles.tone("long.wav", 120)).get();
        converter.findViewById(R.id.btn_cancel).performClick();

        assertTrue(converter.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(converter).getResultCode());
        // The one second sleep gives the background work time to stop and remove its partial
        // output before the file check.
        Thread.sleep(1000);
        assertFalse(new File(converter.getDir("bin", 0), "tmp.m4a").exists());
    }
}
