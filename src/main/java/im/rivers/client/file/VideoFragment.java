/*
 * Lists the device's video albums in a two-column grid and opens an album's videos when one is
 * tapped. A background task reads external and internal video rows, newest first within each
 * store, and keeps the first row seen for each album name, using its path and date and a count of
 * that album's videos. Without storage read permission the task returns null, and the fragment
 * pops the back stack through the GalleryFragment entry instead of showing the grid. Taps arrive
 * as a position string, which is turned into that entry's album name and passed to a new
 * AlbumFragment with this fragment's caption flag and listener.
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
import im.rivers.client.binding.VideoFragmentBinding;
import im.rivers.client.common.ClickThrottle;
import im.rivers.client.roster.ContactListener;
import im.rivers.client.util.NavigationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * This fragment represents videos available on the device.
 */
public class VideoFragment extends Fragment {
    private AlbumAdapter adapter;
    private Context appContext;
    private LoadVideosTask loadTask;
    private ArrayList<HashMap<String, String>> videos = new ArrayList<>();
    private VideoFragmentBinding binding;
    private MediaResultListener listener;
    private boolean hideCaption = false;
    /**
     * Throttles album taps so a quick double tap opens one AlbumFragment.
     */
    private ClickThrottle guard = new ClickThrottle();

    /**
     * New instance of this fragment.
     *
     * @param listener the listener
     * @return New instance.
     */
    public static VideoFragment newInstance(MediaResultListener listener, boolean hideCaption) {
        VideoFragment fragment = new VideoFragment();
        fragment.listener = listener;
        Bundle args = new Bundle();
        args.putBoolean("hide_caption", hideCaption);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            hideCaption = getArguments().getBoolean("hide_caption",false);
        }
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.video_fragment, container, false);

        // The background queries, count lookups and string formatting all go through this
        // application context.
        appContext = getContext().getApplicationContext();

        // Started before the adapter exists. onPostExecute runs later on the main thread, by which
        // time the adapter is set.
        loadTask = new LoadVideosTask();
        loadTask.execute(new String[0]);

        adapter = new AlbumAdapter(appContext);
        adapter.setHasStableIds(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        binding.recyclerView.setLayoutManager(gridLayoutManager);
        binding.recyclerView.setAdapter(adapter);

        return binding.getRoot();
    }

    /**
     * This task is used to load videos in background from the device.
     */
    private class LoadVideosTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            videos.clear();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadVideos((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onVideosLoaded((String) result);
        }

        protected String loadVideos(String... urls) {

            // A null return is the permission-missing signal handled in onVideosLoaded, while ""
            // means the load ran.
            if (!(ActivityCompat.checkSelfPermission(appContext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                //Check Permission
                return null;
            }
            // Holds the path of the last accepted row and is used only to check that some row was
            // accepted. Until then, rows with an empty album name are skipped rather than given a
            // bucket name.
            String last_bucket = null;

            // Album names already handled. Because rows are newest first within each store and
            // external rows come first, the earliest row for a name supplies the cover path and
            // date.
            Map<String, String> buckets = new HashMap<String, String>();

            Uri mediaStore = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            Uri internalStore = MediaStore.Video.Media.INTERNAL_CONTENT_URI;
            String[] projection;

            String album_search = MediaStore.Video.Media.ALBUM;
            String album_bucket = MediaStore.Video.Media.BUCKET_DISPLAY_NAME;


            projection = new String[]{MediaStore.Video.Media.DATA, album_search, album_bucket, MediaStore.Video.Media.DATE_MODIFIED};

            Cursor imagecursor = appContext.getContentResolver().query(mediaStore,
                    projection, null, null
                    , MediaStore.Video.Media.DATE_MODIFIED + " DESC");

            Cursor internal_imagecursor = appContext.getContentResolver().query(internalStore,
                    projection, null, null
                    , MediaStore.Video.Media.DATE_MODIFIED + " DESC");

            Cursor cursor = new MergeCursor(new Cursor[]{imagecursor, internal_imagecursor});

            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                String album = cursor.getString(cursor.getColumnIndexOrThrow(album_search));
                boolean albumOk = false;

                // After the first accepted row, an empty album name falls back to the bucket
                // display name. albumOk then makes the count come from the bucket rather than the
                // album.
                if (!TextUtils.isEmpty(last_bucket) && (TextUtils.isEmpty(album))) {
                    album = cursor.getString(cursor.getColumnIndexOrThrow(album_bucket));
                    albumOk = true;
                }

                if (TextUtils.isEmpty(album)) {
                    continue;
                }

                if (buckets.containsKey(album)) {
                    continue;
                }

                last_bucket = path;

                // A zero count skips the entry, but the name is still recorded below, so later
                // rows with that name are skipped too.
                int count = (!albumOk) ? AlbumUtility.countVideosInAlbum(appContext, album) : AlbumUtility.countVideosInBucket(appContext, album);
                String last_modified = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));
                String date_modified = AlbumUtility.formatTimestamp(last_modified);
                if (count != 0) {
                    // The count is formatted into the videos_count string, e.g. 5 videos in that
                    // album.
                    videos.add(AlbumUtility.buildAlbumMap(album, path, last_modified, date_modified, String.format(appContext.getString(R.string.videos_count), count)));
                }
                buckets.put(album, "");
            }

            cursor.close();

            // Any non-null value means success. The rows were already added to videos on the
            // background thread.
            return "";
        }


        protected void onVideosLoaded(String result) {
            if (result == null) {
                // Leaving through the GalleryFragment entry removes this screen when videos cannot
                // be read.
                NavigationManager.getInstance().popBackStackInclusive(GalleryFragment.class.getSimpleName());
            } else {
                refreshAdapter();
            }
        }

        /**
         * This method is responsible for refreshing adapter with new data.
         */
        private void refreshAdapter() {
            // The listener is attached before the items so taps on the new rows are handled.
            adapter.setItemClickListener(clickListener);
            adapter.setItems(videos);
        }

        /**
         * Listener on {@link AlbumAdapter} to notify clicks on items.
         */
        private ContactListener clickListener = new ContactListener() {
            @Override
            public void onSearchSubmitted(String query) {
                if (!guard.isClickAllowed()) {
                    return;
                }
                int position = Integer.parseInt(query);
                HashMap<String, String> item = videos.get(position);
                // This name may be a bucket display name, which AlbumFragment also tries when no
                // album column matches.
                String album = item.get("album_name");

                NavigationManager.getInstance().addFragment(AlbumFragment.newInstance(album, hideCaption, listener), true);
            }
        };
    }

}
