/*
 * Lists every audio entry of the external media store, sorted by title, and passes the tapped
 * entry's file path on. The cursor stays open for the adapter's whole life and is closed in
 * onDestroy. onItemClick moves the cursor to the tapped row and reads its DATA column. If the
 * GET_CONTENT_ACTION extra is true, the choice goes back to the caller; otherwise the ACTION_TYPE
 * extra picks the next screen.
 */
package com.milelia.cutter.merge.volumebooster.audio.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.milelia.cutter.merge.volumebooster.audio.R;
import com.milelia.cutter.merge.volumebooster.audio.adapter.RingtonesCursorAdapter;

/**
 * Lists the media store's audio. A tap hands the file on as Uri.parse(path): in ACTION_TYPE 1 to
 * the editor, 2 to Merger, 3 to Amplifier; with GET_CONTENT_ACTION back to the caller.
 */
public class RingtoneSelect extends ToolBarActivity implements RingtonesCursorAdapter.OnItemClick {
    /**
     * Boolean extra key; when it is true, this screen acts as a picker that returns its choice.
     */
    public static final String GET_CONTENT_ACTION = "GET_CONTENT_ACTION";

    /** RingtonesCursorAdapter reads 1-4 and 7-10 by index. */
    private static final String[] PROJECTION = {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.IS_RINGTONE,
            MediaStore.Audio.Media.IS_ALARM,
            MediaStore.Audio.Media.IS_NOTIFICATION,
            MediaStore.Audio.Media.IS_PODCAST,
    };

    private Cursor mCursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ringtone_select);
        setTitle(R.string.select_audio);
        // So backing out without a tap reports RESULT_CANCELED to a caller.
        setResult(RESULT_CANCELED);

        mCursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                null, null, MediaStore.Audio.Media.TITLE);
        RingtonesCursorAdapter adapter = new RingtonesCursorAdapter(this, mCursor, null);
        adapter.setOnItemClickListener(this);
        ((ListView) findViewById(R.id.list)).setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, int position) {
        mCursor.moveToPosition(position);
        // Column 1 of PROJECTION is DATA, the file path. It is parsed as a Uri with no scheme, so
        // getDataString on the receiving screen gives the same path back.
        Uri file = Uri.parse(mCursor.getString(1));
        if (getIntent().getBooleanExtra(GET_CONTENT_ACTION, false)) {
            setResult(RESULT_OK, new Intent().setData(file));
            finish();
            return;
        }
        Intent intent;
        // A missing or unknown ACTION_TYPE (0 by default) makes the tap do nothing.
        switch (getIntent().getIntExtra("ACTION_TYPE", 0)) {
            case 1:
                intent = new Intent(Intent.ACTION_EDIT, file, this, RingtoneEditActivity.class)
                        .putExtra("was_get_content_intent", false);
                break;
            case 2:
                intent = new Intent(this, Merger.class).setData(file);
                break;
            case 3:
                intent = new Intent(this, Amplifier.class).setData(file);
                break;
            default:
                return;
        }
        startActivity(intent);
    }

    @Override
    public boolean onLongClick(View view, int position) {
        // Long presses are not consumed.
        return false;
    }

    @Override
    protected void onDestroy() {
        // The query may return null, hence the check.
        if (mCursor != null) {
            mCursor.close();
        }
        super.onDestroy();
    }
}
