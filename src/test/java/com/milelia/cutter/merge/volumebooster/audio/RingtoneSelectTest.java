/*
 * Tests RingtoneSelect under Robolectric against a FakeMediaStore holding two audio entries. One
 * test checks that, for each home tile, clicking a row starts that tile's screen with the file's
 * path as data. The other checks that rows show the title, or the file name when the title is
 * empty, plus artist and album. setUp runs before each test, so each test builds its activity
 * against the same two entries with storage permissions already granted.
 */
package com.milelia.cutter.merge.volumebooster.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.milelia.cutter.merge.volumebooster.audio.activity.Amplifier;
import com.milelia.cutter.merge.volumebooster.audio.activity.MainActivity;
import com.milelia.cutter.merge.volumebooster.audio.activity.Merger;
import com.milelia.cutter.merge.volumebooster.audio.activity.RingtoneEditActivity;
import com.milelia.cutter.merge.volumebooster.audio.activity.RingtoneSelect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Picking a file from the media store, in the modes that the home tiles and Merger ask for. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneSelectTest {
    private FakeMediaStore mMedia;

    @Before
    public void setUp() {
        // The tests expect a.mp3 at position 0 and untitled.m4a at position 1, in the order they
        // are added here.
        mMedia = FakeMediaStore.register();
        mMedia.add("/music/a.mp3", "title", "Song A", "artist", "Artist A", "album", "Album A", "is_ringtone", 0);
        // The empty title is what makes this row fall back to its file name in
        // rowsShowTitleOrFileNameArtistAndAlbum.
        mMedia.add("/music/untitled.m4a", "title", "", "artist", "Artist B", "album", "Album B", "is_ringtone", 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The row view at position, bound by the list's adapter. */
    static View row(RingtoneSelect select, int position) {
        ListView list = (ListView) select.findViewById(R.id.list);
        // A null convertView makes the adapter build a fresh row, so the view returned is not
        // attached to the ListView and a click on it reaches only the row's own listener.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void eachHomeTileHandsThePickedFileToItsScreen() {
        // Indexed by tile number, so screens[0] belongs to tile 0; the loop bound of 3 must match
        // this array's length.
        Class<?>[] screens = {RingtoneEditActivity.class, Merger.class, Amplifier.class};
        MainActivity home = HomeTest.launch();
        for (int tile = 0; tile < 3; tile++) {
            HomeTest.tapTile(home, tile);
            // The exact intent the tile started is passed to a new RingtoneSelect, so whatever
            // extras the tile set also reach the picker.
            Intent pick = shadowOf(home).getNextStartedActivity();
            RingtoneSelect select = Robolectric.buildActivity(RingtoneSelect.class, pick).setup().get();
            row(select, 1).performClick();

            Intent next = shadowOf(select).getNextStartedActivity();
            assertEquals(screens[tile].getName(), next.getComponent().getClassName());
            assertEquals("/music/untitled.m4a", next.getDataString());
            // Only tile 0 is checked for ACTION_EDIT and the flag, and the default of true makes a
            // missing extra fail the assertion.
            if (tile == 0) {
                assertEquals(Intent.ACTION_EDIT, next.getAction());
                assertFalse(next.getBooleanExtra("was_get_content_intent", true));
            }
        }
    }

    @Test
    public void rowsShowTitleOrFileNameArtistAndAlbum() {
        // Built with no intent, so this runs in the picker's default mode.
        RingtoneSelect select = Robolectric.buildActivity(RingtoneSelect.class).setup().get();
        View first = row(select, 0), second = row(select, 1);
        assertEquals("Song A", ((TextView) first.findViewById(R.id.title)).getText().toString());
        assertEquals("Album A", ((TextView) first.findViewById(R.id.album)).getText().toString());
        // "/music/untitled.m4a" with its folder and extension removed gives "untitled".
        assertEquals("untitled", ((TextView) second.findViewById(R.id.title)).getText().toString());
        assertEquals("Artist B", ((TextView) second.findViewById(R.id.artist)).getText().toString());
    }
}
