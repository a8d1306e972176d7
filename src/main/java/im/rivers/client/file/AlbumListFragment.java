/*
 * Shows the device's image albums in a two-column grid and opens a photo grid for the tapped
 * album. A background task reads image rows from both the external and internal media stores. It
 * keeps one entry per bucket name, with that bucket's newest image as cover and a photo count, and
 * hands the filled list to the adapter when it finishes. Without storage read permission the task
 * yields null, and the gallery screens are popped off the back stack instead. The result listener
 * and the caption and profile flags are passed unchanged to each photo grid opened.
 */
package im.rivers.client.file;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import im.rivers.client.R;
import im.rivers.client.binding.PhotoFragmentBaseBinding;
import im.rivers.client.common.ClickThrottle;
import im.rivers.client.roster.ContactListener;
import im.rivers.client.util.NavigationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AlbumListFragment extends Fragment {
    private PhotoFragmentBaseBinding binding;
    /**
     * Filled on the load task's worker thread after onPreExecute clears it on the main thread; the
     * adapter receives it only in onPostExecute.
     */
    private ArrayList<HashMap<String, String>> albums = new ArrayList<HashMap<String, String>>();
    private AlbumAdapter adapter;
    /**
     * Album taps go through isClickAllowed, and only taps it allows open a photo grid.
     */
    private ClickThrottle permissionMonitor = new ClickThrottle();
    private Context context;
    private AlbumLoadTask loadTask;
    private MediaResultListener albumListener;
    private boolean hideCaption = false;
    private boolean profileSelection = false;
    private ContactListener albumClickListener = new ContactListener() {
        @Override
        public void onSearchSubmitted(String query) {

            if (permissionMonitor.isClickAllowed()) {
                // The query carries the tapped position as text, e.g. "3" opens albums.get(3); a
                // non-numeric value would throw NumberFormatException.
                int pos = Integer.parseInt(query);
                NavigationManager.getInstance().addFragment(PhotoGridFragment.newInstance(albums.get(pos).get("album_name"), albumListener, profileSelection, hideCaption), true);
            }
        }
    };

    /**
     * Used for general media picking; profile_selection is left unset, so onCreate reads it as
     * false.
     */
    public static AlbumListFragment newInstance(MediaResultListener listener, boolean hideCaption) {
        AlbumListFragment fragment = new AlbumListFragment();
        fragment.albumListener = listener;
        Bundle args = new Bundle();
        args.putBoolean("hide_caption", hideCaption);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Used for profile picture selection: sets profile_selection and leaves hide_caption unset,
     * which onCreate reads as false.
     */
    public static AlbumListFragment newInstance(MediaResultListener listener) {
        AlbumListFragment fragment = new AlbumListFragment();
        fragment.albumListener = listener;
        Bundle args = new Bundle();
        args.putBoolean("profile_selection", true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
        // A fragment built without arguments keeps both flags at their false defaults.
        if (getArguments() != null) {
            profileSelection = getArguments().getBoolean("profile_selection");
            hideCaption = getArguments().getBoolean("hide_caption", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.inflate(inflater, R.layout.photo_fragment, container, false);
        // Stored for the load task, which uses it on its worker thread for the permission check,
        // the queries and string lookups.
        context = getActivity().getApplicationContext();
        // Started before the adapter is created; onPostExecute runs on the main thread, so it
        // cannot run until this method has returned and assigned adapter.
        loadTask = new AlbumLoadTask();
        loadTask.execute();
        adapter = new AlbumAdapter(context);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(adapter);
        return binding.getRoot();
    }

    /**
     * Called only after a successful load; hands the filled album list and the tap handler to the
     * adapter.
     */
    private void bindAdapter() {
        adapter.setItemClickListener(albumClickListener);
        adapter.setItems(albums);
    }

    private class AlbumLoadTask extends AsyncTask<String, String, String> {

        protected String queryAlbums(String... strings) {
            // Returning null is the task's signal for missing permission; onAlbumsLoaded then pops
            // the gallery instead of binding.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                return null;
            // Used only as a set of bucket names already handled; the stored value is ignored.
            Map<String, String> albumSet = new HashMap<>();
            Uri externalImages = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Uri internalImages = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.Images.ImageColumns.DATA,
                    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.DATE_MODIFIED};

            // Both queries sort newest first by DATE_MODIFIED, so the first row seen for a bucket
            // within a cursor is its most recent image.
            final Cursor internalCursor = context.getContentResolver().query(internalImages, projection, null, null, MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC");
            final Cursor externalCursor = context.getContentResolver().query(externalImages, projection, null, null, MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC");
            // External rows are read before internal ones, so a bucket name present in both takes
            // its cover and date from the external store.
            Cursor merged = new MergeCursor(new Cursor[]{externalCursor, internalCursor});
            while (merged.moveToNext()) {
                String album = merged.getString(merged.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                // Rows with a null or empty bucket name belong to no album and are skipped.
                if (TextUtils.isEmpty(album))
                    continue;
                // Example: rows Camera@300, Screenshots@250, Camera@200 produce Camera with its
                // 300 image as cover, then Screenshots; the second Camera row is skipped.
                if (!albumSet.containsKey(album)) {
                    String cover = merged.getString(merged.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
                    String dateTaken = merged.getString(merged.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_MODIFIED));
                    // Albums whose count comes back as 0 are left out but still recorded in
                    // albumSet, so later rows of that bucket don't repeat the count lookup.
                    int count = AlbumUtility.countImagesInAlbum(context, album);
                    if (count != 0)
                        albums.add(AlbumUtility.buildAlbumMap(album, cover, dateTaken, AlbumUtility.formatTimestamp(dateTaken), String.format(context.getString(R.string.photos_count), count)));
                    albumSet.put(album, "");
                }
            }
            merged.close();
            // Any non-null value means success; onAlbumsLoaded only tests for null.
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            onAlbumsLoaded(s);
        }

        @Override
        protected String doInBackground(String... strings) {
            return queryAlbums(strings);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so a reload starts from an empty list
            // instead of appending duplicates.
            albums.clear();
        }

        protected void onAlbumsLoaded(String status) {
            // Pops back to and including the GalleryFragment entry, so nothing is bound.
            if (status == null)
                NavigationManager.getInstance().popBackStackInclusive(GalleryFragment.class.getSimpleName());
            else
                bindAdapter();
        }
    }
}
