/*
 * Drives the cutting editor, started with ACTION_EDIT on a path or on the literal "record", with
 * the get-content flag off. A loaded file sets the end bar's maximum to its length in
 * milliseconds; the start and end bars pick the range, and saving reuses the save and convert
 * helpers of MergerTest. Record mode first starts the system recorder and reads the returned
 * content URI back through FakeMediaStore. An .ogg file is first sent to AudioConverter for a
 * result. Both detours have a cancel case that must finish the editor.
 */
package com.milelia.cutter.merge.volumebooster.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.SeekBar;

import com.clogica.fmpegmediaconverter.activity.ConverterActivity;
import com.milelia.cutter.merge.volumebooster.audio.activity.AudioConverter;
import com.milelia.cutter.merge.volumebooster.audio.activity.DoneActivity;
import com.milelia.cutter.merge.volumebooster.audio.activity.RingtoneEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Cutting a part of a file or of a recording. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneEditTest {

    static RingtoneEditActivity edit(String data) {
        Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(data)).putExtra("was_get_content_intent", false);
        // The data is a bare path or "record", which Uri.parse keeps as given.
        return Robolectric.buildActivity(RingtoneEditActivity.class, intent).setup().get();
    }

    /** Waits until the editor has read the file's duration. */
    static SeekBar[] loaded(RingtoneEditActivity editor) throws Exception {
        final SeekBar start = (SeekBar) editor.findViewById(R.id.sb_start), end = (SeekBar) editor.findViewById(R.id.sb_end);
        // Before loading, the bar keeps the default maximum of 100, so a larger maximum means the
        // duration in milliseconds has been set.
        TestFiles.await(() -> end.getMax() > 100);
        return new SeekBar[]{start, end};
    }

    @Test
    public void savesOnlyTheChosenPart() throws Exception {
        RingtoneEditActivity editor = edit(TestFiles.tone("song.mp3", 4));
        SeekBar[] bars = loaded(editor);
        // For a 4 second tone the end bar starts at the full length, 4000 ms within 100.
        assertEquals(4000, bars[1].getProgress(), 100);
        // A start of 1000 ms and an end of 3000 ms must give a 2 second cut.
        bars[0].setProgress(1000);
        bars[1].setProgress(3000);

        editor.findViewById(R.id.bt_save).performClick();
        ConverterActivity converter = MergerTest.convert(MergerTest.save(editor));
        Intent done = shadowOf(converter).getNextStartedActivity();
        assertEquals(DoneActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(2.0, TestFiles.seconds(done.getDataString()), 0.1);
    }

    @Test
    public void theEndCannotComeBeforeTheStartAndAnUnreadableFileCloses() throws Exception {
        SeekBar[] bars = loaded(edit(TestFiles.tone("rule.wav", 3)));
        bars[0].setProgress(2000);
        // An end below the start is pushed back to it, so 500 after a start of 2000 leaves 2000.
        bars[1].setProgress(500);
        assertEquals(2000, bars[1].getProgress());

        java.io.File broken = TestFiles.file("broken.mp3");
        // A text file under an .mp3 name cannot be read; the editor must finish and show the
        // read_file_failed toast.
        java.nio.file.Files.write(broken.toPath(), "no audio here".getBytes());
        final RingtoneEditActivity editor = edit(broken.getPath());
        TestFiles.await(() -> editor.isFinishing());
        assertEquals(editor.getString(R.string.read_file_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordModeEditsTheRecordingOrClosesOnCancel() throws Exception {
        String recording = TestFiles.tone("recording.m4a", 2);
        FakeMediaStore.register().add(recording, "title", "My recording");
        RingtoneEditActivity editor = edit("record");
        ShadowActivity.IntentForResult record = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(MediaStore.Audio.Media.RECORD_SOUND_ACTION, record.intent.getAction());
        // The fake store gives the first added row id 1, so this URI points to the recording added
        // above.
        Intent result = new Intent().setData(Uri.parse("content://media/external/audio/media/1"));
        shadowOf(editor).receiveResult(record.intent, Activity.RESULT_OK, result);
        // The 2 second recording loads with a maximum of 2000 ms and the title from the store's
        // title column.
        assertEquals(2000, loaded(editor)[1].getMax(), 100);
        assertEquals("My recording", ((android.widget.TextView) editor.findViewById(R.id.tv_title)).getText().toString());

        RingtoneEditActivity canceled = edit("record");
        // A canceled recording with no data must finish the editor.
        shadowOf(canceled).receiveResult(shadowOf(canceled).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(canceled.isFinishing());
    }

    @Test
    public void otherFormatsGoThroughAudioConverterFirst() throws Exception {
        RingtoneEditActivity editor = edit(TestFiles.tone("song.ogg", 2));
        // Instead of loading the .ogg file, the editor starts AudioConverter for a result.
        ShadowActivity.IntentForResult convert = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(AudioConverter.class.getName(), convert.intent.getComponent().getClassName());
        final AudioConverter converter = Robolectric.buildActivity(AudioConverter.class, convert.intent).setup().get();
        TestFiles.await(() -> converter.isFinishing());
        // The converter's own result code and intent are handed back, so the editor loads the
        // converted copy.
        shadowOf(editor).receiveResult(convert.intent, shadowOf(converter).getResultCode(), shadowOf(converter).getResultIntent());
        assertEquals(2000, loaded(editor)[1].getMax(), 100);

        RingtoneEditActivity canceled = edit(TestFiles.file("song.ogg").getPath());
        // The second editor gets a path with the same .ogg name; canceling its conversion must
        // finish it.
        shadowOf(canceled).receiveResult(shadowOf(canceled).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(canceled.isFinishing());
    }
}
