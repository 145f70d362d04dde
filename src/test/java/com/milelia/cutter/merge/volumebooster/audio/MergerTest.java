/*
 * Exercises the merge screen and provides the save and convert helpers that the amplifier and
 * editor tests share. A merge starts from one file in the intent data, and further clips are
 * picked in RingtoneSelect against FakeMediaStore and handed back with receiveResult. Merging
 * opens the export_file dialog, whose positive button starts the converter for a result. Running
 * that converter to the end yields the output path in the intent it starts next. Fewer than two
 * clips stop at a toast, and a file without audio is refused with a dialog.
 */
package com.milelia.cutter.merge.volumebooster.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.clogica.fmpegmediaconverter.activity.ConverterActivity;
import com.milelia.cutter.merge.volumebooster.audio.activity.MainActivity;
import com.milelia.cutter.merge.volumebooster.audio.activity.Merger;
import com.milelia.cutter.merge.volumebooster.audio.activity.RingtoneSelect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Merging clips into one m4a. */
@RunWith(RobolectricTestRunner.class)
public class MergerTest {

    static Merger open(String path) throws Exception {
        final Merger merger = Robolectric.buildActivity(Merger.class, new Intent().setData(Uri.parse(path))).setup().get();
        final ListView list = (ListView) merger.findViewById(R.id.d_list);
        // Waits for more than one row, the loaded clip plus the footer, or for a dialog, which is
        // how a refused file shows.
        TestFiles.await(() -> list.getAdapter().getCount() > 1 || ShadowDialog.getLatestDialog() != null);
        return merger;
    }

    /** Answers the save dialog that the activity shows with its prefilled name; the converter's intent. */
    static Intent save(Activity activity) {
        // Idling runs pending main-thread work, so the dialog fragment has been added before it is
        // looked up by tag.
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("export_file");
        // button1 is the dialog's positive button, accepting the prefilled name.
        dialog.getDialog().findViewById(android.R.id.button1).performClick();
        // The converter is started for a result, so its intent comes from the for-result queue
        // rather than the plain one.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /** Runs the converter that the activity started; returns it once it has finished. */
    static ConverterActivity convert(Intent intent) throws Exception {
        final ConverterActivity converter = Robolectric.buildActivity(ConverterActivity.class, intent).setup().get();
        // Polls rather than idling once, since finishing depends on the conversion completing.
        TestFiles.await(() -> converter.isFinishing());
        return converter;
    }

    @Test
    public void mergesAClipAddedThroughRingtoneSelectIntoOneFile() throws Exception {
        String first = TestFiles.tone("first.wav", 1.5);
        String second = TestFiles.tone("second.mp3", 2);
        // The second file is the only row in the fake store, so it is row 0 in the selection list.
        FakeMediaStore.register().add(second, "title", "Second");
        Merger merger = open(first);

        merger.findViewById(R.id.add_item).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(merger).getNextStartedActivityForResult();
        RingtoneSelect select = Robolectric.buildActivity(RingtoneSelect.class, pick.intent).setup().get();
        RingtoneSelectTest.row(select, 0).performClick();
        assertTrue(select.isFinishing());
        // The chooser's result code and intent are handed back to the merge screen by hand, as the
        // system would on return.
        shadowOf(merger).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        final ListView list = (ListView) merger.findViewById(R.id.d_list);
        // Three rows are the two clips and the footer; the added clip sits second, at position 1.
        TestFiles.await(() -> list.getAdapter().getCount() == 3);
        TextView title = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_audio_title);
        assertEquals("Second", title.getText().toString());

        merger.findViewById(R.id.btn_merge).performClick();
        ConverterActivity converter = convert(save(merger));

        assertEquals(Activity.RESULT_OK, shadowOf(converter).getResultCode());
        Intent home = shadowOf(converter).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        String out = home.getDataString();
        assertTrue(out.endsWith(".m4a"));
        // Clips of 1.5 and 2 seconds merge to 3.5 seconds, within a tenth of a second.
        assertEquals(3.5, TestFiles.seconds(out), 0.1);
    }

    @Test
    public void fewerThanTwoClipsAreNotMerged() throws Exception {
        Merger merger = open(TestFiles.tone("only.wav", 1));
        merger.findViewById(R.id.btn_merge).performClick();
        assertEquals(merger.getString(R.string.choose_files_to_merge), ShadowToast.getTextOfLatestToast());
        // No export_file fragment means the save dialog never opened.
        assertEquals(null, merger.getFragmentManager().findFragmentByTag("export_file"));
    }

    @Test
    public void tappingTheFooterRowBesideItsAddButtonKeepsTheClips() throws Exception {
        Merger merger = open(TestFiles.tone("kept.wav", 1));
        ListView list = (ListView) merger.findViewById(R.id.d_list);
        // The footer row is the add button's parent; clicking the row beside the button must leave
        // the count at 2, one clip and the footer.
        View footer = (View) merger.findViewById(R.id.add_item).getParent();
        int position = list.getPositionForView(footer);
        list.performItemClick(footer, position, list.getItemIdAtPosition(position));
        assertEquals(2, list.getCount());
    }

    @Test
    public void aFileWithoutAudioIsRefused() throws Exception {
        File video = TestFiles.file("silent.mp4");
        // A one-second 16x16 red video with no audio track, written by ffmpeg from the lavfi
        // colour source.
        TestFiles.run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "color=c=red:s=16x16:d=1", "-c:v", "mpeg4", video.getPath());
        Merger merger = open(video.getPath());
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(merger.getString(R.string.read_file_failed), message.getText().toString());
        // A count of 1 is only the footer, so the refused file was not added.
        assertEquals(1, ((ListView) merger.findViewById(R.id.d_list)).getAdapter().getCount());
    }
}
