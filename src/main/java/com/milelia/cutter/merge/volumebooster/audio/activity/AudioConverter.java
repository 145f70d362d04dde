/*
 * Converts the audio file named by the "path" extra to AAC with ffmpeg, writing to a private
 * temporary file, and shows the progress in a dialog-like window. onCreate binds the views, sets a
 * cancelled result and starts a worker thread that builds and runs the command. The shell callback
 * keeps the process, passes each output line to the progress parser and, when the process ends,
 * reports the outcome on the UI thread. On success the temporary path goes back under the "temp"
 * extra. On failure an error message and a close button appear. Cancel, back and pause each stop
 * the run while it is unfinished.
 */
package com.milelia.cutter.merge.volumebooster.audio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.clogica.fmpegmediaconverter.ffmpeg.Command;
import com.clogica.fmpegmediaconverter.ffmpeg.ShellUtils;
import com.clogica.fmpegmediaconverter.logger.Logger;
import com.clogica.fmpegmediaconverter.util.FMCUtils;
import com.clogica.fmpegmediaconverter.util.Utils;
import com.ipaulpro.afilechooser.utils.FileUtils;
import com.milelia.cutter.merge.volumebooster.audio.R;
import com.milelia.cutter.merge.volumebooster.audio.utils.AppUtils;

import java.io.File;
import java.util.Locale;
import java.util.Scanner;
import java.util.regex.Pattern;

public class AudioConverter extends AppCompatActivity {

    @BindView(R.id.btn_cancel)
    Button mBtnCancel;
    @BindView(R.id.btn_close)
    Button mBtnClose;
    @BindView(R.id.progress_bar)
    ProgressBar mProgress;
    @BindView(R.id.audio_converter_dialog_title)
    TextView mDialogTitle;
    @BindView(R.id.progress)
    TextView mTxtProgress;
    @BindView(R.id.tv_process_failed)
    TextView mProcessStatus;
    @BindView(R.id.progress_container)
    LinearLayout mProgressContainer;

    private String mFilePath, mOutPath;
    private Thread mThread;
    /**
     * Stays -1 until a "Duration:" line is parsed; no progress is computed before then.
     */
    private long mFileDuration = -1;
    /**
     * Filled in by the callback so that cancel can destroy the running ffmpeg process.
     */
    private Process mProcess;
    /**
     * mFinished becomes true when the process ends without a cancel; mCanceled stops completion
     * handling from touching the UI after a cancel.
     */
    private boolean mFinished, mCanceled;

    private ShellUtils.ShellCallback mShellCallback = new ShellUtils.ShellCallback() {

        @Override
        public void onStartProcess(Process process) {
            mProcess = process;
        }

        @Override
        public void shellOut(String shellLine) {
            Logger.i("Shell::", shellLine);
            sendProgress(shellLine);
        }

        @Override
        public void processComplete(final int exitValue) {
            // After a cancel the exit code is ignored and mFinished stays false, so finish still
            // deletes the output.
            if (!mCanceled) {
                mFinished = true;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any nonzero exit code counts as a failure.
                        opFinished(exitValue != 0);
                    }
                });
            }
        }
    };

    Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            mFinished = false;
            Command.Builder builder = new Command.Builder();
            // The built command is -y -i <input> -acodec libfdk_aac <temp>; -y lets ffmpeg
            // overwrite the output without asking.
            builder.addOption("-y");
            builder.addCommand("-i", mFilePath);
            builder.addCommand("-acodec", "libfdk_aac");
            builder.addValue(mOutPath);
            // The callbacks run off the UI thread, which is why the completion and progress code
            // post their UI changes with runOnUiThread.
            FMCUtils.execCommand(AudioConverter.this, builder.build(), mShellCallback);
        }
    };

    private void opFinished(boolean error) {
        // Failure layout: hides the progress and title, shows the failure text and swaps cancel
        // for close; INVISIBLE keeps the cancel button's space in the layout.
        if (error) {
            mProcessStatus.setVisibility(View.VISIBLE);
            mProgressContainer.setVisibility(View.GONE);
            mDialogTitle.setVisibility(View.GONE);
            mBtnCancel.setVisibility(View.INVISIBLE);
            mBtnClose.setVisibility(View.VISIBLE);
        } else {
            Intent intent = new Intent();
            intent.putExtra("temp", mOutPath);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private String getTempPath() {
        // Always uses the same tmp.m4a in the app's private "bin" directory, and deletes any file
        // left there by an earlier run first.
        File tmpDir = getDir("bin", MODE_PRIVATE);
        File file = new File(tmpDir, "tmp.m4a");
        FileUtils.deleteFile(file.getAbsolutePath());
        return file.getAbsolutePath();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_converter);
        ButterKnife.bind(this);
        initViews();
        // Cancelled is the default result, so every exit other than a successful run reports
        // RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the run has finished, cancel does nothing. Otherwise it marks the cancel,
                // interrupts the worker thread, destroys the process and closes the screen, and
                // finish then removes the partial output.
                if (!mFinished) {
                    mCanceled = true;
                    if (mThread != null)
                        mThread.interrupt();
                    if (mProcess != null) {
                        mProcess.destroy();
                    }
                    finish();
                }
            }
        });

        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        handleIntent();
    }

    @Override
    public void finish() {
        // The output is kept only after the process has ended without a cancel.
        if (!mFinished) {
            FileUtils.deleteFile(mOutPath);
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // While converting, back acts like cancel so that the process is stopped.
        if (!mFinished) {
            mBtnCancel.callOnClick();
        } else {
            super.onBackPressed();
        }
    }

    private void initViews() {
        // Resets to the running layout at 0%; only opFinished switches to the failure layout.
        mTxtProgress.setText(String.format(Locale.US, "%d%%", 0));
        mProgress.setProgress(0);

        mProcessStatus.setVisibility(View.GONE);
        mProgressContainer.setVisibility(View.VISIBLE);
        mBtnCancel.setVisibility(View.VISIBLE);
        mBtnClose.setVisibility(View.INVISIBLE);
    }

    private void handleIntent() {
        Intent intent = getIntent();
        // A missing intent or an empty path closes the screen before any conversion starts.
        if (intent == null) {
            finish();
        } else {
            mFilePath = intent.getStringExtra("path");
            if (TextUtils.isEmpty(mFilePath)) {
                finish();
            } else {
                mOutPath = getTempPath();
                convert();
            }
        }
    }

    private void convert() {
        // The conversion runs on its own thread so that the UI thread is never blocked.
        mThread = new Thread(mRunnable);
        mThread.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Stretches the window to full width with content height and ignores taps outside it, so
        // the progress window can't be dismissed by touch.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
        setFinishOnTouchOutside(false);
    }

    private void showProcessInfo(final int progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // -1 means no progress value, and the bar keeps its last value.
                if (progress != -1) {
                    mProgress.setProgress(progress);
                    mTxtProgress.setText(String.format(Locale.US,
                            "%d%%", progress));
                }
            }
        });
    }

    // Reads the input duration from the ffmpeg output, then turns each "time=" value into a percentage
    private void sendProgress(String shellOut) {
        // The lock keeps the duration check and its assignment together across output lines.
        synchronized (this) {
            if (mFileDuration == -1 && shellOut.contains("Duration:")) {
                // For a line such as "  Duration: 00:01:30.50, start: 0.000000", splitting on
                // commas, removing the label and trimming gives "00:01:30.50".
                String durationStr = shellOut
                        .split(",")[0]
                        .replace("Duration:", "")
                        .trim();
                try {
                    mFileDuration = AppUtils.getTimeFromPattern("HH:mm:ss.SS",
                            durationStr);
                } catch (Exception e) {
                    // A parse failure keeps -1, so a later "Duration:" line can try again.
                    mFileDuration = -1;
                }
            }

            if (mFileDuration != -1) {
                double duration = mFileDuration;
                double progress = -1;
                Scanner sc = new Scanner(shellOut);
                // The lookbehind captures everything after "time=" up to the next space; for
                // example "time=00:00:45.25 bitrate=" yields "00:00:45.25".
                Pattern timePattern = Pattern
                        .compile("(?<=time=)[^ ]*");
                String match = sc.findWithinHorizon(timePattern, 0);
                if (match != null) {
                    match = match.trim().replace(" ", "");
                    double current = Utils.getTimeFromPattern("HH:mm:ss.SS",
                            match);
                    // For example, a time of 00:00:45.25 against a duration of 00:01:30.50 is half
                    // the length and gives 50; results above 100 are capped.
                    progress = (current / duration) * 100;
                    if (progress > 100)
                        progress = 100;
                }

                // A line with no time match leaves progress at -1 and is skipped; the cast
                // truncates, so 49.9 shows as 49.
                if (!(progress < 0)) {
                    showProcessInfo((int) progress);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen during a conversion cancels it, so a run never continues after the
        // activity is paused.
        if (!mFinished) {
            mBtnCancel.callOnClick();
        }
    }
}
