package im.rivers.backend.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import im.rivers.backend.BackendApplication;
import im.rivers.backend.message.DocumentType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.UUID;

/**
 * Where the app keeps its files, and the file, name and type helpers around them. Sent and
 * received files live in one "River" folder of the app's files, named by the last segment of
 * their URL or path; thumbnails in a folder below it.
 */
public class FileUtils {

    private static final int MAX_IMAGE_SIDE = 1280;

    private static File dir(File parent, String name) {
        File dir = new File(parent, name);
        dir.mkdirs();
        return dir;
    }

    public static File getMediaDirectory() {
        return dir(BackendApplication.getInstance().getFilesDir(), "River");
    }

    public static File getPicturesDir() {
        File pictures = BackendApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (pictures == null) return dir(getMediaDirectory(), "Pictures");
        pictures.mkdirs();
        return pictures;
    }

    public static File getProfileDir() {
        return dir(getMediaDirectory(), "Profile");
    }

    /**
     * "https://host/files/a.jpg?x=1" and "/sdcard/a.jpg" both give "a.jpg".
     */
    public static String getFileName(String path) {
        if (path == null) return null;
        int query = path.indexOf('?');
        if (query >= 0) path = path.substring(0, query);
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static String getFileNameFromPath(String path) {
        return getFileName(path);
    }

    public static File getRiverFile(String urlOrName) {
        return new File(getMediaDirectory(), getFileName(urlOrName));
    }

    public static String getRiverFilePath(String urlOrName) {
        return getRiverFile(urlOrName).getAbsolutePath();
    }

    public static File getLocalFile(String name) {
        return getRiverFile(name);
    }

    public static String getVoiceFilePath(String fileName) {
        return getRiverFilePath(fileName);
    }

    public static File getThumbnailFile(String urlOrName) {
        return new File(dir(getMediaDirectory(), "Thumbnails"), getFileName(urlOrName));
    }

    public static String generateFileName() {
        return "River_" + UUID.randomUUID().toString().replace("-", "");
    }

    public static String nextUniqueName() {
        return generateFileName();
    }

    public static String newImageFileName() {
        return generateFileName() + ".jpg";
    }

    public static String generateJpegName() {
        return newImageFileName();
    }

    /**
     * Deletes a file of the River folder by name.
     */
    public static boolean deleteFile(String fileName) {
        return !TextUtils.isEmpty(fileName) && getRiverFile(fileName).delete();
    }

    public static boolean deleteFilePath(String path) {
        return !TextUtils.isEmpty(path) && new File(path).delete();
    }

    /**
     * Whole megabytes, rounded down: a 1.9 MB file gives 1, a missing file 0.
     */
    public static int getFileSizeMb(String path) {
        return (int) (new File(path).length() / (1024 * 1024));
    }

    private static String getExtension(String name) {
        name = getFileName(name);
        if (name == null || name.lastIndexOf('.') < 0) return name;
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /**
     * From the extension: "a.pdf" gives "application/pdf". Unknown names give
     * "application/octet-stream".
     */
    public static String getMimeTypeFromName(String name) {
        String ext = getExtension(name);
        String mime = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        if (mime == null && name != null) mime = URLConnection.guessContentTypeFromName(getFileName(name));
        return mime != null ? mime : "application/octet-stream";
    }

    public static boolean isVideoFile(String path) {
        return getMimeTypeFromName(path).startsWith("video/");
    }

    /**
     * From a URL, path, file name or bare extension: "report.docx" gives DOC, "x.png" UNKNOWN.
     */
    public static DocumentType getDocumentType(String urlOrExtension) {
        String ext = getExtension(urlOrExtension);
        if (!TextUtils.isEmpty(ext)) {
            ext = ext.toUpperCase();
            for (DocumentType type : DocumentType.values()) {
                if (!type.getExtension().isEmpty() && ext.startsWith(type.getExtension())) {
                    return type;
                }
            }
        }
        return DocumentType.UNKNOWN;
    }

    /**
     * A content URI is typed by its provider's mime type; anything else as a path.
     */
    public static DocumentType getDocumentTypeFromUri(String uriOrPath, Context context) {
        if (uriOrPath != null && uriOrPath.startsWith(ContentResolver.SCHEME_CONTENT) && context != null) {
            String mime = context.getContentResolver().getType(Uri.parse(uriOrPath));
            String ext = mime == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
            return getDocumentType(ext);
        }
        return getDocumentType(uriOrPath);
    }

    public static String getUriMimeType(Context context, Uri uri) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String mime = context.getContentResolver().getType(uri);
            if (mime != null) return mime;
        }
        return getMimeTypeFromName(uri.getPath());
    }

    public static boolean isUriAccessible(Uri uri) {
        if (uri == null) return false;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (InputStream in = BackendApplication.getInstance().getContentResolver().openInputStream(uri)) {
                return in != null;
            } catch (Exception e) {
                return false;
            }
        }
        return new File(uri.getPath()).canRead();
    }

    /**
     * The file system path of a file URI, or of a content URI whose provider gives one; else null.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    public static String getPath(Context context, Uri uri) {
        return getPathFromUri(context, uri);
    }

    public static String getDisplayName(Uri uri, Context context) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception ignored) {
        }
        return uri.getLastPathSegment();
    }

    /**
     * Copies a content URI into the River folder and returns the copy's path, or null on failure.
     */
    public static String copyContentUriToFile(Context context, Uri uri, String mimeType) {
        String ext = mimeType == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        File dest = getRiverFile(generateFileName() + (ext != null ? "." + ext : ""));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return dest.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes the bitmap as a new JPEG in the River folder, named after key, and returns its path;
     * null when writing fails.
     */
    public static String saveBitmapAsJpeg(Bitmap bitmap, String key) {
        String base = getFileName(key);
        if (base != null && base.lastIndexOf('.') > 0) base = base.substring(0, base.lastIndexOf('.'));
        File dest = getRiverFile(base + "_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(dest)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out) ? dest.getAbsolutePath() : null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Scales the image so that its longer side is at most 1280 pixels and writes it as a JPEG named
     * name in the River folder, returning that path. Throws when the image can't be read or written.
     */
    public static String resizeImage(String filePath, String name) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap == null) throw new IOException("Not an image: " + filePath);
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side > MAX_IMAGE_SIDE) {
            float scale = (float) MAX_IMAGE_SIDE / side;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }
        File dest = getRiverFile(name);
        try (OutputStream out = new FileOutputStream(dest)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
                throw new IOException("Could not write image: " + dest);
            }
        }
        return dest.getAbsolutePath();
    }

    public static Bitmap loadThumbnail(String urlOrName) {
        File file = getThumbnailFile(urlOrName);
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    public static Bitmap decodeBitmap(String urlOrName) {
        File file = getRiverFile(urlOrName);
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    /**
     * Tells the media scanner about a new file so that galleries list it.
     */
    public static void scanMediaFile(File file) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        BackendApplication.getInstance().sendBroadcast(intent);
    }

    public static void scanFile(File file) {
        scanMediaFile(file);
    }
}
