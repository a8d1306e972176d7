/*
 * Tests AlbumUtility's media counts and its timestamp formatting against a SQLite-backed
 * ContentProvider registered under the MediaStore authority. Before each test, setUp registers a
 * new provider, so the utility's queries through the application's ContentResolver reach fresh
 * in-memory tables. The put helper inserts rows with only a bucket name and an album. Each test
 * then checks counts across the internal and external volumes.
 */
package im.rivers.client.file;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules the gallery's album and video tabs rest on: counting the device's media per album. */
@RunWith(RobolectricTestRunner.class)
public class AlbumUtilityTest {

    /** The device's MediaStore for the test: one table per volume and kind, filled by insert. */
    public static class MediaStoreProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override public boolean onCreate() {
            // With a null path, SQLite opens an in-memory database, so every provider built in
            // setUp starts with empty tables.
            db = SQLiteDatabase.create(null);
            for (String t : new String[] {"external_images", "internal_images", "external_video", "internal_video"}) {
                // Only bucket_display_name and album are filled by the tests; the other columns
                // stay null in every row.
                db.execSQL("CREATE TABLE " + t + " (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                        + " _size INTEGER, bucket_display_name TEXT, album TEXT)");
            }
            return true;
        }

        private String table(Uri uri) {
            return uri.getPathSegments().get(0) + "_" + uri.getPathSegments().get(1);
        }

        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Projection, selection, arguments and sort order go straight to SQLite without
            // grouping, so the selection AlbumUtility builds runs as plain SQL on that table.
            return db.query(table(uri), p, s, a, null, null, o);
        }

        @Override public Uri insert(Uri uri, ContentValues v) {
            // The new row id is appended to the URI, the way a content provider reports an insert.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert(table(uri), null, v)));
        }

        /**
         * These return no type and change no rows.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private Context context;

    @Before
    public void setUp() {
        // Registering under MediaStore.AUTHORITY routes the application's media queries and
        // inserts to the provider above.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
        context = RuntimeEnvironment.getApplication();
    }

    private void put(Uri volume, String bucket, String album) {
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, bucket);
        // The album column is set by its literal name.
        v.put("album", album);
        context.getContentResolver().insert(volume, v);
    }

    @Test
    public void imagesCountOverBothVolumesByExactBucketName() {
        put(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Camera", null);
        put(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Camera", null);
        put(MediaStore.Images.Media.INTERNAL_CONTENT_URI, "Camera", null);
        put(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Camera2", null);
        // Two external rows and one internal row give three; the Camera2 row is left out, so the
        // bucket match is exact.
        assertEquals(3, AlbumUtility.countImagesInAlbum(context, "Camera"));
        assertEquals(0, AlbumUtility.countImagesInAlbum(context, "Screenshots"));
    }

    @Test
    public void albumDatesReadTheStoresSeconds() {
        // The expected text is built with the same pattern in the default time zone from the value
        // times 1000, so the test holds in any zone and shows the input is read as seconds.
        assertEquals(new java.text.SimpleDateFormat("dd/MM HH:mm").format(new java.util.Date(1700000000000L)),
                AlbumUtility.formatTimestamp("1700000000"));
    }

    @Test
    public void videosCountByAlbumAndFallBackToTheBucket() {
        put(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies", "Trip");
        put(MediaStore.Video.Media.INTERNAL_CONTENT_URI, "Movies", "Trip");
        put(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "WhatsApp Video", null);
        // The two Trip rows on different volumes are summed.
        assertEquals(2, AlbumUtility.countVideosInAlbum(context, "Trip"));
        // A row with no album is counted by its bucket name when looked up as an album.
        assertEquals(1, AlbumUtility.countVideosInAlbum(context, "WhatsApp Video"));
        assertEquals(2, AlbumUtility.countVideosInBucket(context, "Movies"));
        // Trip exists only as an album, so a bucket lookup finds nothing.
        assertEquals(0, AlbumUtility.countVideosInBucket(context, "Trip"));
    }
}
