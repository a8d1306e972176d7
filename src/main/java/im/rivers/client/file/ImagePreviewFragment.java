/*
 * Full-screen preview of the chosen images before they are sent. A ViewPager shows one page
 * fragment per file path, and a horizontal thumbnail strip, present only with two or more files,
 * jumps between pages. A single caption field edits the caption of whichever page is current.
 * Captions and crops are kept in maps keyed by path, and crops come back from ImageCropFragment
 * and are shown on their page. On send, crop bitmaps are saved as JPEGs whose paths replace the
 * originals, then the listener gets the files and the captions in file order. Captions survive
 * view recreation by passing through the arguments bundle, which must be set by newInstance or
 * updateFiles before the view is created.
 */
package im.rivers.client.file;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.jsibbold.zoomage.ZoomageView;

import im.rivers.backend.util.FileUtils;
import im.rivers.client.ImageLoader;
import im.rivers.client.R;
import im.rivers.client.binding.ImageInputBaseBinding;
import im.rivers.client.common.BaseConnectionFragment;
import im.rivers.client.common.ImageCropFragment;
import im.rivers.client.util.NavigationManager;
import im.rivers.client.util.KeyboardUtils;
import im.rivers.client.util.UiHelper;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class ImagePreviewFragment
        extends BaseConnectionFragment
        implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private ImageInputBaseBinding binding;
    private ArrayList<String> files;
    /**
     * Keyed by file path. onViewCreated rebuilds it in the order of files, so collectCaptions
     * returns captions in the same order as the paths.
     */
    private LinkedHashMap<String,String> captions;
    /**
     * May be out of range; onViewCreated and onResume then fall back to the first page.
     */
    private int selectedIndex;
    private MediaResultListener resultListener;
    private PreviewPagerAdapter pagerAdapter;
    /**
     * Crop results keyed by the original file path. A ConcurrentHashMap lets removeStaleCrops
     * remove entries while it iterates over keySet without a ConcurrentModificationException.
     */
    private ConcurrentHashMap<String,CroppedImage> croppedImages = new ConcurrentHashMap<>();

    private ImageStripAdapter thumbnailAdapter;
    private SelectionCallback removeListener;
    /**
     * Gates the caption TextWatcher, so text set by code during setup and teardown does not
     * overwrite a stored caption.
     */
    private boolean captionEnabled;
    private boolean launchedByCamera;


    public static ImagePreviewFragment newInstance(ArrayList<String> files,
                                                   int selectedIndex,
                                                   boolean hideCaption,
                                                   MediaResultListener listener) {
        // Gallery entry point: launched_by_camera is stored as false.
        return newInstance(files, selectedIndex, false, hideCaption, listener);
    }

    public static ImagePreviewFragment newInstance(ArrayList<String> files,
                                                   int selectedIndex,
                                                   boolean launchedByCamera,
                                                   boolean hideCaption,
                                                   MediaResultListener listener) {
        ImagePreviewFragment fragment = new ImagePreviewFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("files", files);
        args.putInt("selected_file", selectedIndex);
        args.putBoolean("launched_by_camera", launchedByCamera);
        args.putBoolean("hide_caption", hideCaption);
        // A listener cannot go into the Bundle, so it is set directly on the new instance.
        fragment.resultListener = listener;
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Reuses this instance for a new selection. It rewrites the same argument keys that
     * newInstance sets, except launched_by_camera, which keeps its earlier value. Crops for paths
     * that are no longer selected are dropped. Saved captions stay in the "captions" argument and
     * are filtered against the new list in onViewCreated.
     */
    public void updateFiles(ArrayList<String> files,
                                                   int selectedIndex,
                                                   boolean hideCaption,
                                                   MediaResultListener listener) {
        Bundle args;
        if (getArguments() != null) {
            args = getArguments();
        } else {
            args = new Bundle();
            setArguments(args);
        }

        args.putStringArrayList("files", files);
        args.putInt("selected_file", selectedIndex);
        args.putBoolean("hide_caption", hideCaption);
        removeStaleCrops(files);
        this.resultListener = listener;
    }


    /**
     * A null list leaves every crop in place. Example: crops for a and b with files [b, c] leave
     * only the crop for b.
     */
    private void removeStaleCrops(ArrayList<String> files) {
        if (files != null) {
            for (String path : croppedImages.keySet()
                    ) {
                if (!files.contains(path)) {
                    croppedImages.remove(path);
                }
            }
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read on every view creation, so values written by updateFiles take effect when the
        // reused fragment is shown again.
        if (getArguments() != null) {
            this.files = getArguments().getStringArrayList("files");
            this.selectedIndex = getArguments().getInt("selected_file",0);
            this.launchedByCamera = getArguments().getBoolean("launched_by_camera",false);

        }
        // Off while the view is built; onResume turns it on.
        captionEnabled = false;
        binding = DataBindingUtil.inflate(inflater,R.layout.image_preview_fragment,container,false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.backButton.setOnClickListener(this);
        binding.cropButton.setOnClickListener(this);
        binding.deleteButton.setOnClickListener(this);
        updateVisibility();

        int index;
        // An out-of-range selected index opens the first page.
        if (selectedIndex >= 0 && selectedIndex < files.size()) {
            index = selectedIndex;
        } else {
            index = 0;
        }

        // The strip is used only with two or more files. A single file has no page changes, so
        // captions are enabled here.
        if (files.size() > 1) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false);
            binding.rvImageStrip.setLayoutManager(layoutManager);
            thumbnailAdapter = new ImageStripAdapter(getActivity(), files, index, new ImageStripAdapter.OnImageSelectedListener() {
                        @Override
                        public void onImageSelected(int position, String path) {
                            binding.viewPager.setCurrentItem(position);
                        }
                    });
            binding.rvImageStrip.setAdapter(thumbnailAdapter);
        } else {
            captionEnabled = true;
        }

        // Keeps the pager out of the parent's saved view state; its pages are rebuilt from files
        // each time.
        binding.viewPager.setSaveFromParentEnabled(false);
        pagerAdapter = new PreviewPagerAdapter(getChildFragmentManager());

        if (getArguments() != null) {
            // Written by onDestroyView. The stored LinkedHashMap is a HashMap subclass, so the
            // cast holds for it.
            Serializable captionsMap = getArguments().getSerializable("captions");
            if (captionsMap != null) {
                captions = new LinkedHashMap<>((HashMap<String,String>)captionsMap);
            }
        }
        if (captions == null) {
            captions = new LinkedHashMap<>();
        }

        // Rebuilds captions in file order, with one entry per file: a removed path is dropped and
        // a new path gets "". Example: stored {b:"hi", x:"old"} with files [a, b] becomes {a:"",
        // b:"hi"}.
        LinkedHashMap<String,String> _captions = new LinkedHashMap<>();
        for (int i = 0; i < files.size(); i++) {
            if (captions.get(files.get(i)) != null) {
                _captions.put(files.get(i), captions.get(files.get(i)));
            } else {
                _captions.put(files.get(i), "");
            }
            pagerAdapter.addPage(PreviewPageFragment.newInstance(this.files.get(i)));
        }

        captions.clear();
        captions.putAll(_captions);
        _captions.clear();


        binding.captionInput.setText("");
        // The limit equals the number of files, so every page stays loaded around the current one.
        binding.viewPager.setOffscreenPageLimit(this.files.size());
        binding.viewPager.addOnPageChangeListener(this);
        binding.viewPager.setAdapter(pagerAdapter);
        binding.captionInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Empty text is stored as "". Clearing the field removes the page's earlier
                // caption.
                if (captionEnabled) {
                    int current_page = binding.viewPager.getCurrentItem();
                    // The pager's current item indexes files directly, because pages were added in
                    // the same order as files.
                    captions.put(files.get(current_page), charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // When hidden, the field stays empty and every caption is "".
        if (getArguments() != null && getArguments().getBoolean("hide_caption",false)) {
            binding.captionInput.setVisibility(View.GONE);
        }

    }



    @Override
    public void onResume() {
        super.onResume();

        // Repeats the range check from onViewCreated and moves the pager. On page 0 the pager is
        // already at that item, so no page-change callback fills the caption, and it is set here.
        int index;
        if (selectedIndex >= 0
                && selectedIndex < files.size()) {
            index = selectedIndex;
        } else {
            index = 0;
        }
        binding.viewPager.setCurrentItem(index);

        if (index == 0) {
            binding.captionInput.setText(captions.get(files.get(0)) != null ? captions.get(files.get(0)) : "");
        }
        // From here on, typing is stored for the current page.
        captionEnabled = true;

    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        UiHelper.setStatusBarColor(getActivity(), ContextCompat.getColor(getContext(), R.color.black));

    }


    @Override
    public void onDestroyView() {
        // Captions are disabled before clearing the field, so the empty text does not wipe the
        // current page's caption.
        if (this.binding != null) {
            captionEnabled = false;
            this.binding.captionInput.setText("");
        }
        if (getArguments() != null) {
            // The next onViewCreated reads this back to restore captions.
            getArguments().putSerializable("captions", captions);
        }
        // Undoes the black status bar set in onActivityCreated and closes the keyboard before the
        // view goes.
        UiHelper.setStatusBarColor(getActivity(), ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
        KeyboardUtils.hideKeyboard(getActivity());
        super.onDestroyView();
    }

    /**
     * Send is only wired when there is a listener. Add-file is hidden for camera launches and
     * otherwise acts as back.
     */
    private void updateVisibility() {
        binding.imageInputLayout.setVisibility(View.VISIBLE);

        if (resultListener != null) {
            binding.fileSend.setOnClickListener(this);
        }
        if (files.size() > 1) {
            binding.rvImageStrip.setVisibility(View.VISIBLE);

        } else {
            binding.rvImageStrip.setVisibility(View.GONE);
        }

        if (launchedByCamera) {
            binding.addFile.setVisibility(View.GONE);
        } else {
            binding.addFile.setOnClickListener(this);
        }

    }

    /**
     * Each crop is written with FileUtils.saveBitmapAsJpeg under its original path as the key. An
     * empty returned path counts as failure: the gallery is popped, a toast is shown and nothing
     * is sent. On success the saved path replaces the original at the same index, so files [a, b]
     * with b cropped to t gives [a, t].
     */
    private void finishEdit() {
        boolean failed = false;
        for(String key : croppedImages.keySet()) {
            String tempPath = FileUtils.saveBitmapAsJpeg(croppedImages.get(key).getBitmap(),key);
            if(TextUtils.isEmpty(tempPath)) {
                failed = true;
                NavigationManager.getInstance().popBackStackInclusive(GalleryFragment.class.getSimpleName());
                Toast.makeText(getActivity(), getString(R.string.file_not_found), Toast.LENGTH_SHORT).show();
                break;
            } else {
                int index = files.indexOf(key);
                if(index > -1) {
                    files.remove(index);
                    files.add(index,tempPath);
                }
            }
        }

        if(!failed) {
            // Captions are still keyed by the original paths, but collectCaptions uses the map's
            // order, which matches the order of files.
            resultListener.onFilesChosen(files,collectCaptions(captions));
            NavigationManager.getInstance().popBackStackInclusive(GalleryFragment.class.getSimpleName());
        }
    }




    /**
     * Returns the values in the map's iteration order. For the LinkedHashMap built in
     * onViewCreated, that is file order; removals keep the rest in order.
     */
    private ArrayList<String> collectCaptions(HashMap<String,String> captions) {
        ArrayList<String> collectedCaptions = new ArrayList<>();
        for (String key : captions.keySet()
                ) {
            collectedCaptions.add(captions.get(key));

        }
        return collectedCaptions;
    }





    @Override
    public void onClick(View view) {
        // Back and add-file both just go back.
        if (view == binding.backButton || binding.addFile == view) {
            getActivity().onBackPressed();
        } else if (view == binding.fileSend) {

            // Any crop must be saved to a file first, so the listener gets real paths.
            if(croppedImages.size() > 0){
                finishEdit();
            } else {
                resultListener.onFilesChosen(files,collectCaptions(captions));
                NavigationManager.getInstance().popBackStackInclusive(GalleryFragment.class.getSimpleName());
            }

        } else if (view == binding.cropButton) {
            // Passes the current path and its earlier crop, or null if it has none.
            NavigationManager.getInstance().addFragment(ImageCropFragment.newInstance(files.get(binding.viewPager.getCurrentItem()),
                    croppedImages.get(files.get(binding.viewPager.getCurrentItem())),
                    true,new ImageCropFragment.CropResultListener() {
                        @Override
                        public void onCropped(CroppedImage image) {
                            // Stored under the page that is current when the result arrives, then
                            // shown on that page.
                            croppedImages.put(files.get(binding.viewPager.getCurrentItem()),image);
                            pagerAdapter.getPage(binding.viewPager.getCurrentItem()).setCroppedImage(image);

                        }

                        @Override
                        public void onImageSaved(String path) {

                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }
                    }), true);

        } else if (view == binding.deleteButton) {
            // Remove selected file
            int currentPos = binding.viewPager.getCurrentItem();
            // Lets the opener deselect the same path in its own list.
            String currentPath = files.get(currentPos);
            if (removeListener != null) {
                removeListener.onSelected(currentPath, currentPos);
            }
            croppedImages.remove(currentPath);
            captions.remove(currentPath);
            // The thumbnail goes first, and its remaining count decides whether pages are left.
            // With a single file there is no strip, so the fragment goes back.
            removeThumbnail(currentPos);

            // After the page leaves the list, notifyDataSetChanged asks getItemPosition, which
            // returns POSITION_NONE for the removed fragment, so the pager drops it.
            if (thumbnailAdapter!=null && thumbnailAdapter.getItemCount() >= 1) {
                pagerAdapter.removePage(currentPos);
                pagerAdapter.notifyDataSetChanged();
                int newPos = binding.viewPager.getCurrentItem();
                // Shows the stored caption of the page that is now current.
                if (newPos != -1 && captions.size() > 0) {
                    PreviewPageFragment fragment = pagerAdapter.getPage(newPos);
                    String caption = captions.get(fragment.path) != null ? captions.get(fragment.path) : "";
                    binding.captionInput.setText(caption);
                }
            } else {
                getActivity().onBackPressed();
            }

            // A file from a camera launch is also deleted from storage.
            if (launchedByCamera) {
                FileUtils.deleteFilePath(currentPath);
            }
        }
    }

    /**
     * No-op for -1, for a missing strip, or for an empty strip.
     */
    private void removeThumbnail(int currentPos) {
        if (currentPos == -1
                || thumbnailAdapter == null
                || thumbnailAdapter.getItemCount() <= 0) {
            return;
        }
        thumbnailAdapter.removeItem(currentPos);

    }



    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Moves the strip highlight to the page, enables captions, and loads that page's stored
     * caption, or "" if it has none.
     */
    @Override
    public void onPageSelected(int position) {
        thumbnailAdapter.setSelectedPosition(position);
        captionEnabled = true;
        setCaptionText(!TextUtils.isEmpty(files.get(position)) && captions.get(files.get(position)) != null ? captions.get(files.get(position)) : "");
    }

    private void setCaptionText(String text) {
        this.binding.captionInput.setText(text);
        // Puts the cursor at the end of the loaded caption.
        this.binding.captionInput.setSelection(text.length());
    }

    public void setRemoveListener(SelectionCallback removeListener) {
        this.removeListener = removeListener;
    }

    /**
     * Pager adapter over an explicit list of page fragments, so pages can be removed by index and
     * the rest stay in order with files.
     */
    private static class PreviewPagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<PreviewPageFragment> pages = new ArrayList<>();

        public PreviewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addPage(PreviewPageFragment pageFragment) {
            this.pages.add(pageFragment);
            notifyDataSetChanged();
        }

        public PreviewPageFragment getPage(int index) {
            return pages.get(index);
        }

        public int getCount() {
            return pages.size();
        }

        public void removePage(int index) {
            this.pages.remove(index);
        }

        @Override
        public Fragment getItem(int position) {
            return getPage(position);
        }

        /**
         * When the destroyed position lies beyond the new count, the fragment is also removed from
         * its manager. Example: with three pages and the last one deleted, destroying position 2
         * with a count of 2 removes it.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            if (position >= this.getCount()) {
                FragmentManager manager = ((Fragment) object).getFragmentManager();
                FragmentTransaction trans = manager.beginTransaction();
                trans.remove((Fragment) object);
                trans.commit();
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // Known pages report their list index. A removed page reports POSITION_NONE, so the
            // pager destroys it.
            if (this.pages.contains(object)) {
                return this.pages.indexOf(object);
            }
            return POSITION_NONE;
        }
    }


    /**
     * One pager page that shows a single file or its crop in a zoomable view.
     */
    public static class PreviewPageFragment extends Fragment {

        private String path;
        private ZoomageView imageView;
        private CroppedImage croppedImage;

        public static PreviewPageFragment newInstance(String path) {
            PreviewPageFragment inst = new PreviewPageFragment();
            Bundle arguments = new Bundle();
            arguments.putString("path", path);
            inst.setArguments(arguments);
            return inst;
        }

        /**
         * Reloads at once, so it needs imageView, which onViewCreated sets.
         */
        public void setCroppedImage(CroppedImage croppedImage) {
            this.croppedImage = croppedImage;
            loadImage();

        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            if (getArguments() != null) {
                // Read on every view creation, so the path is set before onViewCreated loads the
                // image.
                this.path = getArguments().getString("path");
            }
            return inflater.inflate(R.layout.pager_item_selected_photo, null);
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            this.imageView = view.findViewById(R.id.GalleryPreviewImg);

            loadImage();
        }

        /**
         * A crop, when present, is shown instead of the file on disk.
         */
        private void loadImage() {
            if (this.croppedImage == null) {
                ImageLoader.with(this).load(new File(this.path)).skipMemoryCache(false).into(this.imageView);
            } else {
                ImageLoader.with(this).load(this.croppedImage.getBitmap()).skipMemoryCache(false).into(this.imageView);

            }

        }
    }



}
