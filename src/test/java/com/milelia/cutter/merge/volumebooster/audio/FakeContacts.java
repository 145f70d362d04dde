/*
 * Stands in for the contacts provider. register attaches it under ContactsContract.AUTHORITY, and
 * onCreate builds one in-memory SQLite table. add and ringtoneOf let a test seed rows and read
 * back what the app wrote. query passes the app's projection, selection and sort order straight to
 * SQLite, so every column and clause the app sends must exist in that table. update ignores the
 * given selection and writes by the contact id in the URI's last segment.
 */
package com.milelia.cutter.merge.volumebooster.audio;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

/** The device's contacts for tests: one table of phone rows, queried with the app's own SQL. */
public class FakeContacts extends ContentProvider {
    /**
     * Created in onCreate, which provider setup runs, so add and ringtoneOf need register to have
     * been called first.
     */
    private SQLiteDatabase mDb;

    static FakeContacts register() {
        return Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
    }

    void add(long contactId, String name, String number, int hasPhoneNumber) {
        mDb.execSQL("INSERT INTO phones (contact_id, display_name, data1, has_phone_number) VALUES (?, ?, ?, ?)",
                new Object[]{contactId, name, number, hasPhoneNumber});
    }

    String ringtoneOf(long contactId) {
        // Reads the first phone row of the contact; a contact never updated, or one without rows,
        // gives null.
        try (Cursor c = mDb.rawQuery("SELECT custom_ringtone FROM phones WHERE contact_id = ?", new String[]{String.valueOf(contactId)})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so each registration starts empty.
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, contact_id INTEGER, display_name TEXT, data1 TEXT,"
                + " photo_uri TEXT, starred INTEGER DEFAULT 0, custom_ringtone TEXT, has_phone_number INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Every URI the app queries is answered from the same phones table; nothing is matched on
        // the URI.
        return mDb.query("phones", projection, selection, args, null, null, sortOrder);
    }

    /** contacts/ID: writes the contact's ringtone on all of its phone rows. */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Returns the number of rows changed; for contact 1, seeded with two rows, that is 2.
        return mDb.update("phones", values, "contact_id = ?", new String[]{uri.getLastPathSegment()});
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
}
