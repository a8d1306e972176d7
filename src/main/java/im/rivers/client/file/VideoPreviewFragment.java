/*
 * Shows one or more selected video files as swipeable pages, with a horizontal thumbnail strip
 * when there is more than one file, a per-file caption box, a seek bar with a running time label,
 * and buttons to delete a file or send the whole set. The fragment reads the file paths and
 * starting index from its arguments bundle. It builds one VideoPageFragment per path, and each
 * page reports play clicks and MediaPlayer events back through PlaybackListener. The fragment then
 * drives the seek bar with a CountDownTimer and stops the current page through hideControls.
 * Captions live in a path-keyed map that is written back into the arguments when the view is
 * destroyed, so a recreated view restores them.
 */
package im.rivers.client.file;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.util.DateHelper;
import im.rivers.client.ImageLoader;
import im.rivers.client.R;
import im.rivers.client.binding.VideoPreviewFragmentBinding;
import im.rivers.client.common.BaseConnectionFragment;
import im.rivers.client.util.KeyboardUtils;
import im.rivers.client.util.NavigationManager;
import im.rivers.client.util.UiHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Acts as the click, seek bar, page change and playback listener for its own views and for every
 * page, so all of these callbacks land in this one object.
 */
public class VideoPreviewFragment extends BaseConnectionFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, ViewPager.OnPageChangeListener, PlaybackListener {
    private VideoPreviewFragmentBinding binding;
    /**
     * Gates the caption TextWatcher: while false, text changes to captionInput, including
     * programmatic clears, are not written into captions.
     */
    private boolean captionEnabled;
    /**
     * Created only when there is more than one file and stays null for a single file.
     */
    private ImageStripAdapter thumbnailAdapter;
    private SelectionCallback removalListener;

    /**
     * Kept in a field rather than the bundle. When it is null, onViewCreated hides both the
     * caption input and the send button.
     */
    private MediaResultListener captionListener;
    private VideoPagerAdapter pagerAdapter;

    /**
     * Replaced by each startProgressTimer call and cancelled by hideControls, so at most the
     * latest timer is referenced.
     */
    private CountDownTimer progressTimer;
    private ArrayList<String> files;
    /**
     * Maps file path to caption text. After onViewCreated it holds exactly the current files, in
     * files order, with "" for files that have no caption.
     */
    private LinkedHashMap<String, String> captions;
    /**
     * Read with a default of -1. Any value outside 0..files.size()-1 falls back to page 0 in
     * onViewCreated and onResume.
     */
    private int selectedIndex;

    /**
     * Builds the fragment's arguments bundle; the listener is attached to the instance directly
     * because it cannot be put into the bundle.
     */
    public static VideoPreviewFragment newInstance(ArrayList<String> selectedFiles, int selected, boolean hideCaption, MediaResultListener listener) {
        VideoPreviewFragment fragment = new VideoPreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("files", selectedFiles);
        bundle.putInt("selected_file", selected);
        bundle.putBoolean("hide_caption", hideCaption);
        fragment.captionListener = listener;
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Reuses the existing bundle when there is one, so keys not written here, such as a saved
     * "captions" map, survive. The new values are read the next time the view is created.
     */
    public void updateArguments(ArrayList<String> selectedFiles, int selected, boolean hideCaption, MediaResultListener listener) {
        Bundle bundle;

        if (getArguments() != null) {
            bundle = getArguments();
        } else {
            bundle = new Bundle();
            setArguments(bundle);
        }

        bundle.putStringArrayList("files", selectedFiles);
        bundle.putInt("selected_file", selected);
        bundle.putBoolean("hide_caption", hideCaption);
        this.captionListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are reread on every view creation, so changes made through updateArguments
        // between recreations are picked up here.
        if (getArguments() != null) {
            files = getArguments().getStringArrayList("files");
            selectedIndex = getArguments().getInt("selected_file", -1);
        }
        binding = DataBindingUtil.inflate(inflater, R.layout.video_preview_fragment, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.backButton.setOnClickListener(this);
        // Collapses the crop button to zero width; calling with false restores it to 48dp.
        updateSideWidth(true);
        // Example: selectedIndex 5 with 3 files is out of range, so the thumbnail strip starts at
        // 0.
        int selected = 0;
        if (selectedIndex >= 0 && selectedIndex < files.size()) {
            selected = selectedIndex;
        }

        binding.seekBar.setOnSeekBarChangeListener(this);
        binding.stopButton.setOnClickListener(this);
        binding.deleteButton.setOnClickListener(this);
        if (captionListener != null) {
            binding.fileSendButton.setOnClickListener(this);
        } else {
            binding.captionInput.setVisibility(View.GONE);
            binding.fileSendButton.setVisibility(View.GONE);
        }
        binding.addFileButton.setOnClickListener(this);
        // With a single file, captions are live at once and no strip is shown. With several,
        // captions stay disabled until onResume or onPageSelected turns them on.
        if (files.size() == 1) {
            captionEnabled = true;
            binding.stripRecyclerView.setVisibility(View.GONE);
        } else {
            captionEnabled = false;
            binding.stripRecyclerView.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            binding.stripRecyclerView.setLayoutManager(layoutManager);
            thumbnailAdapter = new ImageStripAdapter(getActivity(), files, selected, new ImageStripAdapter.OnImageSelectedListener() {
                @Override
                public void onImageSelected(int position, String path) {
                    hideControls();
                    // Stores the strip's selection so onResume can reopen on the same page after
                    // the view comes back.
                    VideoPreviewFragment.this.selectedIndex = thumbnailAdapter.getSelectedPosition();
                    binding.viewPager.setCurrentItem(position);
                }
            });
            binding.stripRecyclerView.setAdapter(thumbnailAdapter);
        }

        // Stops the pager from restoring its own saved state with the parent hierarchy; onResume
        // sets the page from selectedIndex instead.
        binding.viewPager.setSaveFromParentEnabled(false);
        pagerAdapter = new VideoPagerAdapter(getChildFragmentManager());

        if (getArguments() != null) {
            Bundle bundle = getArguments();
            // Present only after an earlier onDestroyView saved the map into the arguments.
            if (bundle.getSerializable("captions") != null) {
                captions = new LinkedHashMap<>((HashMap<String, String>) bundle.getSerializable("captions"));
            }
        }

        if (captions == null) {
            captions = new LinkedHashMap<>();
        }

        // Rebuilds captions to match files exactly, in files order. Example: files [a, b] with
        // saved {c: "x", a: "hi"} becomes {a: "hi", b: ""}.
        LinkedHashMap<String, String> temp = new LinkedHashMap<>();
        for (int i = 0; i < files.size(); i++) {
            if (captions.get(files.get(i)) != null) {
                temp.put(files.get(i), captions.get(files.get(i)));
            } else {
                temp.put(files.get(i), "");
            }
            // Each page gets its own path argument and reports its playback events back to this
            // fragment.
            VideoPageFragment fragment = VideoPageFragment.newInstance(files.get(i));
            fragment.setPlaybackListener(this);
            pagerAdapter.addPage(fragment);
        }
        captions.clear();
        captions.putAll(temp);
        temp.clear();
        // Cleared before the TextWatcher is attached, so this reset cannot write into captions.
        binding.captionInput.setText("");
        // Sets the offscreen limit to the file count, so every page stays instantiated instead of
        // being recreated while swiping.
        binding.viewPager.setOffscreenPageLimit(files.size());
        binding.viewPager.setAdapter(pagerAdapter);
        binding.viewPager.addOnPageChangeListener(this);
        binding.captionInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (captionEnabled) {
                    int index = binding.viewPager.getCurrentItem();
                    // Empty text is stored as "", so clearing the field removes the page's
                    // previous caption.
                    captions.put(files.get(index), s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Hides only the caption input; the send button keeps the visibility chosen from
        // captionListener above.
        if (getArguments() != null && getArguments().getBoolean("hide_caption", false)) {
            binding.captionInput.setVisibility(View.GONE);
        }
    }

    private void updateSideWidth(boolean hide) {
        RelativeLayout.LayoutParams rParams = ((RelativeLayout.LayoutParams) binding.cropButton.getLayoutParams());
        if (hide) {
            rParams.width = 0;
        } else {
            rParams.width = CommonUtils.dpToPx(getActivity(), 48);
        }
        binding.cropButton.setLayoutParams(rParams);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clamps selectedIndex the same way onViewCreated does before moving the pager.
        int selected = 0;
        if (selectedIndex >= 0 && selectedIndex < files.size()) {
            selected = selectedIndex;
        }
        binding.viewPager.setCurrentItem(selected);
        // The pager already starts at item 0, so moving to 0 reports no page change and
        // onPageSelected does not load the caption; it is filled in here instead.
        if (selected == 0) {
            binding.captionInput.setText(captions.get(files.get(0)) != null ? captions.get(files.get(0)) : "");
        }
        // Enabled after the setText above, so that write does not go through the TextWatcher into
        // captions.
        captionEnabled = true;
    }

    /**
     * Resolves the page fragment at the pager's current index through the adapter's list; the
     * hide, play, seek and completion paths all depend on it.
     */
    private VideoPageFragment currentPage() {
        return pagerAdapter.getPage(binding.viewPager.getCurrentItem());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Switches the status bar to black while this screen is shown; onDestroyView switches it
        // back.
        UiHelper.setStatusBarColor(getActivity(), ContextCompat.getColor(getContext(), R.color.black));
    }

    @Override
    public void onDestroyView() {
        if (binding != null) {
            // Captions are disabled before the input is cleared, so the clear does not overwrite
            // the current page's stored caption with "".
            captionEnabled = false;
            binding.captionInput.setText("");
        }
        if (getArguments() != null) {
            // Saves captions into the arguments, where onViewCreated picks them up if the view is
            // created again.
            getArguments().putSerializable("captions", captions);
        }
        hideControls();
        UiHelper.setStatusBarColor(getActivity(), ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
        KeyboardUtils.hideKeyboard(getActivity());
        super.onDestroyView();
    }

    /**
     * Cancels the timer first so no further tick moves the seek bar, then hides the playback
     * controls and stops the current page.
     */
    private void hideControls() {
        if (progressTimer != null) progressTimer.cancel();
        binding.seekbarView.setVisibility(View.GONE);
        binding.stopButton.setVisibility(View.GONE);
        currentPage().stop();
    }

    /**
     * Shows the seek bar and stop button. The page then loads and starts its video, and
     * onPlaybackPrepared later starts the timer.
     */
    private void startPlayback() {
        binding.seekbarView.setVisibility(View.VISIBLE);
        binding.stopButton.setVisibility(View.VISIBLE);
        currentPage().play();
    }

    private void startProgressTimer() {
        // The seek bar works in seconds; the timer counts down the remaining time in milliseconds
        int millis = (binding.seekBar.getMax() - binding.seekBar.getProgress()) * 1000;

        progressTimer = new CountDownTimer(millis, 1000) {

            // Example: max 60 and 35000 ms remaining give 35 whole seconds, so progress becomes 60
            // - 35 = 25.
            public void onTick(long millisUntilFinished) {
                long max = binding.seekBar.getMax();
                long seconds = millisUntilFinished / 1000;
                max -= seconds;
                binding.seekBar.setProgress((int) max);
                updateTimeText(binding.seekBar.getProgress(), binding.seekBar.getMax());
            }

            public void onFinish() {
                // Shows the full duration at the end, because the final tick can leave the label a
                // second short.
                updateTimeText(binding.seekBar.getMax(), binding.seekBar.getMax());
                // Stops only if still playing. A finished video is handled by onPlaybackCompleted.
                if (currentPage().isPlaying()) hideControls();
            }
        }.start();

    }

    /**
     * Both values are in seconds and are scaled to milliseconds for DateHelper.formatDuration.
     */
    private void updateTimeText(long current, long max) {
        String text = DateHelper.formatDuration(current * 1000) + "/" + DateHelper.formatDuration(max * 1000);
        binding.videoInfoText.setText(text);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        VideoPageFragment page = currentPage();
        // isPressed filters out the timer's own setProgress calls, so only a drag while a video
        // plays seeks. The timer is then restarted from the new position.
        if (seekBar.isPressed() && page.isPlaying()) {
            page.seekTo(seekBar.getProgress() * 1000);
            updateTimeText(seekBar.getProgress(), seekBar.getMax());
            if (progressTimer != null) progressTimer.cancel();
            startProgressTimer();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Returns values in the map's iteration order. For captions, a LinkedHashMap, that is
     * insertion order, which matches the files order set up in onViewCreated.
     */
    private ArrayList<String> valuesOf(HashMap<String, String> input) {
        Set<String> keys = input.keySet();
        ArrayList<String> values = new ArrayList<>();
        for (String key : keys) {
            values.add(input.get(key));
        }
        return values;
    }

    @Override
    public void onClick(View v) {
        // The add-file and back buttons both leave this screen the same way.
        if (binding.addFileButton == v || binding.backButton == v) {
            getActivity().onBackPressed();
        } else if (binding.stopButton == v) {
            hideControls();
        } else if (binding.fileSendButton == v) {
            // Hands over the file list and the caption values, then pops the back stack up to and
            // including the gallery entry.
            captionListener.onFilesRemoved(files, valuesOf(captions));
            NavigationManager.getInstance().popBackStackInclusive(GalleryFragment.class.getSimpleName());
        } else if (v == binding.deleteButton) {
            // Deleting does nothing unless a removal listener was set through setRemovalListener.
            if (removalListener != null) {
                int current = binding.viewPager.getCurrentItem();
                // The caption entry is dropped before the listener receives the path and index of
                // the current page.
                captions.remove(files.get(current));
                removalListener.onSelected(files.get(current), current);
                removeThumbnail(current);
                // With no strip (single file) or an emptied strip, the screen closes instead of
                // showing an empty pager.
                if (thumbnailAdapter == null || thumbnailAdapter.getItemCount() < 1) {
                    getActivity().onBackPressed();
                } else {
                    // removePage does not refresh the pager, so notifyDataSetChanged() follows it. The removed page
                    // then maps to POSITION_NONE.
                    pagerAdapter.removePage(current);
                    pagerAdapter.notifyDataSetChanged();
                    // Reads the page the pager landed on after the refresh and shows that page's
                    // caption.
                    int newPage = binding.viewPager.getCurrentItem();
                    if (newPage != -1 && files.size() > 0 && captions.size() > 0) {
                        String text = TextUtils.isEmpty(files.get(newPage)) ? "" : (captions.get(files.get(newPage)) != null ? captions.get(files.get(newPage)) : "");
                        setCaptionText(text);
                    }
                }
            }
        }
    }

    private void removeThumbnail(int index) {
        // An index of -1 means there is no current item, and nothing is removed.
        if (index == -1) return;
        if (thumbnailAdapter != null && thumbnailAdapter.getItemCount() > 0) {
            thumbnailAdapter.removeItem(index);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Playback stops as soon as the pager moves away from the exact midpoint offset
        if (positionOffset > 0.5 || positionOffset < 0.5) {
            hideControls();
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the thumbnail strip's highlight in step with the swiped page.
        thumbnailAdapter.setSelectedPosition(position);
        // Captions are enabled and the new page's caption is read before the input is cleared, since
        // the clear stores "" for this page. Later edits go to this page's path.
        captionEnabled = true;
        String text = TextUtils.isEmpty(files.get(position)) ? "" : (captions.get(files.get(position)) != null ? captions.get(files.get(position)) : "");
        binding.captionInput.getText().clear();
        setCaptionText(text);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Moves the cursor to the end of the caption so typing continues after it.
     */
    private void setCaptionText(String text) {
        binding.captionInput.setText(text);
        binding.captionInput.setSelection(text.length());
    }

    @Override
    public void onPlayClicked() {
        startPlayback();
    }

    @Override
    public void onPlaybackPrepared(MediaPlayer mediaPlayer) {
        // The seek bar counts whole seconds. Example: a 90500 ms duration gives max 90, because
        // the half second is dropped by integer division.
        binding.seekBar.setProgress(0);
        binding.seekBar.setMax(mediaPlayer.getDuration() / 1000);
        startProgressTimer();
    }

    @Override
    public boolean onPlaybackError(MediaPlayer mediaPlayer, int i, int i1) {
        hideControls();
        Toast.makeText(getActivity(), getString(R.string.error_while_playing_message), android.widget.Toast.LENGTH_SHORT).show();
        return false;
    }

    @Override
    public void onPlaybackCompleted(MediaPlayer mediaPlayer) {
        hideControls();
    }

    @Override
    public void onPause() {
        super.onPause();
        hideControls();
    }

    /**
     * Used only by the delete button; onClick then passes it the removed path and its page index.
     */
    public void setRemovalListener(SelectionCallback removalListener) {
        this.removalListener = removalListener;
    }

    /**
     * Holds one page fragment per file. getItemPosition returns a page's list index, or POSITION_NONE
     * once the page has been removed, so removed pages drop out on refresh.
     */
    private static class VideoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * The fragment list is the adapter's only data. Positions in the pager are indexes into
         * this list.
         */
        private ArrayList<VideoPageFragment> pages = new ArrayList<>();

        public VideoPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public Fragment getItem(int position) {
            return getPage(position);
        }

        /**
         * Notifies on each add, so the pager count matches the list after every call.
         */
        public void addPage(VideoPageFragment page) {
            pages.add(page);
            this.notifyDataSetChanged();
        }

        public VideoPageFragment getPage(int position) {
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        /**
         * Does not notify the pager; the caller must call notifyDataSetChanged afterwards.
         */
        public void removePage(int position) {
            pages.remove(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Pages past the end of the list were deleted, so their fragments are removed as well
            if (position >= getCount()) {
                Fragment f = (Fragment) object;
                f.getParentFragmentManager().beginTransaction().remove(f).commit();
            }
        }

        @Override
        public int getItemPosition(Object object) {
            if (pages.contains(object)) {
                return pages.indexOf(object);
            }
            return POSITION_NONE;
        }
    }

    /**
     * Starts by showing a thumbnail of its file with a play button over it. play swaps in a
     * VideoView, and stop swaps the thumbnail back. Every MediaPlayer callback and play click is
     * forwarded to the PlaybackListener, and nothing is forwarded while none is set.
     */
    public static class VideoPageFragment extends Fragment implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, View.OnClickListener {
        private VideoView videoView;
        /**
         * Read from the "path" argument in onCreateView and used both for the thumbnail and as the
         * video source.
         */
        private String path;
        private ImageView playButton, thumbnail;

        /**
         * Set by the parent fragment when the page is created and not stored in the arguments.
         */
        private PlaybackListener playbackListener;

        public static VideoPageFragment newInstance(String file) {
            VideoPageFragment fragment = new VideoPageFragment();
            Bundle bundle = new Bundle();
            bundle.putString("path", file);
            fragment.setArguments(bundle);
            return fragment;
        }

        public void setPlaybackListener(PlaybackListener playbackListener) {
            this.playbackListener = playbackListener;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            if (getArguments() != null) {
                path = getArguments().getString("path");
            }
            // Inflates without a parent, so the layout's root attributes are not measured against
            // the pager's container.
            return inflater.inflate(R.layout.pager_item_selected_video, null);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            thumbnail = view.findViewById(R.id.GalleryPreviewImg);
            videoView = view.findViewById(R.id.videoView);
            playButton = view.findViewById(R.id.playButton);
            loadThumbnail();
            videoView.setOnCompletionListener(this);
            videoView.setOnErrorListener(this);
            videoView.setOnPreparedListener(this);
            playButton.setOnClickListener(this);
        }

        private void loadThumbnail() {
            // Loads a still image of the file through ImageLoader and allows the memory cache to
            // be used.
            ImageLoader.with(this).load(new File(path)).skipMemoryCache(false).into(thumbnail);
        }

        /**
         * Sets the video path on every call, so each play starts the video from the beginning.
         */
        public void play() {
            playButton.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            thumbnail.setVisibility(View.GONE);
            videoView.setVideoPath(path);
            videoView.start();
        }

        /**
         * Restores the idle look and stops the VideoView only if it is playing, then reloads the
         * thumbnail into the now visible image.
         */
        public void stop() {
            playButton.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            thumbnail.setVisibility(View.VISIBLE);

            if (videoView.isPlaying()) {
                videoView.stopPlayback();
            }

            loadThumbnail();
        }

        /**
         * The position is in milliseconds; the parent converts from seek bar seconds before
         * calling this.
         */
        public void seekTo(int position) {
            videoView.seekTo(position);
        }

        public boolean isPlaying() {
            return videoView.isPlaying();
        }

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            if (playbackListener != null) {
                playbackListener.onPlaybackCompleted(mediaPlayer);
            }
        }

        @Override
        public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
            if (playbackListener != null) {
                return playbackListener.onPlaybackError(mediaPlayer, i, i1);
            }
            return false;
        }

        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            if (playbackListener != null) {
                playbackListener.onPlaybackPrepared(mediaPlayer);
            }
        }

        @Override
        public void onClick(View v) {
            if (playbackListener != null) {
                playbackListener.onPlayClicked();
            }
        }
    }
}
