/*
 * Shows the photos of one album in a two-column grid for selection. A background task queries the
 * MediaStore for that album's images on external and then internal storage and passes the rows to
 * FileGridAdapter. In multi-select mode, a tap or the tick button opens a single reused
 * ImagePreviewFragment with the selected paths, and deleting in the preview clears that selection
 * here through previewListener. In profile mode the tick button is hidden, and a tap opens
 * ImageCropFragment for that photo, whose saved path goes to the listener with no captions.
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

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import im.rivers.client.R;
import im.rivers.client.binding.AppBarRecyclerBinding;
import im.rivers.client.common.BaseConnectionFragment;
import im.rivers.client.common.ClickThrottle;
import im.rivers.client.common.ImageCropFragment;
import im.rivers.client.util.NavigationManager;

import java.util.ArrayList;
import java.util.HashMap;

public class PhotoGridFragment extends BaseConnectionFragment
        implements View.OnClickListener, SelectionListener {
    private AppBarRecyclerBinding binding;

    /**
     * Checked by openPreview, so a burst of taps opens the preview only when ClickThrottle allows
     * it.
     */
    private ClickThrottle permissions;
    /**
     * Filled only on the main thread by the load task. Adapter positions index into it.
     */
    private ArrayList<HashMap<String, String>> photos = new ArrayList<>();
    private FileGridAdapter gridAdapter;
    private String albumName = "";
    private MediaResultListener listener;
    private boolean profileSelection = false;
    private boolean hideCaption = false;

    /**
     * Kept after the first open, so later opens go through updateFiles and keep captions and crops
     * for paths that are still selected.
     */
    private ImagePreviewFragment previewFragment;
    private LoadPhotosTask loadTask;


    public static PhotoGridFragment newInstance(String albumName,
                                                MediaResultListener listener,
                                                boolean profileMode,
                                                boolean hideCaption){
        PhotoGridFragment fragment = new PhotoGridFragment();
        Bundle args = new Bundle();
        args.putString("album_name", albumName);
        args.putBoolean("profile_selection",profileMode);
        args.putBoolean("hide_caption",hideCaption);
        fragment.listener = listener;
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.albumName = getArguments().getString("album_name");
            this.hideCaption = getArguments().getBoolean("hide_caption", false);
            this.profileSelection = getArguments().getBoolean("profile_selection", false);
        }

        if (permissions == null) {
            permissions = new ClickThrottle();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.albumfragment, container, false);
        binding.backButton.setOnClickListener(this::onBackClicked);
        binding.headerTitle.setText(albumName);

        if (profileSelection) {
            binding.tickButton.setVisibility(View.GONE);
        } else {
            binding.tickButton.setOnClickListener(this);
        }
        gridAdapter = new FileGridAdapter(photos,
                !profileSelection,
                getActivity());
        gridAdapter.setSelectionListener(this);
        // Started on every view creation; the grid fills when the query finishes.
        loadTask = new LoadPhotosTask();
        loadTask.execute();
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),2);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(gridAdapter);
        return binding.getRoot();
    }

    private void onBackClicked(View view) {
        getActivity().onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tick_button) {
            if (gridAdapter.getSelectedPositions().size() > 0) {
                // The tick opens the preview on the first selected path.
                openPreview(0);
            }
        }
    }


    @Override
    public void onItemChanged(int itemPos) {
        // In profile mode, a saved crop pops the gallery and sends the listener one path with an
        // empty caption list. An error only pops the gallery.
        if (profileSelection) {
            NavigationManager.getInstance().addFragment(ImageCropFragment.newInstance(photos.get(itemPos).get("path"),
                    new ImageCropFragment.CropResultListener() {
                        @Override
                        public void onImageSaved(String path) {
                            NavigationManager.getInstance().popBackStackInclusive(GalleryFragment.class.getSimpleName());
                            ArrayList<String> files = new ArrayList<>();
                            ArrayList<String> captions = new ArrayList<>();
                            files.add(path);
                            listener.onFilesChosen(files, captions);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            NavigationManager.getInstance().popBackStackInclusive(GalleryFragment.class.getSimpleName());
                        }
                    }), true);
        } else {
            // The preview opens at the tapped path's place in the selection. Selected [p1, p2, p3]
            // with p2 tapped gives 1. With a single selection, or a path that is not selected, it
            // stays 0.
            ArrayList<String> files = getSelectedPaths();
            String clickedPath = photos.get(itemPos).get("path");
            int index = 0;

            for (int i = 0; files.size() > 1 && i < files.size(); i++) {
                if (clickedPath.equals(files.get(i))) {
                    index = i;
                    break;
                }
            }
            openPreview(index);
        }
    }

    private void openPreview(int index) {
        if (permissions.isClickAllowed()) {
            ArrayList<String> files = getSelectedPaths();
            // The first open creates the preview. Later opens reuse it, so captions and crops
            // stored in it carry over.
            if (previewFragment == null) {
                previewFragment = ImagePreviewFragment.newInstance(files, index, hideCaption, listener);
            } else {
                previewFragment.updateFiles(files, index, hideCaption, listener);
            }
            // Set on every open, so a delete in the preview clears the matching selection here.
            previewFragment.setRemoveListener(previewListener);

            NavigationManager.getInstance().addFragment(previewFragment, true, true);
        }
    }

    /**
     * Returns the item index that has the same given item path.
     */
    private int indexOfPath(String path) {
        for (int i = 0; i < photos.size(); i++) {
            HashMap<String,String> map = photos.get(i);
            if (map.get("path") != null
                    && map.get("path").equals(path)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Paths follow the iteration order of the selection map's keys, which is not necessarily the
     * order in which they were tapped.
     */
    private ArrayList<String> getSelectedPaths() {
        HashMap<Integer, Boolean> map = gridAdapter.getSelectedPositions();
        ArrayList<String> files = new ArrayList<>();
        for (int index : map.keySet()) {
            files.add(photos.get(index).get("path"));
        }
        return files;
    }

    @Override
    public void onSelectionChanged(HashMap<Integer, Boolean> selectedMap) {
        // With no selection, the album name and a hidden tick button come back. Otherwise the
        // title shows the count.
        if (selectedMap.size() == 0) {
            binding.headerTitle.setText(albumName);
            binding.tickButton.setVisibility(View.GONE);
        } else {
            binding.headerTitle.setText(String.format(getString(R.string.no_of_selected),selectedMap.size()));
            binding.tickButton.setVisibility(View.VISIBLE);
        }

    }

    private SelectionCallback previewListener = new SelectionCallback() {
        @Override
        public void onSelected(String path, int index) {
            // The preview's index is replaced by this grid's own position for the path. A path not
            // found here is ignored.
            index = indexOfPath(path);
            if (index == -1) return;
            gridAdapter.setSelected(index, false);
            gridAdapter.removeSelectionOrder(index);
        }
    };

    @Override
    public boolean handleBackPressed() {
        // With a selection active, the first back press only clears it, and a later press leaves.
        if (gridAdapter.getSelectedPositions().size() > 0) {
            gridAdapter.clearSelection();
            return true;
        }
        return super.handleBackPressed();
    }

    /**
     * Rows are gathered in the task's own list off the main thread and copied into photos in
     * onPostExecute on the main thread.
     */
    private class LoadPhotosTask extends AsyncTask<String, Void, String> {
        private final ArrayList<HashMap<String, String>> loaded = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            photos.clear();
        }

        @Override
        protected String doInBackground(String... params) {
            return queryImages(params);
        }

        @Override
        protected void onPostExecute(String media) {
            onImagesLoaded(media);
        }

        /**
         * Selects images whose bucket equals albumName, newest first within each volume.
         * MergeCursor puts all external rows before the internal ones, so the newest-first order
         * holds within each volume only.
         */
        protected String queryImages(String... params) {
            Uri external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Uri internal = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
            String[] proj = {
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.DATE_MODIFIED
            };
            Cursor externalCursor = null;
            Cursor internalCursor = null;
            // A detached fragment has no context; returning early leaves loaded empty, and the
            // grid is shown empty.
            if (getContext() == null) return "";
            externalCursor = getContext().getContentResolver().query(external, proj, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?",
                    new String[]{albumName}, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            internalCursor = getContext().getContentResolver().query(internal, proj, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?",
                    new String[]{albumName}, MediaStore.Images.Media.DATE_MODIFIED + " DESC");

            Cursor cursor = new MergeCursor(new Cursor[]{externalCursor, internalCursor});
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                String bucket = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                String dateStamp = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED));
                loaded.add(AlbumUtility.buildAlbumMap(bucket, path, dateStamp, AlbumUtility.formatTimestamp(dateStamp),null));
            }
            cursor.close();

            // The returned string is always empty; the rows travel in loaded.
            return "";
        }

        /**
         * Runs on the main thread: photos is replaced with the loaded rows, then handed to the
         * adapter.
         */
        protected void onImagesLoaded(String photo) {
            photos.clear();
            photos.addAll(loaded);
            gridAdapter.setItems(photos);
        }
    }
}
