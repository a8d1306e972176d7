/*
 * Shows the videos of one named album in a two-column selectable grid and opens a preview of the
 * chosen ones. A background task reads matching rows from both the external and internal video
 * stores, first by the album column and then, if nothing matches, by bucket display name, and
 * copies them into the items list the grid adapter also holds. The adapter reports selection
 * changes back here, which drive the header title and tick button. The preview fragment is built
 * once and reused, and its removal callback deselects the matching grid item.
 */
package im.rivers.client.file;

import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import im.rivers.client.R;
import im.rivers.client.binding.AppBarRecyclerBinding;
import im.rivers.client.common.AlertDialogBuilder;
import im.rivers.client.common.BaseConnectionFragment;
import im.rivers.client.common.ClickThrottle;
import im.rivers.client.util.NavigationManager;

import java.util.ArrayList;
import java.util.HashMap;

public class AlbumFragment extends BaseConnectionFragment implements View.OnClickListener, ProgressListener, SelectionListener {
    private LoadAlbumTask loadTask;
    private String albumName = "";
    private boolean hideCaption = false;
    private ArrayList<HashMap<String, String>> items = new ArrayList<>();
    private FileGridAdapter adapter;
    private AppBarRecyclerBinding binding;
    private VideoPreviewFragment previewFragment;
    private MediaResultListener listener;
    private ClickThrottle guard;
    /**
     * Runs when the preview reports a path. It maps the path back to its grid index, clears that
     * item's selection and its order badge; paths not in this album are ignored.
     */
    private SelectionCallback pathListener = new SelectionCallback() {
        @Override
        public void onSelected(String str, int position) {
            int index = indexOfPath(str);
            if (index == -1) {
                return;
            }
            adapter.setSelected(index, false);
            adapter.removeSelectionOrder(index);
        }
    };

    /**
     * Only the album name and caption flag go into the Bundle; the result listener is set directly
     * on the fragment field.
     */
    public static AlbumFragment newInstance(String albumName, boolean hideCaption, MediaResultListener listener) {
        AlbumFragment fragment = new AlbumFragment();
        Bundle args = new Bundle();
        args.putString("album_name", albumName);
        args.putBoolean("hide_caption", hideCaption);
        fragment.listener = listener;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            albumName = getArguments().getString("album_name");
            hideCaption = getArguments().getBoolean("hide_caption",false);
        }
        // Created once per instance, so a repeated onCreate keeps the same click throttle.
        if (guard == null) {
            guard = new ClickThrottle();
        }

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.albumfragment, container, false);
        binding.backButton.setOnClickListener((View v) -> goBack(v));

        binding.headerTitle.setText(albumName);

        binding.tickButton.setOnClickListener(this);

        // The adapter gets the same list object as items, so later in-place changes to items are
        // what the grid shows.
        adapter = new FileGridAdapter(items, true, getActivity());
        adapter.setSelectionListener(this); // set listener
        adapter.setSizeLimitListener(this); // set listener
        // The adapter is created first because the task's onPostExecute calls adapter.setItems.
        // That callback runs later on the main thread, so the adapter exists by then.
        loadTask = new LoadAlbumTask();
        loadTask.execute(new String[0]);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        binding.recyclerView.setLayoutManager(gridLayoutManager);
        binding.recyclerView.setAdapter(adapter);

        return binding.getRoot();
    }

    private void goBack(View v) {
        getActivity().onBackPressed();
    }


    /**
     * Click events are handled here. Opens the preview when the tick button is clicked.
     *
     * @param v The clicked view.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tick_button:
                // The tick opens the preview at index 0, the first path in selection order.
                if (adapter.getSelectedPositions().size() > 0) {
                    openPreview(0);
                }
                break;
        }
    }


    /**
     * When an album item is clicked then open preview fragment for the position of clicked item.
     *
     * @param position
     */
    @Override
    public void onItemChanged(int position) {
        // Reached from the adapter's row click, after the row was selected if it was not already
        // checked. The preview starts at the clicked path's place in the selected list: with
        // selections [a, b, c] and b clicked, pos is 1. With one selection, or if the path is not
        // found, pos stays 0.
        ArrayList<String> paths = getSelectedPaths();
        String pathAtPosition = items.get(position).get("path");
        int pos = 0;
        if (paths.size() > 1) {
            for (int i = 0; i < paths.size(); i++) {
                if (pathAtPosition.equals(paths.get(i))) {
                    pos = i;
                    break;
                }

            }
        }

        openPreview(pos);

        // Redraws the clicked cell so its checkbox and badge reflect the selection the adapter
        // just made.
        adapter.notifyItemChanged(position);

    }

    /**
     * Open Preview fragment with all currently selected paths and current position.
     *
     * @param position Index of item to open in preview.
     */
    private void openPreview(int position) {
        // The throttle drops rapid repeat taps, so only one preview push happens per burst.
        if (guard.isClickAllowed()) {
            ArrayList<String> paths = getSelectedPaths();

            // The first call builds the preview. Later calls push the same instance again after
            // updating its paths, position, caption flag and listener.
            if (previewFragment == null) {
                previewFragment = VideoPreviewFragment.newInstance(getSelectedPaths(), position, hideCaption, listener);
            } else {
                previewFragment.updateArguments(paths, position, hideCaption, listener);
            }

            // Set on every open so removals in the preview always reach this fragment's selection.
            previewFragment.setRemovalListener(pathListener);
            NavigationManager.getInstance().addFragment(previewFragment, true);
        }
    }

    /**
     * Returns index of the given item with path.
     *
     * @param path Path of file.
     * @return Index of path in current album.
     */
    private int indexOfPath(String path) {
        // Linear scan that skips entries without a path and returns the first match, or -1 when
        // the path is absent.
        for (int i = 0; i < items.size(); i++) {
            HashMap<String, String> map = items.get(i);
            if (map.get("path") == null) {
                continue;
            }
            if (map.get("path").equals(path)) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Retun list of currently selected items.
     *
     * @return Currently selected paths from this album.
     */
    private ArrayList<String> getSelectedPaths() {
        // Keys are indexes into items. The adapter's map keeps insertion order, so paths come out
        // in the order the items were selected.
        HashMap<Integer, Boolean> selectedPositions = adapter.getSelectedPositions();
        ArrayList<String> paths = new ArrayList<String>();
        for (Integer i : selectedPositions.keySet()) {
            paths.add(items.get(i).get("path"));
        }

        return paths;
    }


    /**
     * When item is selected/deselected from list, this callback is called. Check the size of {@param selectedMap}
     * to change app bar accordingly.
     *
     * @param selectedMap Currently selected positions.
     */
    @Override
    public void onSelectionChanged(HashMap<Integer, Boolean> selectedMap) {
        // With nothing selected, the header falls back to the album name and the tick hides.
        // Otherwise it shows the formatted count, e.g. 3 for three selections.
        if (selectedMap.size() == 0) {
            binding.headerTitle.setText(albumName);
            binding.tickButton.setVisibility(View.GONE);
        } else {
            binding.headerTitle.setText(String.format(getString(R.string.no_of_selected), selectedMap.size()));
            binding.tickButton.setVisibility(View.VISIBLE);
        }
    }


    /**
     * This method is called when the file size reaches the size limit specified.
     *
     * @param size  Current size of the file.
     * @param limit Limit to file size.
     */
    @Override
    public void onProgress(int size, int limit) {
        // Called by the adapter when a file's size in MB reaches the configured limit. The dialog
        // shows that limit, and its OK button takes no action of its own.
        final AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
        builder.setCanceledOnTouchOutside(true);
        builder.setTitleText(getString(R.string.alert_title_file_size_limit));
        builder.setMessageText(String.format(getString(R.string.alert_msg_file_size_limit), limit));
        builder.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        builder.show();
    }

    @Override
    public boolean handleBackPressed() {
        // The first back press with a selection only clears it and consumes the event. The next
        // press goes to the default handling.
        if (adapter.getSelectedPositions().size() > 0) {
            adapter.clearSelection();
            return true;
        }
        return super.handleBackPressed();
    }

    /**
     * This task used to load same album videos in a background thread.
     */
    class LoadAlbumTask extends AsyncTask {
        /**
         * Filled on the background thread and copied into items only in onFilesLoaded on the main
         * thread, so the adapter's list changes on the main thread alone.
         */
        private final ArrayList<HashMap<String, String>> loaded = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Empties the grid's data on the main thread before the background query starts.
            items.clear();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // execute received a String[] as its varargs array, so params is that String[] and the
            // cast holds.
            return loadAlbumFiles((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onFilesLoaded((String) result);
        }


        /**
         * Always returns "", and onFilesLoaded ignores it. When the fragment has no context,
         * nothing is loaded and the grid ends up empty.
         */
        protected String loadAlbumFiles(String... urls) {

            String path = "";
            Uri media_url = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            Uri internal_url = MediaStore.Video.Media.INTERNAL_CONTENT_URI;
            String album_column_name = MediaStore.Video.Media.ALBUM;
            String[] project = new String[]{
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.SIZE,
                    album_column_name,
                    MediaStore.Video.Media.DATE_MODIFIED
            };

            if (getContext() != null) {
                // The album name is bound as the selection argument, and each store is sorted
                // newest first.
                Cursor imagecursor = getContext().getContentResolver().query(media_url,
                        project, album_column_name + " = ?", new String[]{albumName}
                        , MediaStore.Video.Media.DATE_MODIFIED + " DESC");

                Cursor internal_imagecursor = getContext().getContentResolver().query(internal_url,
                        project, album_column_name + " = ?", new String[]{albumName}
                        , MediaStore.Video.Media.DATE_MODIFIED + " DESC");

                // MergeCursor yields all external rows before any internal ones, so the order is
                // newest first within each store, not across both.
                Cursor cursor = new MergeCursor(new Cursor[]{imagecursor, internal_imagecursor});

                while (cursor.moveToNext()) {
                    path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    String album = cursor.getString(cursor.getColumnIndexOrThrow(album_column_name));
                    String last_modified = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));
                    String date_modified = AlbumUtility.formatTimestamp(last_modified);
                    loaded.add(AlbumUtility.buildAlbumMap(album, path, last_modified, date_modified, null));

                }
                // The fallback runs only when neither store had a row matching the album column.
                // The first merged cursor is closed before the variable is reused.
                if (cursor.getCount() == 0) {
                    cursor.close();

                    // Fall back to matching by bucket name
                    album_column_name = MediaStore.Video.Media.BUCKET_DISPLAY_NAME;

                    // project was built before the column name changed, so it still holds the
                    // ALBUM column. The bucket name is used only in the selection, and these
                    // queries have no sort order.
                    Cursor c_cursor = getContext().getContentResolver().query(media_url,
                            project, album_column_name + " = ?", new String[]{albumName}, null);

                    Cursor c_internal_imagecursor = getContext().getContentResolver().query(internal_url,
                            project, album_column_name + " = ?", new String[]{albumName}
                            , null);

                    cursor = new MergeCursor(new Cursor[]{c_cursor, c_internal_imagecursor});

                    while (cursor.moveToNext()) {
                        path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                        // Reads ALBUM rather than the bucket name because only ALBUM is in the
                        // projection.
                        String album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ALBUM));
                        String last_modified = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));
                        String date_modified = AlbumUtility.formatTimestamp(last_modified);
                        loaded.add(AlbumUtility.buildAlbumMap(album, path, last_modified, date_modified, null));

                    }

                }

                // Closes whichever merged cursor is current: the first one, or the fallback one
                // after the first was closed above.
                cursor.close();

            }

            return "";
        }

        protected void onFilesLoaded(String result) {
            // Replaces contents in place so the list shared with the adapter stays the same
            // object.
            items.clear();
            items.addAll(loaded);
            adapter.setItems(items);
        }
    }

}
