/*
 * Previews a list of picked files in a swipeable pager, one child page per file, with an optional
 * thumbnail strip, a per-file caption box and a send button. Pages whose file is flagged by
 * isSelected offer video playback. Those pages report play, prepare, completion and error back to
 * this fragment, which drives a seek bar and a once-per-second countdown timer kept in step with
 * the video. Text typed into the shared caption input is written into the label of the file under
 * the current page, and changing pages reloads the input from that file's label. Removing,
 * cropping and sending all act on the current pager position and report through the listeners
 * given to newInstance.
 */
package im.rivers.client.file;

import android.media.MediaPlayer;
import android.net.Uri;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.util.FileUtils;
import im.rivers.client.ImageLoader;
import im.rivers.client.R;
import im.rivers.client.binding.VideoPreviewFragmentBinding;
import im.rivers.client.common.BaseConnectionFragment;
import im.rivers.client.common.ImageCropFragment;
import im.rivers.client.util.KeyboardUtils;
import im.rivers.client.util.NavigationManager;
import im.rivers.client.util.UiHelper;

import java.io.File;
import java.util.ArrayList;

public class PreviewFragment extends BaseConnectionFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, ViewPager.OnPageChangeListener, PlaybackListener {

    private VideoPreviewFragmentBinding binding;
    /**
     * When null the fragment is view-only: onViewCreated hides the caption input and the send
     * button.
     */
    private PreviewFilesListener listener;
    private ArrayList<PreviewFile> previewFiles;
    private PreviewPagerAdapter pagerAdapter;
    private CountDownTimer progressTimer;
    private ImageStripAdapter thumbnailAdapter;
    /**
     * Told the path and position of each file removed with the delete button.
     */
    private SelectionCallback editor;
    /**
     * Set by onPageSelected so that the next text change, caused by clearing the input, isn't
     * written into a file's label; onTextChanged resets it after one change.
     */
    private boolean skipTextUpdate;

    /**
     * The two listeners are kept only in fields, not in the arguments bundle, so a fragment
     * recreated by the system has them null.
     */
    public static PreviewFragment newInstance(ArrayList<PreviewFile> previewFiles, PreviewFilesListener listener, SelectionCallback editor) {
        PreviewFragment fragment = new PreviewFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("preview_files", previewFiles);
        fragment.listener = listener;
        fragment.editor = editor;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null)
            previewFiles = getArguments().getParcelableArrayList("preview_files");
        binding = DataBindingUtil.inflate(inflater, R.layout.video_preview_fragment, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.backButton.setOnClickListener(this);
        binding.seekBar.setOnSeekBarChangeListener(this);
        binding.stopButton.setOnClickListener(this);
        if (listener != null)
            binding.fileSendButton.setOnClickListener(this);
        else {
            binding.captionInput.setVisibility(View.GONE);
            binding.fileSendButton.setVisibility(View.GONE);
        }
        binding.addFileButton.setOnClickListener(this);
        binding.addFileButton.setVisibility(View.GONE);

        // A single file needs no strip, and thumbnailAdapter stays null, which onEditClicked and
        // refreshThumbnail check for.
        if (previewFiles.size() == 1) {
            binding.stripRecyclerView.setVisibility(View.GONE);
        } else {
            binding.stripRecyclerView.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutManager
                    = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            binding.stripRecyclerView.setLayoutManager(layoutManager);
            thumbnailAdapter = new ImageStripAdapter(getActivity(), getFileNames(), 0, new ImageStripAdapter.OnImageSelectedListener() {
                @Override
                public void onImageSelected(int position, String path) {
                    // Stops any video playing on the page being left before moving the pager to
                    // the tapped thumbnail.
                    unregisterConnectionReceiver();
                    binding.viewPager.setCurrentItem(position);
                }
            });
            // Flags come from each file's isSelected, in the same order as the paths.
            thumbnailAdapter.setCheckedFlags(getSelectedStates());
            binding.stripRecyclerView.setAdapter(thumbnailAdapter);
        }

        pagerAdapter = new PreviewPagerAdapter(getChildFragmentManager());

        // Pages are added in file order, so pager position i shows previewFiles.get(i) until a
        // page is removed.
        for (int i = 0; i < previewFiles.size(); i++) {
            PreviewItemFragment fragment = PreviewItemFragment.newInstance(previewFiles.get(i));
            fragment.setListener(this);
            pagerAdapter.addFragment(fragment);
        }

        // A limit equal to the file count keeps every page alive, so getFragmentAt returns a page
        // with its views whichever position is current.
        binding.viewPager.setOffscreenPageLimit(previewFiles.size());
        binding.viewPager.setAdapter(pagerAdapter);
        binding.viewPager.addOnPageChangeListener(this);

        // Only the first file is checked here; later pages update the crop button from
        // onPageScrolled.
        if (FileUtils.isVideoFile(previewFiles.get(0).getPath())) {
            setEditButtonVisible(true);
        }

        binding.captionInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: with page 2 showing, typing "hi" sets the label of previewFiles.get(2)
                // to "hi".
                if (!skipTextUpdate) {
                    int pos = binding.viewPager.getCurrentItem();
                    previewFiles.get(pos).setLabel(s.toString());
                }
                skipTextUpdate = false;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        binding.deleteButton.setOnClickListener((v) -> {
            onEditClicked(v);
        });

        binding.cropButton.setOnClickListener((v) -> {
            onCropClicked(v);
        });
    }

    /**
     * Handles the delete button: removes the current file from the strip and the pager and reports
     * it to editor, then refills the caption for whichever page is now current.
     */
    private void onEditClicked(View view) {
        int pos = binding.viewPager.getCurrentItem();
        // The thumbnail goes first, at the same position the pager page is about to lose.
        refreshThumbnail(pos);
        if (editor != null)
            editor.onSelected(previewFiles.get(pos).getPath(), pos);
        // With a single file there is no strip adapter, so the page itself is not removed.
        if (thumbnailAdapter != null && thumbnailAdapter.getItemCount() >= 1) {
            pagerAdapter.removeAt(pos);
        }
        // Read again because the pager may have moved to another page after the removal.
        pos = binding.viewPager.getCurrentItem();
        if (pos != -1 && previewFiles.size() > 0) {
            String caption = !TextUtils.isEmpty(previewFiles.get(pos).getLabel()) ? previewFiles.get(pos).getLabel() : "";
            setCaption(caption);
        }
    }

    private void onCropClicked(View view) {
        // The crop screen opens on the current file's original path together with any crop already
        // applied to it.
        CroppedImage croppedImage = previewFiles.get(binding.viewPager.getCurrentItem()).getCroppedImage();
        NavigationManager.getInstance().addFragment(ImageCropFragment.newInstance(previewFiles.get(binding.viewPager.getCurrentItem()).getPath(), croppedImage, true, new ImageCropFragment.CropResultListener() {
            @Override
            public void onImageSaved(String path) {

            }

            @Override
            public void onCropped(CroppedImage croppedImage) {
                // The result is stored on the PreviewFile, which is handed on when sending, and on
                // the live page, whose setCroppedImage reloads the preview.
                previewFiles.get(binding.viewPager.getCurrentItem()).setCroppedImage(croppedImage);
                pagerAdapter.getFragmentAt(binding.viewPager.getCurrentItem()).setCroppedImage(croppedImage);
            }

            @Override
            public void onError(Throwable throwable) {

            }
        }), true);
    }

    private void setCaption(String caption) {
        binding.captionInput.setText(caption);
        // Places the cursor after the last character.
        binding.captionInput.setSelection(caption.length());
    }

    /**
     * Position -1 means there is no current item, and nothing is removed.
     */
    private void refreshThumbnail(int pos) {
        if (pos == -1)
            return;
        if (thumbnailAdapter != null && thumbnailAdapter.getItemCount() > 0) {
            thumbnailAdapter.removeItem(pos);
        }
    }

    public ArrayList<String> getFileNames() {
        ArrayList<String> fileNames = new ArrayList<>();
        for (int i = 0; i < previewFiles.size(); i++) {
            fileNames.add(previewFiles.get(i).getPath());
        }
        return fileNames;
    }

    public ArrayList<Boolean> getSelectedStates() {
        ArrayList<Boolean> selectedStates = new ArrayList<>();
        for (int i = 0; i < previewFiles.size(); i++) {
            selectedStates.add(previewFiles.get(i).isSelected());
        }
        return selectedStates;
    }

    /**
     * Returns the page fragment at the current pager position; every playback control below goes
     * through it.
     */
    private PreviewItemFragment registerConnectionReceiver() {
        return pagerAdapter.getFragmentAt(binding.viewPager.getCurrentItem());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The preview is shown with a black status bar; onDestroyView restores the primary dark
        // colour.
        UiHelper.setStatusBarColor(getActivity(), ContextCompat.getColor(getContext(), R.color.black));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops any playing video before the status bar and keyboard are reset.
        unregisterConnectionReceiver();
        UiHelper.setStatusBarColor(getActivity(), ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
        KeyboardUtils.hideKeyboard(getActivity());
    }

    /**
     * Stops playback on the current page: cancels the progress timer, hides the seek bar and stop
     * button, and lets the page swap the video back for its still image.
     */
    private void unregisterConnectionReceiver() {
        if (progressTimer != null)
            progressTimer.cancel();
        binding.seekbarView.setVisibility(View.GONE);
        binding.stopButton.setVisibility(View.GONE);
        registerConnectionReceiver().stopVideo();
    }

    /**
     * Shows the seek bar and stop button and starts the current page's video; the bar's maximum is
     * set later, in onPlaybackPrepared.
     */
    private void startPlayback() {
        binding.seekbarView.setVisibility(View.VISIBLE);
        binding.stopButton.setVisibility(View.VISIBLE);
        registerConnectionReceiver().startVideo();
    }

    private void startProgressTimer() {
        // Counts down the seconds still left on the bar, ticking every second. Example: max 60 and
        // progress 20 give a 40000 ms timer, and a tick with 39000 ms left sets progress to 21.
        progressTimer = new CountDownTimer((binding.seekBar.getMax() - binding.seekBar.getProgress()) * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Integer division drops the partial second, so progress moves in whole-second
                // steps.
                long progress = (binding.seekBar.getMax() - (int) (millisUntilFinished / 1000));
                binding.seekBar.setProgress((int) progress);
                updateTimeLabel(binding.seekBar.getProgress(), binding.seekBar.getMax());
            }

            public void onFinish() {
                updateTimeLabel(binding.seekBar.getMax(), binding.seekBar.getMax());
                // Stops only if the video is still playing; if it has already ended,
                // onPlaybackCompleted has stopped it.
                if (registerConnectionReceiver().isVideoPlaying())
                    unregisterConnectionReceiver();
            }
        }.start();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    private void updateTimeLabel(long timeSec, long totalTimeSec) {
        // Both arguments are seconds; they are converted to milliseconds for formatTime.
        binding.videoInfoText.setText(formatTime(timeSec * 1000) + "/" + formatTime(totalTimeSec * 1000));
    }

    /**
     * Example: 3725000 ms gives 1 h, 2 min and 5 s and prints 01:02:05; 65000 ms prints 01:05
     * because the hour part is left out when it is zero.
     */
    private String formatTime(long millis) {
        StringBuffer stringBuffer = new StringBuffer();
        // Hours
        int hours = (int) (millis / (1000 * 60 * 60));
        // Minutes
        int minutes = (int) ((millis % (1000 * 60 * 60)) / (1000 * 60));
        // Seconds
        int seconds = (int) (((millis % (1000 * 60 * 60)) % (1000 * 60)) / 1000);

        if (hours > 0) {
            stringBuffer.append(String.format("%02d", hours));
            stringBuffer.append(":");
        }
        stringBuffer.append(String.format("%02d", minutes));
        stringBuffer.append(":");
        stringBuffer.append(String.format("%02d", seconds));
        return String.valueOf(stringBuffer);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        PreviewItemFragment f = registerConnectionReceiver();
        // Only a finger on the bar during playback seeks; the timer's own setProgress calls don't
        // press the bar, so they don't restart the timer.
        if (seekBar.isPressed() && f.isVideoPlaying()) {
            // The bar counts seconds while the video seeks in milliseconds, e.g. progress 30 seeks
            // to 30000.
            f.seekVideo(seekBar.getProgress() * 1000);
            updateTimeLabel(seekBar.getProgress(), seekBar.getMax());
            if (progressTimer != null)
                progressTimer.cancel();
            // The timer is rebuilt from the new position so that its countdown matches the time
            // remaining.
            startProgressTimer();
        }
    }

    @Override
    public void onClick(View v) {
        if (binding.backButton == v) {
            getActivity().onBackPressed();
        } else if (binding.stopButton == v) {
            unregisterConnectionReceiver();
        } else if (binding.addFileButton == v) {
            // Removes this preview fragment through the navigation manager.
            NavigationManager.getInstance().removeFragment(this);
        } else if (binding.fileSendButton == v) {
            // Hands the whole list, with labels and crops, to the listener; this button is wired
            // only when listener is non-null.
            listener.onPreviewFilesReady(previewFiles);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // True for any offset other than exactly 0.5, including 0 when a page settles.
        if (positionOffset > 0.5 || positionOffset < 0.5) {
            PreviewItemFragment fragment = pagerAdapter.getFragmentAt(position);
            // Reads the page's private file field directly; a file flagged by isSelected collapses
            // the crop button and stops playback, otherwise the button gets its 48 dp width back.
            if (fragment.file != null && fragment.file.isSelected()) {
                setEditButtonVisible(true);
                unregisterConnectionReceiver();
            } else
                setEditButtonVisible(false);
        }
    }

    // A width of 0 collapses the crop button
    private void setEditButtonVisible(boolean visible) {
        // A true argument gives width 0 and false gives 48 dp, so callers pass true for playable
        // files to take the crop button away.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) binding.cropButton.getLayoutParams();
        if (visible) {
            params.width = 0;
        } else {
            params.width = CommonUtils.dpToPx(getActivity(), 48);
        }
        binding.cropButton.setLayoutParams(params);
    }

    @Override
    public void onPageSelected(int position) {
        // The holder is null when the thumbnail isn't laid out or there is no strip, so the
        // highlight is synced only for thumbnails on screen.
        RecyclerView.ViewHolder holder = binding.stripRecyclerView.findViewHolderForAdapterPosition(position);
        if (holder instanceof ImageStripAdapter.ImageViewHolder)
            ((ImageStripAdapter.ImageViewHolder) holder).triggerClick();
        skipTextUpdate = true;
        binding.captionInput.getText().clear();
        String caption = previewFiles.get(position).getLabel();
        if (caption == null)
            caption = "";
        binding.captionInput.setText(caption);
        // A null label is shown as an empty caption.
        binding.captionInput.setSelection(caption.length());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPlayClicked() {
        startPlayback();
    }

    @Override
    public void onPlaybackCompleted(MediaPlayer mp) {
        unregisterConnectionReceiver();
    }

    @Override
    public boolean onPlaybackError(MediaPlayer mp, int what, int extra) {
        unregisterConnectionReceiver();
        Toast.makeText(getActivity(), getString(R.string.error_while_playing_message), Toast.LENGTH_SHORT).show();
        return false;
    }

    @Override
    public void onPlaybackPrepared(MediaPlayer mp) {
        // Resets the bar and sets its maximum in whole seconds before starting the timer, e.g. a
        // 125400 ms video gives max 125.
        binding.seekBar.setProgress(0);
        binding.seekBar.setMax(mp.getDuration() / 1000);
        startProgressTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops playback and its timer.
        unregisterConnectionReceiver();
    }

    /**
     * Keeps its own list of page fragments in file order, so a pager position maps to a file.
     */
    private static class PreviewPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
        private ArrayList<PreviewItemFragment> fragments = new ArrayList<>();

        public PreviewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(PreviewItemFragment fragment) {
            fragments.add(fragment);
        }

        public PreviewItemFragment getFragmentAt(int position) {
            return fragments.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return getFragmentAt(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // When the state adapter restores a page it may return a different instance; that
            // instance replaces the stored one and takes its playback listener, so lookups by
            // position reach the page actually shown.
            PreviewItemFragment f = (PreviewItemFragment) super.instantiateItem(container, position);
            if (f != fragments.get(position)) {
                f.setListener(fragments.get(position).listener);
                fragments.set(position, f);
            }
            return f;
        }

        public void removeAt(int pos) {
            // Shifts later pages down by one position; notifyDataSetChanged then makes the pager
            // query them again.
            fragments.remove(pos);
            this.notifyDataSetChanged();
        }

        // Forces the pager to rebuild its pages after a removal
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Shows one file: a still image, or for isSelected files a preview image with a play button
     * that is swapped for a VideoView while playing. Each player event and each tap on play is
     * forwarded to the listener when one is set.
     */
    public static class PreviewItemFragment extends Fragment implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, View.OnClickListener {
        private ImageView imagePreview;
        private ImageView videoPreview;
        private VideoView videoView;
        private ImageView playButton;
        /**
         * Read from the arguments in onCreateView; its isSelected flag decides whether the page
         * offers video playback.
         */
        private PreviewFile file;
        private PlaybackListener listener;
        /**
         * When set, it is shown in place of the original file.
         */
        private CroppedImage croppedImage;

        public static PreviewItemFragment newInstance(PreviewFile file) {
            Bundle args = new Bundle();
            args.putParcelable("file", file);
            PreviewItemFragment fragment = new PreviewItemFragment();
            fragment.setArguments(args);
            return fragment;
        }

        public void setListener(PlaybackListener listener) {
            this.listener = listener;
        }

        public void setCroppedImage(CroppedImage croppedImage) {
            this.croppedImage = croppedImage;
            loadImage();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            if (getArguments() != null)
                file = getArguments().getParcelable("file");
            // Inflated without a parent; the pager attaches the view itself.
            return inflater.inflate(R.layout.pager_item_selected_image_video, null);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            imagePreview = view.findViewById(R.id.GalleryPreviewImg);
            videoPreview = view.findViewById(R.id.videoPreviewImg);
            videoView = view.findViewById(R.id.videoView);
            playButton = view.findViewById(R.id.playButton);

            loadImage();

            // Only isSelected files get player callbacks and a visible play button; others show
            // the still image alone.
            if (file.isSelected()) {
                videoView.setOnCompletionListener(this);
                videoView.setOnErrorListener(this);
                videoView.setOnPreparedListener(this);
                playButton.setOnClickListener(this);
                playButton.setVisibility(View.VISIBLE);
                videoPreview.setVisibility(View.VISIBLE);
                imagePreview.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.GONE);
                imagePreview.setVisibility(View.VISIBLE);
                videoPreview.setVisibility(View.GONE);
            }
        }

        private void loadImage() {
            if (croppedImage == null) {
                // Content URIs are loaded as a Uri and other paths as a File; the image goes into
                // the video preview view for playable files and into the plain image view
                // otherwise.
                ImageLoader.with(this).load(file.isContentUri() ? (Object) Uri.parse(file.getPath()) : (Object) new File(file.getPath()))
                        .skipMemoryCache(false)
                        .into(file.isSelected() ? videoPreview : imagePreview);
            } else
                ImageLoader.with(this).load(croppedImage.getBitmap()).skipMemoryCache(false).into(file.isSelected() ? videoPreview : imagePreview);
        }

        public void startVideo() {
            if (!file.isSelected())
                return;
            playButton.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            videoPreview.setVisibility(View.GONE);
            // Plays the original path, not the cropped image.
            videoView.setVideoPath(file.getPath());
            videoView.start();
        }

        public void stopVideo() {
            // Reloads the still image before the isSelected check, so every page refreshes its
            // preview, including pages without video.
            loadImage();
            if (!file.isSelected())
                return;
            playButton.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            videoPreview.setVisibility(View.VISIBLE);
            // stopPlayback runs only when the view reports that it is playing.
            if (videoView.isPlaying()) {
                videoView.stopPlayback();
            }
        }

        /**
         * duration is a position in milliseconds.
         */
        public void seekVideo(int duration) {
            if (!file.isSelected())
                return;
            videoView.seekTo(duration);
        }

        /**
         * Always false for files without video.
         */
        public boolean isVideoPlaying() {
            if (!file.isSelected())
                return false;
            return videoView.isPlaying();
        }

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            if (listener != null)
                listener.onPlaybackCompleted(mediaPlayer);
        }

        @Override
        public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
            // Without a listener the error is reported as not handled.
            if (listener != null)
                return listener.onPlaybackError(mediaPlayer, i, i1);
            return false;
        }

        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            if (listener != null)
                listener.onPlaybackPrepared(mediaPlayer);
        }

        @Override
        public void onClick(View v) {
            if (listener != null)
                listener.onPlayClicked();
        }
    }
}
