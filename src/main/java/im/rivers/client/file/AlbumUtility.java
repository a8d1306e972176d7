/*
 * Counts images and videos in the device media store by album or bucket name, formats media-store
 * timestamps for display, and packs album fields into a string map. Each count method runs the
 * same selection against the external and internal content URIs. It merges the two cursors with a
 * MergeCursor so that getCount sums both result sets, then closes every cursor before returning.
 * The video-by-album count retries with the bucket display name when the album column matches
 * nothing. No state is kept between calls.
 */
package im.rivers.client.file;

import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.provider.MediaStore;

import im.rivers.backend.log.Log2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class AlbumUtility {
    /**
     * Returns a new map with the keys "album_name", "path", "timestamp", "date" and "count". The
     * max argument is stored under "count", and null arguments are stored as given.
     */
    public static HashMap<String, String> buildAlbumMap(String albumName,
                                                        String path,
                                                        String timeStamp,
                                                        String date,
                                                        String max) {
        HashMap<String, String> albumMap = new HashMap<>();
        albumMap.put("album_name", albumName);
        albumMap.put("path", path);
        albumMap.put("timestamp", timeStamp);
        albumMap.put("date", date);
        albumMap.put("count", max);
        return albumMap;
    }

    /**
     * Counts images whose bucket display name equals album exactly. The name is bound as a
     * selection argument rather than joined into the SQL text.
     */
    public static int countImagesInAlbum( Context context, String album){

        Uri externalImages = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Uri internalImages = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
        String[] projection = { MediaStore.Images.Media.BUCKET_DISPLAY_NAME };

        Cursor externalCursor= context.getContentResolver().query(externalImages,
                projection,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME
                +" = ?",new String[] {album} ,null);
        Cursor internalCursor= context.getContentResolver().query(internalImages,
                projection,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME
                +" = ?",new String[] {album} ,null);

        // A MergeCursor reports the sum of its cursors' counts, so one getCount covers both
        // volumes. Example: 12 external matches and 3 internal matches give 15.
        MergeCursor mergedImages=new MergeCursor(new Cursor[] {externalCursor, internalCursor });

        int count=mergedImages.getCount();

        // The count is read before closing, so the returned value does not depend on any cursor
        // still being open.
        externalCursor.close();
        internalCursor.close();
        mergedImages.close();

        return count;

    }

    /**
     * Parses seconds since the epoch, as MediaStore's DATE_MODIFIED holds them. Null or
     * non-numeric input falls back to the current time and is logged. The output format
     * "dd/MM HH:mm" has no year and uses the default locale and time zone.
     */
    public static String formatTimestamp(String time){
        long millis;
        try
        {
            // Seconds are scaled to the milliseconds that Date expects. Example: "90" becomes
            // 90000.
            millis=Long.parseLong(time) * 1000;
        }
        catch (NumberFormatException e)
        {
            // A bad value shows the current time instead of failing the caller.
            millis= System.currentTimeMillis();
            Log2.error("AlbumUtility", "Exception in converToTime: "+ time);
        }
        Date date = new Date(millis);
        // A new formatter is built on each call, so no formatter state is shared between calls.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM HH:mm");
        return format.format(date);
    }

    /**
     * Counts videos whose ALBUM column equals albumName on both volumes. If that total is zero, it
     * counts videos whose bucket display name equals albumName instead. Example: no album matches,
     * and 4 external plus 1 internal bucket matches, return 5.
     */
    public static int countVideosInAlbum( Context context, String albumName){

        Uri externalVideos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Uri internalVideos = MediaStore.Video.Media.INTERNAL_CONTENT_URI;
        String[] projection = { MediaStore.Video.Media.ALBUM, MediaStore.Video.Media.BUCKET_DISPLAY_NAME };

        Cursor externalCursor= context.getContentResolver().query(externalVideos,
                projection,
                MediaStore.Video.Media.ALBUM
                        +" = ?",new String[] {albumName} ,null);
        Cursor internalCursor= context.getContentResolver().query(internalVideos,
                projection,
                MediaStore.Video.Media.ALBUM
                        +" = ?",new String[] {albumName} ,null);

        MergeCursor mergedVideos=new MergeCursor(new Cursor[] {externalCursor, internalCursor });

        int count = mergedVideos.getCount();

        // fall back to the bucket name when no video carries the album name
        if(count == 0){
            // Closing the MergeCursor also closes the two cursors it wraps. The first pair is
            // therefore released before the variables point at the bucket-name pair.
            mergedVideos.close();
            externalCursor= context.getContentResolver().query(externalVideos,
                    projection,
                    MediaStore.Video.Media.BUCKET_DISPLAY_NAME
                            +" = ?",new String[] {albumName} ,null);
            internalCursor= context.getContentResolver().query(internalVideos,
                    projection,
                    MediaStore.Video.Media.BUCKET_DISPLAY_NAME
                            +" = ?",new String[] {albumName} ,null);
            mergedVideos=new MergeCursor(new Cursor[] {externalCursor, internalCursor });
            count=mergedVideos.getCount();
        }

        // These are the bucket-name cursors when the fallback ran, and the album-name cursors
        // otherwise.
        externalCursor.close();
        internalCursor.close();
        mergedVideos.close();

        return count;

    }

    /**
     * Counts videos on both volumes whose bucket display name equals bucketName exactly. Only the
     * row count is used, not the projected columns.
     */
    public static int countVideosInBucket( Context context, String bucketName){

        Uri externalVideos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Uri internalVideos = MediaStore.Video.Media.INTERNAL_CONTENT_URI;
        String[] projection = { MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE };

        Cursor externalCursor= context.getContentResolver().query(externalVideos,
                projection,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME
                        +" = ?",new String[] {bucketName} ,null);
        Cursor internalCursor= context.getContentResolver().query(internalVideos,
                projection,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME
                        +" = ?",new String[] {bucketName} ,null);

        MergeCursor mergedVideos=new MergeCursor(new Cursor[] {externalCursor, internalCursor });

        int count = mergedVideos.getCount();

        externalCursor.close();
        internalCursor.close();
        mergedVideos.close();

        return count;

    }

}
