/*
 * Final screen after an export; it holds the written file's path from the intent data. From here
 * the user can play the file, pass it as a file: Uri to ChooseContactActivity, or go back to
 * MainActivity. It also forwards its lifecycle to the native ad view, which loads only when a
 * network is connected.
 */
package com.milelia.cutter.merge.volumebooster.audio.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.clogica.musicplayerdialog.MusicPlayer;
import com.google.android.gms.ads.NativeExpressAdView;
import com.milelia.cutter.merge.volumebooster.audio.R;
import com.milelia.cutter.merge.volumebooster.audio.utils.AdHelper;
import com.milelia.cutter.merge.volumebooster.audio.utils.AppUtils;

import java.io.File;

/**
 * Shown when a new file is written (its path is the data): play it, set it as a contact's
 * ringtone, or go back to the menu.
 */
public class DoneActivity extends ToolBarActivity implements View.OnClickListener {

    @BindView(R.id.nativeAdView)
    NativeExpressAdView mNativeAdView;
    @BindView(R.id.options)
    TextView mOptions;
    @BindView(R.id.menu)
    TextView mMenu;
    @BindView(R.id.play)
    TextView mPlay;

    private String mPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_done);
        ButterKnife.bind(this);
        mPath = getIntent().getDataString();
        mPlay.setOnClickListener(this);
        mOptions.setOnClickListener(this);
        mMenu.setOnClickListener(this);
        // With no network, no ad request is made. Passing null lets AdHelper build its own
        // request.
        if (AppUtils.isNetworkAvailable(this)) {
            AdHelper.loadBannerAd(mNativeAdView, null);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.play:
                MusicPlayer.play(this, mPath);
                break;
            case R.id.options:
                // mPath is a plain path, so it is wrapped in a file: Uri for the contact picker.
                startActivity(new Intent(this, ChooseContactActivity.class).setData(Uri.fromFile(new File(mPath))));
                break;
            case R.id.menu:
                // CLEAR_TOP together with SINGLE_TOP brings an existing MainActivity forward and
                // closes the screens above it, instead of stacking a new one.
                startActivity(new Intent(this, MainActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mNativeAdView.resume();
    }

    @Override
    protected void onPause() {
        // The ad is paused before the activity's own onPause and destroyed before its onDestroy.
        mNativeAdView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mNativeAdView.destroy();
        super.onDestroy();
    }
}
