/*
 * Stands in for the media store under the "media" authority. add keeps rows in a list. query
 * filters them by the first selection argument against the path and by a numeric id at the end of
 * the URI, then returns the requested columns in a MatrixCursor. Every write method does nothing,
 * so the app can only read what a test added.
 */
package com.milelia.cutter.merge.volumebooster.audio;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The device's media store for tests: rows that a test inserts, answered in any projection. */
public class FakeMediaStore extends ContentProvider {
    /**
     * The list order gives each row its id, so the first row added is the one a content URI ending
     * in /1 selects.
     */
    private final List<ContentValues> mRows = new ArrayList<>();

    static FakeMediaStore register() {
        return Robolectric.setupContentProvider(FakeMediaStore.class, "media");
    }

    /** Adds a row for the file; values are column, value pairs. */
    void add(String path, Object... values) {
        ContentValues row = new ContentValues();
        // Ids are 1-based from the list size before the add: three adds give 1, 2 and 3.
        row.put("_id", mRows.size() + 1);
        row.put("_data", path);
        for (int i = 0; i < values.length; i += 2) {
            // values must come in column, value pairs of even length; every value is stored as a
            // string, so a number comes back as text.
            row.put((String) values[i], String.valueOf(values[i + 1]));
        }
        mRows.add(row);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The cursor's columns are exactly the requested names, so projection must not be null.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : mRows) {
            // The app selects by "_data=?" or asks for one row by its id.
            boolean byId = uri.getLastPathSegment().matches("\\d+");
            if ((args == null || args[0].equals(row.getAsString("_data")))
                    && (!byId || uri.getLastPathSegment().equals(row.getAsString("_id")))) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // A column the row lacks comes back as null rather than failing.
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
