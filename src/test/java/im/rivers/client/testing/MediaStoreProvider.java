/*
 * Stands in for the device's MediaStore provider in tests, keeping inserted rows in memory for as
 * long as the provider instance lives. insert tags each row with its URI path. query keeps the
 * rows whose tag matches the queried URI path and that pass an optional single "column = ?" test.
 * It then sorts them by one column and copies the requested columns into a MatrixCursor.
 */
package im.rivers.client.testing;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The device's MediaStore (authority "media"), which the gallery screens read (Robolectric has no
 * media provider): the rows a test inserts into a table (images or videos, external or internal
 * volume), answered per table with a "column = ?" selection and a "column [DESC]" order.
 */
public class MediaStoreProvider extends ContentProvider {
    private final List<ContentValues> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The copy holds the caller's values plus the "table" key, which query compares with the
        // URI path to tell tables apart.
        ContentValues row = new ContentValues(values);
        row.put("table", uri.getPath());
        rows.add(row);
        // The id is the row's 1-based position in the list, counted across all tables: the third
        // insert gets a URI ending in /3.
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        List<ContentValues> found = new ArrayList<>();
        for (ContentValues row : rows) {
            // Only the column name left of "=" is used, compared as text with args[0]: "bucket_id
            // = ?" with args {"7"} matches a stored 7 or "7".
            if (row.getAsString("table").equals(uri.getPath())
                    && (selection == null || String.valueOf(row.get(selection.split("=")[0].trim())).equals(args[0]))) {
                found.add(row);
            }
        }
        if (order != null) {
            String[] by = order.trim().split("\\s+");
            // Values compare as strings, so "date_added DESC" puts "9" before "10".
            Comparator<ContentValues> sort = Comparator.comparing(row -> String.valueOf(row.get(by[0])));
            found.sort(by.length > 1 && by[1].equalsIgnoreCase("DESC") ? sort.reversed() : sort);
        }
        MatrixCursor out = new MatrixCursor(projection);
        for (ContentValues row : found) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < values.length; i++) {
                // A column the row never had comes out null.
                values[i] = row.get(projection[i]);
            }
            out.addRow(values);
        }
        return out;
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
