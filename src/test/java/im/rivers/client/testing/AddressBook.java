/*
 * Stands in for the contacts provider with an in-memory list of inserted rows. save inserts a raw
 * contact through the content resolver, then a name row and a phone row under that raw contact's
 * id. insert records each data row and notifies observers of the contacts URI, while query returns
 * only the phone rows, each joined with its contact's name. Deletes and updates change nothing.
 */
package im.rivers.client.testing;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's address book, which the app reads and watches (Robolectric has no contacts
 * provider): raw contacts whose data rows hold a name and a phone number.
 */
public class AddressBook extends ContentProvider {
    /**
     * Every data row inserted, in order; the id that insert puts in the returned URI is the row's
     * position here plus one.
     */
    private final List<ContentValues> data = new ArrayList<>();
    /**
     * Number of raw contacts created, which is also the last id handed out; ids start at 1.
     */
    private long rawContacts;

    /** Saves a contact with a name and a phone number, as the phone's contacts app does. */
    public static void save(android.content.ContentResolver resolver, String name, String number) {
        ContentValues values = new ContentValues();
        // The raw contact is inserted first so that its parsed id can tie the name row and the
        // phone row together.
        values.put(Data.RAW_CONTACT_ID, ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, new ContentValues())));
        values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        values.put(StructuredName.DISPLAY_NAME, name);
        resolver.insert(Data.CONTENT_URI, values);
        // The phone row reuses the same values, so it also carries the display name. insert stores
        // a copy, so the name row does not pick up the phone's type and number.
        values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        values.put(Phone.NUMBER, number);
        resolver.insert(Data.CONTENT_URI, values);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (uri.equals(RawContacts.CONTENT_URI)) {
            return ContentUris.withAppendedId(uri, ++rawContacts);
        }
        data.add(new ContentValues(values));
        // Notifying observers of Contacts.CONTENT_URI lets code that watches the address book see
        // each new data row.
        getContext().getContentResolver().notifyChange(Contacts.CONTENT_URI, null);
        return ContentUris.withAppendedId(uri, data.size());
    }

    /** The phone numbers, each with its contact's name. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor out = new MatrixCursor(projection);
        for (ContentValues phone : data) {
            if (Phone.CONTENT_ITEM_TYPE.equals(phone.getAsString(Data.MIMETYPE))) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < row.length; i++) {
                    row[i] = projection[i].equals(Phone.DISPLAY_NAME) ? nameOf(phone.getAsLong(Data.RAW_CONTACT_ID)) : phone.get(projection[i]);
                }
                out.addRow(row);
            }
        }
        return out;
    }

    /**
     * Returns the display name of the first name row for the raw contact, or null if it has none.
     */
    private String nameOf(long rawContact) {
        for (ContentValues name : data) {
            if (StructuredName.CONTENT_ITEM_TYPE.equals(name.getAsString(Data.MIMETYPE)) && name.getAsLong(Data.RAW_CONTACT_ID) == rawContact) {
                return name.getAsString(StructuredName.DISPLAY_NAME);
            }
        }
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
