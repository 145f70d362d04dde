/*
 * Builds an ordered list of audio files and merges them into one m4a file through an ffmpeg
 * command run by ConverterActivity. Files come either from the launching intent's data or from
 * RingtoneSelect in pick mode. Each file is probed by FMCUtils.getFileInfo, and only clips with an
 * audio codec become Music items, with an album id looked up in MediaStore, appended to the
 * adapter. The list supports swipe-to-remove, drag to reorder, tap to preview, and a footer button
 * for adding more. The merge button needs at least two items; ExportFileDialog then supplies the
 * output path and tags, buildCommand turns the list order into the concat inputs, and the activity
 * finishes once the converter returns.
 */
package com.milelia.cutter.merge.volumebooster.audio.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.clogica.fmpegmediaconverter.activity.ConverterActivity;
import com.clogica.fmpegmediaconverter.ffmpeg.ClipItem;
import com.clogica.fmpegmediaconverter.ffmpeg.Command;
import com.clogica.fmpegmediaconverter.util.FMCUtils;
import com.clogica.musicplayerdialog.MusicPlayer;
import com.clogica.savefiledialog.ExportFileDialog;
import com.clogica.savefiledialog.OutFile;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ipaulpro.afilechooser.utils.FileUtils;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.DismissableManager;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.OnDismissCallback;
import com.milelia.cutter.merge.volumebooster.audio.R;
import com.milelia.cutter.merge.volumebooster.audio.adapter.AudioMergerListAdapter;
import com.milelia.cutter.merge.volumebooster.audio.model.Music;
import com.milelia.cutter.merge.volumebooster.audio.utils.AppUtils;

import java.io.File;

public class Merger extends ToolBarActivity implements View.OnClickListener {

    /**
     * Request code for the file picker; its result is probed and appended.
     */
    private static final int FETCH_AUDIO_CODE = 300;
    /**
     * Request code for the conversion screen; any result ends this activity.
     */
    private static final int REQUEST_CODE_CONVERT = 301;

    private AudioMergerListAdapter mDListAdapter;

    @BindView(R.id.d_list)
    DynamicListView mDList;

    @BindView(R.id.btn_merge)
    LinearLayout mMerge;

    /**
     * Holds the most recent error dialog so onDestroy can dismiss it; each new failure replaces
     * the reference.
     */
    private AlertDialog mErrorDialog;

    /**
     * Only set when online; stays null otherwise, which is why each lifecycle method checks it.
     */
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_merge_list);
        ButterKnife.bind(this);
        setupDynamicList();

        if (AppUtils.isNetworkAvailable(this)) {
            mAdView = (AdView) findViewById(R.id.adView);

            final View ad_layout = findViewById(R.id.ad_layout);
            final View toolbar = findViewById(R.id.toolbar);

            // While an ad is shown the ad layout takes the toolbar's place, so the toolbar is
            // hidden.
            ad_layout.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.GONE);

            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .build();
            mAdView.loadAd(adRequest);
        }
        // Runs after the adapter exists, because a file passed in the intent is appended to it.
        handleIntent();
    }

    private void handleIntent() {
        final Intent intent = getIntent();
        final String dataString = intent.getDataString();
        // Null or empty data means the activity opened with an empty list.
        if (!TextUtils.isEmpty(dataString)) {
            getAudioInfo(dataString);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Picker results count only with RESULT_OK and non-null data; a cancelled pick falls
        // through to super.
        if (resultCode == RESULT_OK && requestCode == FETCH_AUDIO_CODE && data != null) {
            getAudioInfo(data.getDataString());
        } else if (requestCode == REQUEST_CODE_CONVERT) {
            // Finishes whatever the converter's result code, so the user does not land back on a
            // list that has already been merged.
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void setupDynamicList() {
        // The footer holds the add button; it sits at position getCount(), one past the last item,
        // which the dismiss and click handlers rely on.
        final View footerView = LayoutInflater.from(this).inflate(R.layout.d_list_footer, null);
        mDList.addFooterView(footerView);
        mMerge.setOnClickListener(this);

        footerView.findViewById(R.id.add_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickAudioFile();
            }
        });


        mDListAdapter = new AudioMergerListAdapter(this);
        mDList.setAdapter(mDListAdapter);
        mDList.enableSwipeToDismiss(new OnDismissCallback() {

            @Override
            public void onDismiss(@NonNull final ViewGroup listView, @NonNull final int[] reverseSortedPositions) {
                // Positions arrive highest first, so removing by index keeps the lower ones valid;
                // for example, dismissing [4, 1] removes 4 and then 1, whereas removing 1 first
                // would shift old 4 to 3.
                for (int position : reverseSortedPositions) {
                    mDListAdapter.remove(position);
                }
            }
        });
        mDList.setDismissableManager(new DismissableManager() {
            @Override
            public boolean isDismissable(long id, int position) {
                // Rows below the item count can be swiped, which keeps the footer row from being
                // dismissed.
                return position < mDListAdapter.getCount();
            }
        });
        mDList.enableDragAndDrop();
        mDList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
                if (adapterView != null) {
                    mDList.startDragging(i);
                }
                // Returning true consumes the long press, so the same gesture does not also fire a
                // tap.
                return true;
            }
        });

        mDList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                final Music curItem = (Music) mDListAdapter.getItem(i);
                // The footer row sits at position == count and has no item: a tap there beside the
                // add button does nothing.
                if (curItem == null) {
                    return;
                }
                final String curItemPath = curItem.getPath();
                // The tapped file is previewed in the player dialog; if it has since vanished from
                // disk, the row is then dropped from the list.
                MusicPlayer.play(Merger.this,curItemPath);
                final File curFile = new File(curItemPath);
                if (!curFile.exists()) {
                    mDListAdapter.remove(i);
                }
            }
        });

    }

    /**
     * Asynchronous: the item is appended in the callback, so files picked in quick succession land
     * in the order their probes finish.
     */
    private void getAudioInfo(final String path) {
        FMCUtils.getFileInfo(this, path, new FMCUtils.FileInfoListener() {
            @Override
            public void onFinished(ClipItem clip) {
                // A clip with no audio codec, e.g. a file with no audio stream, is rejected with
                // the read-failed dialog instead of being added.
                if(clip.audioCodec != null) {
                    final Music song = new Music();
                    song.setPath(path);
                    final String songTitle = AppUtils.retrieveMediaTitle(Merger.this, path);
                    song.setName(songTitle);
                    song.setAudioBitrate(clip.audioBitrate);
                    song.setAudioCodec(clip.audioCodec);
                    song.setDuration(clip.durationInMilli);
                    song.setDurationStr(clip.duration);
                    String audio_format = FileUtils.getExtension(clip.path);
                    // substring(1) drops the leading character of the extension, e.g. ".mp3"
                    // becomes "mp3"; a lone one-character result is kept as is.
                    if (!TextUtils.isEmpty(audio_format) && audio_format.length() > 1) {
                        audio_format = audio_format.substring(1);
                    }
                    song.setFormat(audio_format);
                    // Remains -1 whenever the lookup finds nothing or throws.
                    long album_id = -1;
                    Cursor cursor=null;
                    try {
                        // Looks up the MediaStore row whose DATA column equals the path and reads
                        // only the first match; with no match, moveToFirst fails, getInt throws,
                        // the catch closes the cursor, and the album id stays -1.
                        cursor = getContentResolver().query(
                                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Audio.AudioColumns.ALBUM_ID},
                                MediaStore.Audio.AudioColumns.DATA + "=?",
                                new String[]{song.getPath()},
                                null);
                        if (cursor != null) {
                            cursor.moveToFirst();
                            album_id = cursor.getInt(0);
                            cursor.close();
                        }
                    }catch(Exception e){
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    song.setAlbumId(album_id);
                    mDListAdapter.addItem(song);
                }else{
                    // false keeps the activity open so the user can pick another file.
                    showFailedMessageDialog(getString(R.string.read_file_failed), false);
                }
            }

            @Override
            public void onError() {
                showFailedMessageDialog(getString(R.string.read_file_failed), false);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
        if (mDListAdapter != null) {
            mDListAdapter.filter();
        }
    }

    @Override
    protected void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the activity goes away so the dialog window does not outlive it.
        if (mErrorDialog != null) {
            mErrorDialog.dismiss();
        }
        if (mAdView != null) {
            mAdView.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        final int viewId = view.getId();
        switch (viewId) {
            case R.id.btn_merge:
                if (mDListAdapter.getList() != null) {
                    // Merging needs two or more files; with zero or one, a toast asks for more
                    // files and no dialog opens.
                    if (mDListAdapter.getCount() < 2) {
                        Toast.makeText(getApplicationContext(), getString(R.string.choose_files_to_merge), Toast.LENGTH_LONG).show();
                    } else {
                        showSaveDialog();
                    }
                }
                break;
            case R.id.add_item:
                pickAudioFile();
                break;
        }
    }

    private void showSaveDialog() {
        // Suggested output name starts with "AUD-" plus a localized prefix, saved as m4a in the
        // Mp3Cutter/Merger folder under ExportFileDialog.EXTERNAL_DIR.
        String file_name_prefix = "AUD-" + getString(R.string.saved_file_prefix);
        String file_ext = "m4a";
        String path = new File(ExportFileDialog.EXTERNAL_DIR, "/Mp3Cutter/Merger").getPath();
        ExportFileDialog.show(getFragmentManager(), path, file_name_prefix, file_ext, 0, new ExportFileDialog.ExportCallBack() {
            @Override
            public void onFileInfoSet(OutFile outFile) {
                // Runs only once the user confirms the export dialog; cancelling leaves the list
                // unchanged.
                merge(outFile);
            }
        });
    }


    private void merge(OutFile outFile) {
        // Passed to ConverterActivity as the screen the conversion flow leads back to.
        Class goTo = MainActivity.class;
        Command cmd = buildCommand(outFile);
        String dest = outFile.path;
        // Sum of every clip's duration, given to the converter so it can measure progress through
        // the merged output.
        float duration = getTotalDuration();
        String title = getString(R.string.merging);

        Intent intent = ConverterActivity.getStartIntent(
                this,
                goTo,
                cmd,
                dest,
                Math.round(Math.ceil(duration)),
                title,
                R.drawable.ic_notification,
                getString(R.string.large_native_unit_id));

        startActivityForResult(intent, REQUEST_CODE_CONVERT);

    }

    /**
     * For three items the result is: -y -i a -i b -i c -filter_complex concat=n=3:v=0:a=1[out]
     * -map [out] -vn -acodec libfdk_aac -preset veryfast -map_metadata -1 then the title, artist
     * and album tags and the output path; the input order is the list order after any drags.
     */
    private Command buildCommand(OutFile outFile) {
        Command.Builder builder = new Command.Builder();
        // -y lets ffmpeg overwrite an existing file at the chosen path instead of stopping to ask.
        builder.addOption("-y");

        for (Music mp3 : mDListAdapter.getList()) {
            builder.addCommand("-i", mp3.getPath());
        }

        // n must equal the number of -i inputs added above, since concat expects one audio stream
        // from each; v=0:a=1 joins audio only.
        builder.addCommand("-filter_complex", "concat=n=" + mDListAdapter.getCount() + ":v=0:a=1[out]");
        builder.addCommand("-map", "[out]");
        builder.addOption("-vn");

        builder.addCommand("-acodec", "libfdk_aac");
        builder.addCommand("-preset","veryfast");
        // Drops tags copied from the inputs, so only the three tags below, taken from the export
        // dialog, end up in the file.
        builder.addCommand("-map_metadata", "-1");
        builder.addCommand("-metadata", "title=" + outFile.title);
        builder.addCommand("-metadata", "artist=" + outFile.artist);
        builder.addCommand("-metadata", "album=" + outFile.album);
        builder.addValue(outFile.path);
        return builder.build();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    private long getTotalDuration() {
        long duration = 0;
        for (Music mp3 : mDListAdapter.getList()) {
            // Null entries add nothing to the total.
            if (mp3 != null) {
                duration += mp3.getDuration();
            }
        }
        return duration;
    }

    private void pickAudioFile() {
        Intent intent = new Intent(this, RingtoneSelect.class);
        // Opens the picker in content-return mode; the chosen file comes back through
        // onActivityResult under FETCH_AUDIO_CODE.
        intent.putExtra(RingtoneSelect.GET_CONTENT_ACTION, true);
        startActivityForResult(intent, FETCH_AUDIO_CODE);
    }


    private void showFailedMessageDialog(final String message, final boolean finishActivity) {
        // Posted to the UI thread so it can be called from the file-info callbacks on whatever
        // thread they run.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(Merger.this);
                builder.setMessage(message)
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                if (finishActivity) {
                                    finish();
                                }
                            }
                        })
                        .setCancelable(true);
                mErrorDialog = builder.create();
                mErrorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (finishActivity) {
                            finish();
                        }
                    }
                });
                // Skipped while the activity is finishing, since showing a window on a closing
                // activity is not allowed.
                if (!isFinishing()) {
                    mErrorDialog.show();
                }
            }
        });
    }


}
