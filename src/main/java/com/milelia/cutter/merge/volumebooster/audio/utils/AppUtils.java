/*
 * Static helpers shared by the screens: screen width, opening a link, a two-button alert, ffmpeg
 * time parsing, media-store title lookup, hiding the keyboard, a network check and the export
 * flow. exportAudio is the central one. It shows a save dialog, then combines the caller's ffmpeg
 * input arguments with fixed AAC output options into a Command. It starts the converter for a
 * result under the caller's request code, so the calling activity's onActivityResult sees when the
 * export ends.
 */
package com.milelia.cutter.merge.volumebooster.audio.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.clogica.fmpegmediaconverter.activity.ConverterActivity;
import com.clogica.fmpegmediaconverter.ffmpeg.Command;
import com.clogica.fmpegmediaconverter.util.Utils;
import com.clogica.savefiledialog.ExportFileDialog;
import com.clogica.savefiledialog.OutFile;
import com.ipaulpro.afilechooser.utils.FileUtils;
import com.milelia.cutter.merge.volumebooster.audio.R;
import com.milelia.cutter.merge.volumebooster.audio.activity.DoneActivity;

import java.io.File;

public final class AppUtils {

    private AppUtils() {
    }

    public static int getScreenWidth(Context context) {
        // Width in pixels, taken from the current display metrics.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void openUrl(Context context, String url) {
        // Starts a view intent for the link and leaves the choice of app to the system.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void showAlertDialog(Context context, int message, int positive,
                                       DialogInterface.OnClickListener onPositive, int negative,
                                       DialogInterface.OnClickListener onNegative) {
        // Either listener may be null; that button then just closes the dialog.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(positive, onPositive)
                .setNegativeButton(negative, onNegative)
                .show();
    }

    /** Milliseconds of an ffmpeg time such as "00:03:20.00"; -1 when it can't be read. */
    public static long getTimeFromPattern(String pattern, String value) {
        return Utils.getTimeFromPattern(pattern, value);
    }

    /** The media store's title of the file, or its name without extension. */
    public static String retrieveMediaTitle(Context context, String path) {
        String title = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media.TITLE},
                    MediaStore.Audio.Media.DATA + "=?", new String[]{path}, null);
            if (cursor != null && cursor.moveToFirst()) {
                title = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // No media store row to read: the file name is used.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // An empty title counts as missing, the same as no row.
        return TextUtils.isEmpty(title) ? FileUtils.getNameWithoutExtension(path) : title;
    }

    public static void hideSoftInput(View view, Context context) {
        // A null view is ignored.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** True only when an active network exists and reports connected. */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Asks for the output name in folder (under EXTERNAL_DIR), then writes an m4a from ffmpeg's
     * input arguments through the converter, which opens DoneActivity when it ends well.
     */
    public static void exportAudio(final Activity activity, String folder, final long durationMs,
                                   final int title, final int requestCode, final String... input) {
        // Name prefix the dialog offers for the output file.
        String prefix = "AUD-" + activity.getString(R.string.saved_file_prefix);
        // The folder is taken relative to the dialog's external directory, so /Mp3Cutter/Cutter
        // ends up beneath it.
        String path = new File(ExportFileDialog.EXTERNAL_DIR, folder).getPath();
        ExportFileDialog.show(activity.getFragmentManager(), path, prefix, "m4a", 0, new ExportFileDialog.ExportCallBack() {
            @Override
            public void onFileInfoSet(OutFile outFile) {
                Command.Builder builder = new Command.Builder();
                // The caller's arguments come first, so its -y, -ss and -i keep their input-side
                // meaning.
                for (String arg : input) {
                    builder.addValue(arg);
                }
                // -vn drops any video stream. Together with -map_metadata -1, which drops the
                // input's tags, only the three tags below are written.
                builder.addOption("-vn");
                builder.addCommand("-acodec", "libfdk_aac");
                builder.addCommand("-map_metadata", "-1");
                builder.addCommand("-metadata", "title=" + outFile.title);
                builder.addCommand("-metadata", "artist=" + outFile.artist);
                builder.addCommand("-metadata", "album=" + outFile.album);
                // The output path goes last, where ffmpeg expects its output file. For Amplifier
                // the full command reads -y -i in -af volume=1.50 -vn -acodec libfdk_aac
                // -map_metadata -1 -metadata … out.m4a.
                builder.addValue(outFile.path);
                Intent intent = ConverterActivity.getStartIntent(activity, DoneActivity.class, builder.build(),
                        outFile.path, durationMs, activity.getString(title), R.drawable.ic_notification,
                        activity.getString(R.string.large_native_unit_id));
                // Started for a result, so the caller's onActivityResult receives requestCode when
                // the converter closes.
                activity.startActivityForResult(intent, requestCode);
            }
        });
    }
}
