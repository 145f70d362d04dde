/*
 * Drives the Amplifier screen under Robolectric with generated tone files. The screen is opened on
 * a file URI and the helper waits for loading to end. The tests check the gain dial, the preset
 * buttons and the mode label. An amplified copy is followed through the save and convert helpers
 * of MergerTest to the done screen, where the output's length and loudness are measured. A file
 * holding only text must make the screen finish instead.
 */
package com.milelia.cutter.merge.volumebooster.audio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.clogica.fmpegmediaconverter.activity.ConverterActivity;
import com.milelia.cutter.merge.volumebooster.audio.activity.Amplifier;
import com.milelia.cutter.merge.volumebooster.audio.activity.DoneActivity;
import com.milelia.cutter.merge.volumebooster.audio.widget.CircleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A louder or quieter copy of a file. */
@RunWith(RobolectricTestRunner.class)
public class AmplifierTest {

    /**
     * Builds the activity with the path as intent data and blocks until the progress bar is gone
     * or the activity is finishing, so callers get either a loaded screen or one that has given up
     * on the file.
     */
    static Amplifier open(String path) throws Exception {
        final Amplifier amplifier = Robolectric.buildActivity(Amplifier.class, new Intent().setData(Uri.parse(path))).setup().get();
        TestFiles.await(() -> amplifier.findViewById(R.id.progress_bar).getVisibility() == View.GONE || amplifier.isFinishing());
        return amplifier;
    }

    static String text(Amplifier amplifier, int id) {
        return ((TextView) amplifier.findViewById(id)).getText().toString();
    }

    @Test
    public void aTouchOnTheDialSetsTheGainOfTheCopy() throws Exception {
        String in = TestFiles.tone("quiet.wav", 2);
        Amplifier amplifier = open(in);
        CircleBar dial = (CircleBar) amplifier.findViewById(R.id.circle_bar);
        // 240 degrees clockwise from the top is two thirds of the dial's 300 %.
        float r = dial.getWidth() / 2f;
        // The point sits 0.866 r left of and 0.5 r below the centre (r, r); with y growing
        // downward, that is 240 degrees clockwise from the top.
        dial.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, r - 0.866f * r, r + 0.5f * r, 0));
        assertEquals("200%", text(amplifier, R.id.tv_value));

        amplifier.findViewById(R.id.btn_amplify).performClick();
        // The amplify click opens the export dialog, save accepts it, and convert runs the started
        // converter until it finishes.
        ConverterActivity converter = MergerTest.convert(MergerTest.save(amplifier));
        Intent done = shadowOf(converter).getNextStartedActivity();
        assertEquals(DoneActivity.class.getName(), done.getComponent().getClassName());
        String out = done.getDataString();
        assertEquals(2.0, TestFiles.seconds(out), 0.1);
        // A gain of 200% doubles the amplitude, which is 20·log10(2) ≈ 6.02 dB, so the mean volume
        // must rise by 6 dB within half a decibel.
        assertEquals(6.0, TestFiles.meanVolume(out) - TestFiles.meanVolume(in), 0.5);
    }

    @Test
    public void presetsSetTheGainAndTheModeSaysWhatItDoes() throws Exception {
        Amplifier amplifier = open(TestFiles.tone("preset.wav", 1));
        // The three arrays line up by index: each preset click must show its percentage and the
        // quieter, unchanged or louder mode text.
        int[] presets = {R.id.bt_silent, R.id.bt_normal, R.id.bt_max};
        String[] values = {"0%", "100%", "300%"};
        int[] modes = {R.string.mode_quieter, R.string.mode_unchanged, R.string.mode_louder};
        for (int i = 0; i < 3; i++) {
            amplifier.findViewById(presets[i]).performClick();
            assertEquals(values[i], text(amplifier, R.id.tv_value));
            assertEquals(amplifier.getString(modes[i]), text(amplifier, R.id.tv_mode));
        }
    }

    @Test
    public void aFileWithoutAudioCloses() throws Exception {
        java.io.File text = TestFiles.file("text.mp3");
        java.nio.file.Files.write(text.toPath(), "text".getBytes());
        // Four text bytes under an .mp3 name hold no audio, so open returns because the activity
        // is finishing rather than because the progress bar hid.
        assertEquals(true, open(text.getPath()).isFinishing());
    }
}
