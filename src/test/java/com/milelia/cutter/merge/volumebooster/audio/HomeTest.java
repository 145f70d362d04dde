/*
 * Starts MainActivity from the launcher intent that the package manager resolves from the
 * manifest. The tests check the four-tile grid, the storage permission flow behind the tiles, and
 * where each tile and the policy menu item lead. Robolectric's native graphics mode lets the first
 * test draw the decor view into a real bitmap and save it as a PNG. Permission requests and
 * results are driven by hand through the shadows, with request code 2 throughout.
 */
package com.milelia.cutter.merge.volumebooster.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.milelia.cutter.merge.volumebooster.audio.activity.MainActivity;
import com.milelia.cutter.merge.volumebooster.audio.activity.RingtoneEditActivity;
import com.milelia.cutter.merge.volumebooster.audio.activity.RingtoneSelect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/** The home screen, started from the manifest's launcher intent. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {
    /**
     * The storage pair the tiles ask for, granted or denied together in these tests.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    static MainActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Taking the intent from the package manager starts the activity with the action and
        // category the launcher would use.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    static void tapTile(MainActivity home, int tile) {
        GridView grid = (GridView) home.findViewById(R.id.grid_view);
        // The click goes to a view the adapter builds for the position, so the grid need not be
        // laid out.
        grid.getAdapter().getView(tile, null, grid).performClick();
    }

    /** The start command: draws the home screen into target/home.png. */
    @Test
    public void startsFromLauncherAndDrawsHome() throws Exception {
        MainActivity home = launch();
        GridView grid = (GridView) home.findViewById(R.id.grid_view);
        assertEquals(4, grid.getCount());
        View root = home.getWindow().getDecorView();
        // The decor view has a real size after setup, so its width and height size the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            // The quality argument of 100 has no effect on lossless PNG output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void tilesOpenTheirScreensOnceStorageIsGranted() {
        MainActivity home = launch();
        tapTile(home, 2);
        // Tapping tile 2 without storage permission requests it under code 2 instead of opening
        // anything.
        assertEquals(2, shadowOf(home).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Granting in the shadow application first lets later permission checks pass; the result
        // callback then lets the tile go ahead and start RingtoneSelect with ACTION_TYPE 3.
        home.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent select = shadowOf(home).getNextStartedActivity();
        assertEquals(RingtoneSelect.class.getName(), select.getComponent().getClassName());
        assertEquals(3, select.getIntExtra("ACTION_TYPE", 0));

        // With storage now held, tile 3 starts the editor for a result with the literal data
        // "record" instead of a file.
        tapTile(home, 3);
        Intent record = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneEditActivity.class.getName(), record.getComponent().getClassName());
        assertEquals("record", record.getDataString());

        home.onOptionsItemSelected(new RoboMenuItem(R.id.policy));
        // Only the action of the policy intent is checked, not its target.
        assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void storageIsExplainedThenRetriedAfterADenial() {
        MainActivity home = launch();
        // With the rationale flag set, the first tap shows an explanation and requests nothing
        // until its positive button is pressed.
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        tapTile(home, 0);
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.permission_storage_rationale),
                ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        assertEquals(null, shadowOf(home).getLastRequestedPermission());
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The first request object is kept so the retry below can be told apart by identity.
        Object first = shadowOf(home).getLastRequestedPermission();
        assertEquals(2, shadowOf(home).getLastRequestedPermission().requestCode);

        // After a denial a second dialog appears, and its positive button asks again, producing a
        // new request object.
        home.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNotSame(first, shadowOf(home).getLastRequestedPermission());
    }
}
