/*
 * Trims an audio file between two seek bars and exports the chosen span as m4a. onCreate either
 * launches the system recorder or opens the intent's path. A recording is turned into a path by
 * pathOf, a converted file comes back from AudioConverter as a temp path, and load then probes the
 * duration and sets both bars' range in milliseconds. The bars keep start at or before end, and
 * play previews that span with a MediaPlayer that a delayed runnable stops. The three request
 * codes tell apart the recorder, converter and export results.
 */
package com.milelia.cutter.merge.volumebooster.audio.activity;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.clogica.fmpegmediaconverter.ffmpeg.ClipItem;
import com.clogica.fmpegmediaconverter.util.FMCUtils;
import com.ipaulpro.afilechooser.utils.FileUtils;
import com.milelia.cutter.merge.volumebooster.audio.R;
import com.milelia.cutter.merge.volumebooster.audio.utils.AppUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Cuts the part between a start and an end out of a file, or out of a new recording when the data
 * is "record". Files of other formats go through AudioConverter first.
 */
public class RingtoneEditActivity extends ToolBarActivity implements SeekBar.OnSeekBarChangeListener {
    private static final int REQUEST_CODE_RECORD = 400;
    private static final int REQUEST_CODE_CONVERT = 401;
    private static final int REQUEST_CODE_SAVE = 402;
    /**
     * These extensions load directly; the extension is lowercased before the check, so any other
     * extension is sent to the converter.
     */
    private static final List<String> OPENED_FORMATS = Arrays.asList(".mp3", ".wav", ".m4a", ".aac", ".3gp", ".amr");

    private SeekBar mStart, mEnd;
    private TextView mStartText, mEndText;
    private String mPath;
    private MediaPlayer mPlayer;
    private final Handler mHandler = new Handler();
    /**
     * play posts this to end playback at the end mark. stopPlayer removes it, so a stale stop
     * can't cut a later preview short.
     */
    private final Runnable mStopPlayer = new Runnable() {
        @Override
        public void run() {
            stopPlayer();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ringtone_edit);
        mStart = (SeekBar) findViewById(R.id.sb_start);
        mEnd = (SeekBar) findViewById(R.id.sb_end);
        mStartText = (TextView) findViewById(R.id.tv_start);
        mEndText = (TextView) findViewById(R.id.tv_end);
        mStart.setOnSeekBarChangeListener(this);
        mEnd.setOnSeekBarChangeListener(this);
        findViewById(R.id.bt_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });
        findViewById(R.id.bt_pause).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPlayer();
            }
        });
        findViewById(R.id.bt_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        String data = getIntent().getDataString();
        // The recording's Uri comes back in onActivityResult under REQUEST_CODE_RECORD.
        if ("record".equals(data)) {
            startActivityForResult(new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION), REQUEST_CODE_RECORD);
        } else {
            open(data);
        }
    }

    private void open(String path) {
        // A missing path ends the screen. This includes a recording whose media store row gave no
        // file.
        if (path == null) {
            readFailed();
        } else if (!OPENED_FORMATS.contains(FileUtils.getExtension(path).toLowerCase(Locale.US))) {
            startActivityForResult(new Intent(this, AudioConverter.class).putExtra("path", path), REQUEST_CODE_CONVERT);
        } else {
            load(path);
        }
    }

    private void load(final String path) {
        // mPath is set here, so play and save use the converted temp file whenever one was made.
        mPath = path;
        ((TextView) findViewById(R.id.tv_title)).setText(AppUtils.retrieveMediaTitle(this, path));
        FMCUtils.getFileInfo(this, path, new FMCUtils.FileInfoListener() {
            @Override
            public void onFinished(ClipItem clip) {
                if (clip.audioCodec == null) {
                    readFailed();
                    return;
                }
                // The bars count milliseconds, so a 3-minute file gives a max of 180000. The end
                // starts at the full length, so the whole file is selected at first.
                mStart.setMax((int) clip.durationInMilli);
                mEnd.setMax((int) clip.durationInMilli);
                mStart.setProgress(0);
                mEnd.setProgress((int) clip.durationInMilli);
                showTimes();
            }

            @Override
            public void onError() {
                readFailed();
            }
        });
    }

    private void readFailed() {
        Toast.makeText(this, R.string.read_file_failed, Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_RECORD) {
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                open(pathOf(data.getData()));
            } else {
                finish();
            }
        } else if (requestCode == REQUEST_CODE_CONVERT) {
            if (resultCode == RESULT_OK && data != null) {
                // AudioConverter returns the converted file's path in the "temp" extra.
                load(data.getStringExtra("temp"));
            } else {
                finish();
            }
        } else if (requestCode == REQUEST_CODE_SAVE) {
            // Any export result, success or cancel, ends the editor.
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** The file behind a recorder's Uri: a content: Uri through the media store's DATA column. */
    private String pathOf(Uri uri) {
        if (!"content".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Audio.Media.DATA}, null, null, null);
        try {
            // With no row the result is null, and open turns null into a read failure.
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The end can't come before the start, nor the start after the end.
        if (seekBar == mEnd && progress < mStart.getProgress()) {
            // setProgress calls back into this method with the corrected value, so the clamp holds
            // before the times are shown.
            mEnd.setProgress(mStart.getProgress());
        } else if (seekBar == mStart && progress > mEnd.getProgress()) {
            mStart.setProgress(mEnd.getProgress());
        }
        showTimes();
    }

    private void showTimes() {
        mStartText.setText(getString(R.string.start) + " " + time(mStart.getProgress()));
        mEndText.setText(getString(R.string.end) + " " + time(mEnd.getProgress()));
    }

    private static String time(long ms) {
        // Minutes, seconds and hundredths: 83456 ms gives 01:23.45. Minutes don't wrap, so 3725000
        // ms gives 62:05.00.
        return String.format(Locale.US, "%02d:%02d.%02d", ms / 60000, ms / 1000 % 60, ms % 1000 / 10);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /** Plays from the start to the end, then stops. */
    private void play() {
        // Any earlier player and its pending stop are released first.
        stopPlayer();
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(mPath);
            mPlayer.prepare();
        } catch (IOException | RuntimeException e) {
            stopPlayer();
            return;
        }
        mPlayer.seekTo(mStart.getProgress());
        mPlayer.start();
        // Stops after the span's length: with start 5000 and end 20000, playback stops 15000 ms
        // later.
        mHandler.postDelayed(mStopPlayer, mEnd.getProgress() - mStart.getProgress());
    }

    private void stopPlayer() {
        mHandler.removeCallbacks(mStopPlayer);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    private void save() {
        stopPlayer();
        long start = mStart.getProgress();
        // With start 5000 and end 20000, ffmpeg gets -ss 5.000 before -i, so the seek applies to
        // the input, and then -t 15.000. The length in milliseconds also serves as the export's
        // duration.
        long length = mEnd.getProgress() - start;
        AppUtils.exportAudio(this, "/Mp3Cutter/Cutter", length, R.string.cutting, REQUEST_CODE_SAVE,
                "-y", "-ss", String.format(Locale.US, "%.3f", start / 1000.0), "-i", mPath,
                "-t", String.format(Locale.US, "%.3f", length / 1000.0));
    }

    @Override
    protected void onPause() {
        // Keeps playback from continuing behind another screen.
        stopPlayer();
        super.onPause();
    }
}
