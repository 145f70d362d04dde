/*
 * Lets the user pick a gain from 0 to 300 percent on the dial and exports a volume-scaled m4a copy
 * of the file named by the intent data. The file is first probed with FMCUtils.getFileInfo. Only
 * when the probe reports an audio codec is the duration stored and the export button enabled;
 * otherwise a toast is shown and the screen closes. Dial changes flow through onValueChanged into
 * the percentage and mode labels. The export goes through AppUtils.exportAudio, and its result
 * ends this screen.
 */
package com.milelia.cutter.merge.volumebooster.audio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.clogica.fmpegmediaconverter.ffmpeg.ClipItem;
import com.clogica.fmpegmediaconverter.util.FMCUtils;
import com.clogica.musicplayerdialog.MusicPlayer;
import com.milelia.cutter.merge.volumebooster.audio.R;
import com.milelia.cutter.merge.volumebooster.audio.utils.AppUtils;
import com.milelia.cutter.merge.volumebooster.audio.widget.CircleBar;
import com.milelia.cutter.merge.volumebooster.audio.widget.TypefaceTextView;

import java.util.Locale;

/**
 * Writes a copy of the file whose volume is the dial's gain, a percentage of the original's.
 */
public class Amplifier extends ToolBarActivity implements View.OnClickListener, CircleBar.OnValueChangeListener {
    private static final int REQUEST_CODE_CONVERT = 500;
    /**
     * Top of the dial in percent. The Max button jumps here, which gives an ffmpeg volume factor
     * of 3.00.
     */
    private static final int MAX_GAIN = 300;

    @BindView(R.id.circle_bar)
    CircleBar mCircleBar;
    @BindView(R.id.tv_value)
    TypefaceTextView mTxtGainValue;
    @BindView(R.id.bt_silent)
    Button mSilent;
    @BindView(R.id.bt_normal)
    Button mNormal;
    @BindView(R.id.bt_max)
    Button mMax;
    @BindView(R.id.tv_mode)
    TextView mMode;
    @BindView(R.id.btn_amplify)
    LinearLayout mAmplify;
    @BindView(R.id.progress_bar)
    ProgressBar mProgress;
    @BindView(R.id.iv_play)
    ImageView mPlay;

    private String mPath;
    private long mDuration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.amplifier);
        ButterKnife.bind(this);
        mPath = getIntent().getDataString();

        // setMax comes before setValue because setValue clamps to the current max. The listener is
        // set before setValue(100) so that call fills both labels at start.
        mCircleBar.setMax(MAX_GAIN);
        mCircleBar.setOnValueChangeListener(this);
        mCircleBar.setValue(100);
        mSilent.setOnClickListener(this);
        mNormal.setOnClickListener(this);
        mMax.setOnClickListener(this);
        mPlay.setOnClickListener(this);
        mAmplify.setOnClickListener(this);
        // Stays disabled until the probe yields the duration, so an export never starts while
        // mDuration is still 0.
        mAmplify.setEnabled(false);

        mProgress.setVisibility(View.VISIBLE);
        FMCUtils.getFileInfo(this, mPath, new FMCUtils.FileInfoListener() {
            @Override
            public void onFinished(ClipItem clip) {
                // A file with no audio stream is handled like a failed read.
                if (clip.audioCodec == null) {
                    onError();
                    return;
                }
                mDuration = clip.durationInMilli;
                mProgress.setVisibility(View.GONE);
                mAmplify.setEnabled(true);
            }

            @Override
            public void onError() {
                Toast.makeText(Amplifier.this, R.string.read_file_failed, Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }

    @Override
    public void onValueChanged(CircleBar bar, int value) {
        mTxtGainValue.setText(String.format(Locale.US, "%d%%", value));
        // Below 100 percent is quieter, exactly 100 is unchanged and anything above is louder.
        mMode.setText(value < 100 ? R.string.mode_quieter : value == 100 ? R.string.mode_unchanged : R.string.mode_louder);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_silent:
                mCircleBar.setValue(0);
                break;
            case R.id.bt_normal:
                mCircleBar.setValue(100);
                break;
            case R.id.bt_max:
                mCircleBar.setValue(mCircleBar.getMax());
                break;
            case R.id.iv_play:
                MusicPlayer.play(this, mPath);
                break;
            case R.id.btn_amplify:
                // The dial's percent becomes ffmpeg's volume factor with two decimals: 150 gives
                // volume=1.50, and 0 gives volume=0.00, which is silence.
                AppUtils.exportAudio(this, "/Mp3Cutter/Amplifier", mDuration, R.string.amplifying, REQUEST_CODE_CONVERT,
                        "-y", "-i", mPath, "-af", String.format(Locale.US, "volume=%.2f", mCircleBar.getValue() / 100.0));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The screen closes when the export returns, whatever the converter's result code.
        if (requestCode == REQUEST_CODE_CONVERT) {
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
