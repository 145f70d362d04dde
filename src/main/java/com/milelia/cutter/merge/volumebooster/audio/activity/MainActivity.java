/*
 * Builds the home screen: a two-column grid of four tool tiles whose taps either open the recorder
 * directly or go through a storage-permission check before opening RingtoneSelect in cut, merge or
 * volume mode. The tapped position is kept in mClickedTabId so that, when permission arrives later
 * in onRequestPermissionsResult, goToMusicList can still pick the right mode. A native ad is
 * loaded when the network is up and is paused, resumed and destroyed with the activity. The
 * options menu offers a privacy policy page.
 */
package com.milelia.cutter.merge.volumebooster.audio.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.NativeExpressAdView;
import com.milelia.cutter.merge.volumebooster.audio.R;
import com.milelia.cutter.merge.volumebooster.audio.adapter.GridAdapter;
import com.milelia.cutter.merge.volumebooster.audio.model.GridItemModel;
import com.milelia.cutter.merge.volumebooster.audio.utils.AdHelper;
import com.milelia.cutter.merge.volumebooster.audio.utils.AppUtils;
import com.milelia.cutter.merge.volumebooster.audio.utils.PermissionUtils;

import java.util.ArrayList;

public class MainActivity extends ToolBarActivity implements AdapterView.OnItemClickListener {
    private static final int REQUEST_CODE_EDIT = 1;

    private static final String WRITE_STORAGE_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String READ_STORAGE_PERMISSION = Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final int STORAGE_REQUEST = 2;
    /**
     * Both read and write are asked for together, and the check only passes when every entry is
     * held.
     */
    private static final String[] PERMISSIONS_STORAGE = {
            READ_STORAGE_PERMISSION,
            WRITE_STORAGE_PERMISSION};

    /**
     * Stays -1 until the first tile tap; goToMusicList falls into its default branch for -1 and
     * starts nothing.
     */
    private int mClickedTabId = -1;

    @BindView(R.id.nativeAdView)
    NativeExpressAdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        initializeGridLayout();

        // With no network the ad view is left unloaded.
        if (AppUtils.isNetworkAvailable(this)) {
            AdHelper.loadBannerAd(mAdView, null);
        }
    }

    private void initializeGridLayout() {
        Resources r = getResources();

        // 16dp is converted to pixels so the spacing looks the same on every screen density.
        float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, r.getDisplayMetrics());
        // Three paddings are taken out (left edge, gap between columns, right edge) before
        // halving; e.g. a 1080px-wide screen at density 3 gives padding 48px and column width
        // (1080 - 144) / 2 = 468px.
        int columnWidth = (int) ((AppUtils.getScreenWidth(this) - 3 * padding) / 2);

        //column count
        int numColumns = 2;
        GridView gridView = (GridView) findViewById(R.id.grid_view);
        gridView.setNumColumns(numColumns);
        gridView.setColumnWidth(columnWidth);
        // NO_STRETCH keeps the computed width instead of letting the grid widen columns into
        // leftover space.
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setPadding((int) padding, ViewGroup.LayoutParams.MATCH_PARENT, (int) padding, ViewGroup.LayoutParams.MATCH_PARENT);
        gridView.setHorizontalSpacing((int) padding);
        gridView.setVerticalSpacing((int) padding);

        float marginBtm = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, r.getDisplayMetrics());
        // The cast requires the grid's parent in activity_main to be a LinearLayout; any other
        // parent type throws ClassCastException here.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gridView.getLayoutParams();
        layoutParams.setMargins(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, (int) marginBtm);
        gridView.setLayoutParams(layoutParams);

        // Icon order must match the title order in R.array.sections and the positions tested in
        // onItemClick and goToMusicList; the array must hold at least four titles or the indexing
        // below throws.
        Integer[] grid_row_icons = {R.drawable.cut, R.drawable.merge, R.drawable.ic_amplify, R.drawable.record};
        String[] grid_row_titles = getResources().getStringArray(R.array.sections);
        final ArrayList<GridItemModel> grid_contents = new ArrayList<>();
        grid_contents.add(new GridItemModel(grid_row_titles[0], grid_row_icons[0]));
        grid_contents.add(new GridItemModel(grid_row_titles[1], grid_row_icons[1]));
        grid_contents.add(new GridItemModel(grid_row_titles[2], grid_row_icons[2]));
        grid_contents.add(new GridItemModel(grid_row_titles[3], grid_row_icons[3]));

        GridAdapter gridAdapter = new GridAdapter(grid_contents, columnWidth, this);
        gridAdapter.setOnItemClickListener(new GridAdapter.OnItemClickListner() {
            @Override
            public void onItemClick(int position) {
                // Saved before any permission check, because a granted permission re-enters
                // goToMusicList without the position.
                mClickedTabId = position;
                // Position 3 is the record tile and skips the storage check; the other three share
                // the list screen.
                if (position == 3) {
                    onRecord();
                } else {
                    goToMusicList(true);
                }
            }
        });

        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.privacy_policy_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = false;

        if (item.getItemId() == R.id.policy) {
            // Consumes the menu event by opening the privacy page through AppUtils.
            AppUtils.openUrl(this, "http://www.app-vendor.example/privacy-policy");
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Starts the list screen only when storage permission is already held; otherwise the
     * permission flow calls back in later with the same mClickedTabId.
     */
    private void goToMusicList(boolean show_relational_message) {
        if (checkAndGrantStoragePermission(show_relational_message, STORAGE_REQUEST)) {
            Intent intent = new Intent(this, RingtoneSelect.class);
            // Maps tile position to mode: 0 gives ACTION_TYPE 1 (cut), 1 gives 2 (merge), 2 gives
            // 3 (volume); any other position returns with no activity started.
            switch (mClickedTabId) {
                case 0://Cut
                    intent.putExtra("ACTION_TYPE", 1);//Cut Mode
                    break;
                case 1://Merge
                    intent.putExtra("ACTION_TYPE", 2);//Merge Mode
                    break;
                case 2://Amplifier
                    intent.putExtra("ACTION_TYPE", 3);//Volume Factor Mode
                    break;
                default:
                    return;
            }

            startActivity(intent);
        }
    }


    private void onRecord() {
        // Launched for a result with request code 1 and a plain "record" URI in place of a file,
        // telling the editor to record new audio instead of loading one.
        Intent intent = new Intent(this, RingtoneEditActivity.class);
        intent.setAction(Intent.ACTION_EDIT);
        intent.setData(Uri.parse("record"));
        intent.putExtra("was_get_content_intent", false);
        startActivityForResult(intent, REQUEST_CODE_EDIT);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    /**
     * Returns true only when both storage permissions are already granted; otherwise it starts a
     * request (through a rationale dialog when show_reason is set and the system says a rationale
     * is due) and returns false so the caller stops and waits for onRequestPermissionsResult.
     */
    boolean checkAndGrantStoragePermission(boolean show_reason, final int code) {
        boolean granted = true;

        if (!PermissionUtils.hasSelfPermissions(this, PERMISSIONS_STORAGE)) {
            if (show_reason && PermissionUtils.shouldShowRequestPermissionRationale(this, PERMISSIONS_STORAGE)) {
                AppUtils.showAlertDialog(this, R.string.permission_storage_rationale, R.string.grant,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestStoragePermission(code);
                            }
                        }, R.string.cancel, null);


            } else {
                requestStoragePermission(code);
            }
            // False even when only the dialog was shown, since the grant is still pending.
            granted = false;
        }
        return granted;
    }

    private void requestStoragePermission(int code) {
        PermissionUtils.requestPermissions(this, PERMISSIONS_STORAGE, code);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode == STORAGE_REQUEST) {
            // On grant, goToMusicList runs again; its own check now passes and the list screen
            // opens.
            if (PermissionUtils.verifyPermissions(grantResults)) {
                goToMusicList(true);
            } else {
                // Each denial shows this dialog; "try again" calls goToMusicList(false), which
                // skips the rationale and requests the permissions straight away.
                AppUtils.showAlertDialog(this, R.string.storage_permission_not_granted, R.string.try_again,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                goToMusicList(false);
                            }
                        }, R.string.cancel, null
                );
            }
        } else {
            // Other request codes are left to the base class.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


}
