// Stand-in for the ffmpeg library's converter screen: runs one ffmpeg command through FMCUtils and
// shows its progress. When ffmpeg ends with 0 it opens goTo with the output path as data and
// finishes with RESULT_OK; otherwise it says so and finishes with RESULT_CANCELED. Cancel stops
// ffmpeg and deletes the output.
package com.clogica.fmpegmediaconverter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.clogica.fmpegmediaconverter.ffmpeg.Command;
import com.clogica.fmpegmediaconverter.ffmpeg.ShellUtils;
import com.clogica.fmpegmediaconverter.util.FMCUtils;
import com.clogica.fmpegmediaconverter.util.Utils;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConverterActivity extends Activity implements ShellUtils.ShellCallback {
    private static final Pattern TIME = Pattern.compile("time=(\\S+)");

    private ProgressBar mProgressBar;
    private TextView mPercent;
    private String mDest;
    private long mDuration;
    private volatile Process mProcess;
    private volatile boolean mCanceled;

    public static Intent getStartIntent(Context context, Class goTo, Command command, String dest,
                                        long durationMs, String title, int icon, String adUnitId) {
        return new Intent(context, ConverterActivity.class)
                .putExtra("goTo", goTo)
                .putExtra("command", command)
                .putExtra("dest", dest)
                .putExtra("duration", durationMs)
                .putExtra("title", title)
                .putExtra("icon", icon);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDest = getIntent().getStringExtra("dest");
        mDuration = getIntent().getLongExtra("duration", 0);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(48, 48, 48, 48);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("title"));
        title.setCompoundDrawablesWithIntrinsicBounds(getIntent().getIntExtra("icon", 0), 0, 0, 0);
        mProgressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        mPercent = new TextView(this);
        mPercent.setText("0%");
        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        layout.addView(title);
        layout.addView(mProgressBar);
        layout.addView(mPercent);
        layout.addView(cancel);
        setContentView(layout);

        setResult(RESULT_CANCELED);
        final Command command = (Command) getIntent().getSerializableExtra("command");
        new Thread(new Runnable() {
            @Override
            public void run() {
                FMCUtils.execCommand(ConverterActivity.this, command, ConverterActivity.this);
            }
        }).start();
    }

    private void cancel() {
        mCanceled = true;
        if (mProcess != null) {
            mProcess.destroy();
        }
        new File(mDest).delete();
        finish();
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    @Override
    public void onStartProcess(Process process) {
        mProcess = process;
    }

    @Override
    public void shellOut(String shellLine) {
        Matcher matcher = TIME.matcher(shellLine);
        final long time = matcher.find() ? Utils.getTimeFromPattern("HH:mm:ss.SS", matcher.group(1)) : -1;
        if (time >= 0 && mDuration > 0) {
            final int percent = (int) Math.min(100, time * 100 / mDuration);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressBar.setProgress(percent);
                    mPercent.setText(percent + "%");
                }
            });
        }
    }

    @Override
    public void processComplete(final int exitValue) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCanceled) {
                    return;
                }
                if (exitValue == 0) {
                    Intent open = new Intent(ConverterActivity.this, (Class) getIntent().getSerializableExtra("goTo"))
                            .setData(Uri.parse(mDest))
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(open);
                    setResult(RESULT_OK);
                } else {
                    Toast.makeText(ConverterActivity.this, "Conversion failed", Toast.LENGTH_LONG).show();
                }
                finish();
            }
        });
    }
}
