/*
 * Lets the user pick a phone contact and assign it the ringtone whose URI arrives as the launching
 * intent's data. Once contacts permission is held, a CursorLoader queries phone rows that have a
 * number, optionally narrowed by a display-name filter typed into the toolbar SearchView; every
 * text change restarts the loader with the lower-cased text. Loaded rows become Contact objects
 * with duplicates dropped and go to ContactAdapter, whose row click writes the URI into that
 * contact's CUSTOM_RINGTONE. A missing URI, a refused permission request or a successful write
 * ends the activity.
 */
package com.milelia.cutter.merge.volumebooster.audio.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.annotation.NonNull;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.clogica.fmpegmediaconverter.logger.Logger;
import com.milelia.cutter.merge.volumebooster.audio.R;
import com.milelia.cutter.merge.volumebooster.audio.adapter.BindAdapter;
import com.milelia.cutter.merge.volumebooster.audio.utils.AppUtils;
import com.milelia.cutter.merge.volumebooster.audio.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

public class ChooseContactActivity extends ToolBarActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * The order of these columns fixes the COL_*_INDX constants below, so adding or reordering
     * columns means updating those indexes too.
     */
    private static final String[] PROJECTION = new String[]{
            Phone._ID,
            Phone.CONTACT_ID,
            Phone.DISPLAY_NAME,
            Phone.NUMBER,
            Phone.PHOTO_URI,
            Phone.STARRED,
            Phone.CUSTOM_RINGTONE,
            Phone.HAS_PHONE_NUMBER,
    };

    /**
     * Each index is its column's position in PROJECTION, e.g. PHOTO_URI is the fifth entry, so 4.
     */
    private static final int COL_CONTACT_ID_INDX = 1;
    private static final int COL_DISPLAY_NAME_INDX = 2;
    private static final int COL_NUMBER_INDX = 3;
    private static final int COL_PHOTO_URI_INDX = 4;
    private static final int COL_STARRED_INDX = 5;
    private static final int COL_CUSTOM_RINGTONE_INDX = 6;

    private ListView mListView;
    private ContactAdapter mAdapter;
    /**
     * Ringtone URI taken from the intent data in onCreate; everything after onCreate runs only
     * when it is non-null.
     */
    private Uri mRingtoneUri;

    /**
     * Read is needed to list contacts and write to update CUSTOM_RINGTONE, so both are requested
     * together.
     */
    private static final String[] CONTACTS_PERMISSIONS = new String[]{
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS
    };

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.choose_contact);

        Intent intent = getIntent();
        mRingtoneUri = intent.getData();
        setTitle(getString(R.string.choose_contact_title));

        mListView = (ListView) findViewById(R.id.list);

        // Without a ringtone URI no contacts are loaded; the dialog cannot be cancelled, so its OK
        // button, which closes the activity, is the only way out.
        if (mRingtoneUri == null) {
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.unable_recognize_ringtone))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setCancelable(false)
                    .create();
            alertDialog.show();
        } else {
            loadContacts();
        }
    }


    private boolean hasContactsPermission() {
        return PermissionUtils.hasSelfPermissions(this, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
    }

    private void requestContactsPermission() {

        // When a rationale should be shown, the explanation dialog comes first and only its grant
        // button triggers the request; the cancel button has no listener.
        if (PermissionUtils.shouldShowRequestPermissionRationale(ChooseContactActivity.this, CONTACTS_PERMISSIONS)) {

            AppUtils.showAlertDialog(ChooseContactActivity.this,
                    R.string.msg_you_need_access_contacts, R.string.grant,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermission();

                        }
                    },
                    R.string.cancel, null
            );

        } else {
            requestPermission();
        }
    }

    private void requestPermission() {
        // Request code 1001 is the value onRequestPermissionsResult checks before loading again.
        PermissionUtils.requestPermissions(ChooseContactActivity.this, CONTACTS_PERMISSIONS, 1001);
    }


    /**
     * Runs from onCreate and again after permissions are granted; each run builds a new adapter,
     * while initLoader with id 0 reuses an existing loader for that id instead of creating a
     * second one.
     */
    public void loadContacts() {

        if (hasContactsPermission()) {
            try {
                // The adapter starts without a list; rows appear only when onLoadFinished passes
                // the parsed cursor.
                mAdapter = new ContactAdapter(this, null);
                mAdapter.setOnContactClickListener(new OnContactClickLisner() {
                    @Override
                    public void onContactClicked(Contact contact) {
                        assignRingtoneToContact(contact);
                    }
                });
                mListView.setAdapter(mAdapter);
                // Callbacks return to this activity: onCreateLoader builds the query and
                // onLoadFinished fills mAdapter, which is why mAdapter is set before this call.
                getLoaderManager().initLoader(0, null, this);
            } catch (SecurityException e) {
                finish();
            }

        } else {
            requestContactsPermission();
        }

    }

    /**
     * Writes mRingtoneUri into CUSTOM_RINGTONE on the Contacts table, keyed by the contact id read
     * from the phone row; success means the update changed at least one row.
     */
    private void assignRingtoneToContact(Contact contact) {

        if (contact != null) {

            final String contactId = String.valueOf(contact.id);
            final String displayName = contact.displayName;

            // For contact id 42 this is the Contacts content URI with /42 appended, addressing
            // that single contact.
            final Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI,
                    contactId);
            ContentValues values = new ContentValues();
            values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, mRingtoneUri.toString());
            boolean isSuccess = getContentResolver().update(uri, values,
                    null, null) > 0;

            Logger.i("mRingtoneUri", mRingtoneUri.toString() +", "+isSuccess+", "+contactId);

            String msg = getResources().getText(R.string.success_contact_ringtone) + " " + displayName;
            // On failure the toast shows the failure text and the activity stays open so another
            // contact can be tried.
            if (!isSuccess)
                msg = getResources().getText(R.string.failed_contact_ringtone) + " " + displayName;

            final Toast toast = Toast.makeText(ChooseContactActivity.this, msg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

            if (isSuccess) {
                finish();
            }
        }
    }

    @Override
    public void finish() {
        // Hides the keyboard the search field may have opened; every close path in this class goes
        // through here.
        AppUtils.hideSoftInput(getCurrentFocus(), this);
        super.finish();
    }

    /**
     * Builds the phone-row query; args carry an optional "filter" set by the search view, and null
     * args, as on the first load, list every row with a phone number.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        String searchText = null;
        String sel = "(HAS_PHONE_NUMBER = 1)";
        String[] selArgs = null;

        if (args != null) {
            searchText = args.getString("filter");
        }

        // An empty filter adds no clause; filter "ann" gives selection (HAS_PHONE_NUMBER = 1) AND
        // (DISPLAY_NAME LIKE ?) with the argument %ann%, matching names that contain ann.
        if (searchText != null && searchText.length() > 0) {
            sel += " AND (DISPLAY_NAME LIKE ?)";
            selArgs = new String[]{"%" + searchText + "%"};
        }

        // Copied into a final local so the anonymous loader below can read it.
        final String filter = searchText;
        return new CursorLoader(
                this,
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                PROJECTION,
                sel,
                selArgs,
                "DISPLAY_NAME ASC"
        ) {
            /**
             * Returns no cursor when the filter contains a % character.
             */
            @Override
            public Cursor loadInBackground() {
                if (!TextUtils.isEmpty(filter) && filter.contains("%")) {
                    return null;
                } else {
                    return super.loadInBackground();
                }
            }

            @Override
            public void onContentChanged() {
                // A content change reloads only while both permissions are still held.
                if(hasContactsPermission()){
                    super.onContentChanged();
                }
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Hides the progress view on every finished load, including a null cursor returned for a
        // filter containing %.
        findViewById(R.id.progress).setVisibility(View.INVISIBLE);
        // parseCursor turns a null cursor into an empty list, so the adapter always receives a
        // list from here.
        mAdapter.changeList(parseCursor(data));
    }

    /**
     * One list entry; id is the contact id from the phone row, the value the ringtone update
     * appends to the Contacts URI.
     */
    private class Contact {

        long id;
        String displayName;
        String phoneNumber;
        boolean hasCustomRingtone;
        boolean isStarred;
        String imageUri;

        Contact(long id, String displayName, String phoneNumber, boolean hasCustomRingtone, boolean isStarred, String imageUri) {
            this.id = id;
            this.displayName = displayName;
            this.phoneNumber = phoneNumber;
            this.hasCustomRingtone = hasCustomRingtone;
            this.isStarred = isStarred;
            this.imageUri = imageUri;
        }
    }

    /**
     * Walks the cursor to its end, building one Contact per distinct name and stripped number; a
     * null cursor gives an empty list.
     */
    private List<Contact> parseCursor(Cursor data) {

        List<Contact> list = new ArrayList<>();
        while (data != null && data.moveToNext()) {
            long id = data.getLong(COL_CONTACT_ID_INDX);
            String displayName = data.getString(COL_DISPLAY_NAME_INDX);
            String phoneNumber = data.getString(COL_NUMBER_INDX);
            // A missing number becomes empty so the replace calls and the comparison below work on
            // a string.
            if (phoneNumber == null)
                phoneNumber = "";

            // to trace duplication, we have remove blank space and dashes
            phoneNumber = phoneNumber.replace(" ", "");
            phoneNumber = phoneNumber.replace("-", "");

            String imageUri = data.getString(COL_PHOTO_URI_INDX);
            boolean starred = data.getInt(COL_STARRED_INDX) == 1;
            String ringTone = data.getString(COL_CUSTOM_RINGTONE_INDX);
            boolean customRing = !TextUtils.isEmpty(ringTone);

            // A row is dropped when both its stripped number and its name match an earlier entry,
            // ignoring case; e.g. "555 12-34" and "5551234" under the same name keep only the
            // first row, along with that row's id, photo and ringtone flag.
            boolean isDuplicate = false;
            for (Contact contact : list) {

                isDuplicate = phoneNumber.equalsIgnoreCase(contact.phoneNumber) && displayName.equalsIgnoreCase(contact.displayName);
                if (isDuplicate) {
                    Logger.i("CheckDuplicatin::", contact.displayName + ", " + displayName + ", " + contact.phoneNumber + ", " + phoneNumber);
                    break;
                }
            }
            if (!isDuplicate) {
                Contact contact = new Contact(id, displayName, phoneNumber, customRing, starred, imageUri);
                list.add(contact);
            }

            Logger.i("ContactInfo::", id + ", " + displayName + ", " + phoneNumber + ", " + imageUri + ", " + id + ", " + starred + ", " + ringTone);
        }

        return list;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // parseCursor copied every value out of the cursor, so the Contact list holds no reference
        // to the cursor being released.
        mAdapter.changeList(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Any other request code, or results that verifyPermissions rejects, closes the activity
        // because contacts cannot be listed.
        if (requestCode == 1001 && PermissionUtils.verifyPermissions(grantResults)) {
            loadContacts();
        } else {
            finish();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.select_options, menu);

        // Returning true keeps the inflated menu shown.
        configureSearchView(menu);
        return true;
    }

    private void configureSearchView(Menu menu) {

        final SearchManager searchManager = (SearchManager) this.getSystemService(Context.SEARCH_SERVICE);
        final SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();

        if (searchView != null) {

            searchView.setQueryHint(getString(R.string.search_edit_box));
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));


            // search_src_text is the SearchView's text field; the query listener is attached only
            // when that field is found.
            EditText et = searchView.findViewById(R.id.search_src_text);
            if (et != null) {

                et.setHintTextColor(Color.LTGRAY);
                et.setTextColor(Color.WHITE);
                // Keeps the typed text when the view's state is saved and restored.
                et.setFreezesText(true);
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String s) {
                        // Returning false leaves submit to the SearchView's default handling;
                        // filtering already runs on every change.
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String s) {
                        // reload the contacts with the new filter
                        Bundle loaderArgs = new Bundle();
                        // Each change restarts loader 0 with the new "filter", replacing the
                        // previous query; onCreateLoader reads that key.
                        loaderArgs.putString("filter", s.toLowerCase());
                        getLoaderManager().restartLoader(0, loaderArgs, ChooseContactActivity.this);
                        return true;
                    }
                });
            }

            View plate = searchView.findViewById(R.id.search_plate);
            if (plate != null) {
                // A fully transparent colour removes the default search plate background.
                plate.setBackgroundColor(Color.TRANSPARENT);
            }



            // Both callbacks return true, so the search item is allowed to expand and to collapse.
            MenuItemCompat.setOnActionExpandListener(menu.findItem(R.id.action_search), new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem menuItem) {
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                    return true;
                }
            });
        }

    }

    interface OnContactClickLisner {
        void onContactClicked(Contact contact);
    }

    /**
     * newView inflates a row and stores its ViewHolder as the view's tag; bindView reads that tag
     * back, so it needs a view made by newView.
     */
    class ContactAdapter extends BindAdapter<Contact> {

        OnContactClickLisner onContactClickListener;

        ContactAdapter(Context context, List<Contact> contacts) {
            super(context, contacts);
        }


        void setOnContactClickListener(OnContactClickLisner contactClickListener) {
            this.onContactClickListener = contactClickListener;
        }

        @Override
        public View newView(Context context, int position, ViewGroup viewGroup) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.contact_row, viewGroup, false);
            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            return convertView;
        }

        @Override
        public void bindView(View convertView, Context context, Contact contact) {
            // A new listener is made on every bind and captures this contact, so a reused row
            // passes on the contact it now shows.
            convertView.setOnClickListener(new OnContactClickListener(contact));
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.bind(contact);
        }

        class ViewHolder {

            @BindView(R.id.row_ringtone)
            ImageView mIconRingtone;
            @BindView(R.id.row_starred)
            ImageView mIconStarred;
            @BindView(R.id.row_display_name)
            TextView mDisplayName;
            @BindView(R.id.row_phone_number)
            TextView mPhoneNumber;
            @BindView(R.id.contact_icon)
            ImageView mContactIcon;

            ViewHolder(View itemView) {
                ButterKnife.bind(this, itemView);
            }

            void bind(Contact contact) {
                if (contact != null) {
                    // INVISIBLE rather than GONE keeps the icon's space in the row whether or not
                    // a ringtone is set.
                    mIconRingtone.setVisibility(contact.hasCustomRingtone ? View.VISIBLE : View.INVISIBLE);
                    mDisplayName.setText(contact.displayName);
                    mPhoneNumber.setText(contact.phoneNumber);

                    String photoUri = contact.imageUri;
                    // Glide shows the default contact photo while loading and when the photo fails
                    // to load.
                    Glide.with(ChooseContactActivity.this).load(photoUri)
                            .placeholder(R.drawable.photo_contact)
                            .error(R.drawable.photo_contact)
                            .into(mContactIcon);
                }
            }
        }

        private class OnContactClickListener implements View.OnClickListener {
            Contact contact;

            OnContactClickListener(Contact contact) {
                this.contact = contact;
            }

            @Override
            public void onClick(View v) {
                // The outer listener is set in loadContacts before rows are bound; while it is
                // null a click does nothing.
                if (onContactClickListener != null) {
                    onContactClickListener.onContactClicked(contact);
                }
            }
        }

    }

}
