// Stand-in for the music player dialog library: plays a file with Android's MediaPlayer in a small
// dialog whose dismissal stops and releases the player.
package com.clogica.musicplayerdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

public class MusicPlayer {

    public static void play(Context context, String path) {
        final MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
        } catch (IOException | RuntimeException e) {
            player.release();
            Toast.makeText(context, "Can't play " + new File(path).getName(), Toast.LENGTH_SHORT).show();
            return;
        }
        player.start();
        new AlertDialog.Builder(context)
                .setTitle(new File(path).getName())
                .setPositiveButton("Stop", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        player.stop();
                        player.release();
                    }
                })
                .show();
    }
}
