/*
 * Covers the done screen's two buttons and the contact chooser it leads to, against FakeContacts
 * registered before each test. The options button starts the chooser with the new file's URI. The
 * chooser lists only contacts with a phone number, folding the duplicate rows of one contact into
 * one row, and narrows the list by a search query. A tap writes the file's URI as that contact's
 * ringtone. Without a data URI, or with a contact permission refused, the chooser finishes; the
 * menu button returns to the home screen.
 */
package com.milelia.cutter.merge.volumebooster.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.TextView;

import com.milelia.cutter.merge.volumebooster.audio.activity.ChooseContactActivity;
import com.milelia.cutter.merge.volumebooster.audio.activity.DoneActivity;
import com.milelia.cutter.merge.volumebooster.audio.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/** The done screen, and the new file as a contact's ringtone. */
@RunWith(RobolectricTestRunner.class)
public class DoneAndContactTest {
    /**
     * Both are needed: listing reads the contacts and setting a ringtone writes them.
     */
    private static final String[] CONTACTS = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
    private FakeContacts mContacts;

    @Before
    public void setUp() {
        // Contact 1 appears twice with differently written name and number, contact 2 once, and
        // contact 3 has no number and has_phone_number 0, so the chooser should show two rows.
        mContacts = FakeContacts.register();
        mContacts.add(1, "Ann Lee", "555-1234", 1);
        mContacts.add(1, "ann lee", "555 1234", 1);
        mContacts.add(2, "Bob Ray", "777", 1);
        mContacts.add(3, "No Phone", null, 0);
    }

    /**
     * The path goes in as the intent's data; a bare path such as /sdcard/... parses to a URI
     * without a scheme.
     */
    static DoneActivity done(String path) {
        return Robolectric.buildActivity(DoneActivity.class, new Intent().setData(Uri.parse(path))).setup().get();
    }

    static ListView contacts(ChooseContactActivity chooser, final int count) throws Exception {
        final ListView list = (ListView) chooser.findViewById(R.id.list);
        // Polls until the adapter exists and holds exactly count rows, since rows can arrive after
        // setup and change again after a search.
        TestFiles.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    static String name(ListView list, int position) {
        // Builds a fresh row view for the position and reads its display name, so the list need
        // not have laid out its children.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.row_display_name)).getText().toString();
    }

    @Test
    public void optionsSetTheNewFileAsTheTappedContactsRingtone() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CONTACTS);
        DoneActivity done = done("/sdcard/Mp3Cutter/Cutter/AUD-1.m4a");
        done.findViewById(R.id.options).performClick();
        Intent choose = shadowOf(done).getNextStartedActivity();
        ChooseContactActivity chooser = Robolectric.buildActivity(ChooseContactActivity.class, choose).setup().get();

        // The two spellings of Ann's number are one row; the contact without a number is left out.
        ListView list = contacts(chooser, 2);
        assertEquals("Ann Lee", name(list, 0));
        assertEquals("Bob Ray", name(list, 1));
        // Row 1 is the contact with id 2; only that contact's ringtone must change.
        list.getAdapter().getView(1, null, list).performClick();

        // The stored ringtone is the file URI built from the path, with a file scheme, not the
        // bare path the done screen received.
        assertEquals(Uri.fromFile(new File("/sdcard/Mp3Cutter/Cutter/AUD-1.m4a")).toString(), mContacts.ringtoneOf(2));
        assertEquals(null, mContacts.ringtoneOf(1));
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void searchNarrowsTheListByName() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CONTACTS);
        ChooseContactActivity chooser = Robolectric.buildActivity(ChooseContactActivity.class,
                new Intent().setData(Uri.parse("file:///a.m4a"))).setup().get();
        contacts(chooser, 2);
        // Idling the looper lets the options menu be built, so the search item exists in the
        // toolbar menu.
        ShadowLooper.idleMainLooper();
        Toolbar toolbar = (Toolbar) chooser.findViewById(R.id.toolbar);
        SearchView search = (SearchView) MenuItemCompat.getActionView(toolbar.getMenu().findItem(R.id.action_search));
        // The upper-case query still finds one contact, so the match ignores case; clearing the
        // query brings both rows back.
        search.setQuery("RAY", false);
        assertEquals("Bob Ray", name(contacts(chooser, 1), 0));
        search.setQuery("", false);
        contacts(chooser, 2);
    }

    @Test
    public void withoutUriOrPermissionTheChooserCloses() {
        ChooseContactActivity noUri = Robolectric.buildActivity(ChooseContactActivity.class).setup().get();
        // With no data URI the chooser shows this dialog, and its positive button finishes the
        // activity once the looper runs.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(noUri.getString(R.string.unable_recognize_ringtone),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(noUri.isFinishing());

        ChooseContactActivity denied = Robolectric.buildActivity(ChooseContactActivity.class,
                new Intent().setData(Uri.parse("file:///a.m4a"))).setup().get();
        // The result arrives under request code 1001 with read granted and write denied; the
        // single denial is enough to finish the chooser.
        denied.onRequestPermissionsResult(1001, CONTACTS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(denied.isFinishing());
    }

    @Test
    public void menuGoesBackToTheOneHomeScreen() {
        DoneActivity done = done("/sdcard/x.m4a");
        done.findViewById(R.id.menu).performClick();
        Intent home = shadowOf(done).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP makes the start return to a home activity already on the back
        // stack instead of stacking a second one.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(done.isFinishing());
    }
}
