/*
 * Plays one video page of the media slider, with a preview image and play button over a VideoView
 * and a stop button and seek bar as controls. The message id and p2p flag from the arguments
 * choose a DocumentMediaItem or an AttachmentMediaItem, whose file path feeds both the preview and
 * playback. Once the video is prepared, a CountDownTimer moves the seek bar one second at a time
 * and restarts on user seeks. resetPlayer returns to the idle layout on stop, completion, error,
 * pause and swipe-away, and a touch shows the controls until a delayed hide runs.
 */
package im.rivers.client.sharedmedia.slidemedia;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import im.rivers.backend.util.DateHelper;
import im.rivers.backend.util.TaskExecutor;
import im.rivers.client.ImageLoader;
import im.rivers.client.R;
import im.rivers.client.binding.AbstractVideoPreviewBinding;
import im.rivers.client.sharedmedia.item.AttachmentMediaItem;
import im.rivers.client.sharedmedia.item.DocumentMediaItem;
import im.rivers.client.util.UiHelper;

public class VideoSlideFragment extends Fragment implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Null until onCreateView runs, which is why setUserVisibleHint checks it before resetting.
     */
    private AbstractVideoPreviewBinding binding;
    private boolean isP2p = false;
    private String messageId;
    private String filePath;
    /**
     * Null until the first onPrepared. resetPlayer and the seek handler cancel whichever timer it
     * currently holds.
     */
    private CountDownTimer progressTimer;

    public VideoSlideFragment() {
        // Required empty public constructor
    }

    public static VideoSlideFragment newInstance(String id, boolean isP2p) {
        VideoSlideFragment fragment = new VideoSlideFragment();
        Bundle args = new Bundle();
        args.putString("arg-message-id", id);
        args.putBoolean("arg-is-p2p", isP2p);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isP2p = getArguments().getBoolean("arg-is-p2p");
            messageId = getArguments().getString("arg-message-id");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_video_slide_page, container, false);
        binding.getRoot().setOnTouchListener(this);
        binding.backButton.setOnClickListener(this);
        binding.playButton.setOnClickListener(this);
        binding.stopButton.setOnClickListener(this);
        binding.seekBar.setOnSeekBarChangeListener(this);

        binding.videoView.setOnCompletionListener(this);
        binding.videoView.setOnErrorListener(this);
        binding.videoView.setOnPreparedListener(this);

        if (isP2p) {
            DocumentMediaItem item = new DocumentMediaItem(messageId);
            binding.setSharedMedia(item);
            // getFileInfo is used without a null check, so the item must yield file info for this
            // id. The same path serves the preview and playback.
            filePath = item.getFileInfo().filePath;
        } else {
            AttachmentMediaItem item = new AttachmentMediaItem(messageId);
            binding.setSharedMedia(item);
            filePath = item.getFileInfo().filePath;
        }

        // resetPlayer sets the idle layout first: preview and play button shown, video, stop
        // button and seek bar hidden.
        resetPlayer();
        loadPreview();
        return binding.getRoot();
    }

    @Override
    public void onClick(View v) {
        if (v == binding.backButton)
            closeSelf();

        if (v == binding.playButton) {
            startPlayback();
        } else if (v == binding.stopButton) {
            resetPlayer();
        }
    }

    public void closeSelf() {
        getActivity().onBackPressed();
    }

    @Override
    public void onResume() {
        // The status bar turns black while the page is resumed, and onPause restores the primary
        // dark color.
        UiHelper.setStatusBarColor(getActivity(), ContextCompat.getColor(getContext(), R.color.black));
        super.onResume();
    }

    @Override
    public void onPause() {
        resetPlayer();
        UiHelper.setStatusBarColor(getActivity(), ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
        super.onPause();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        resetPlayer();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        resetPlayer();
        Toast.makeText(getContext(), "Error while playing media, try again!", Toast.LENGTH_SHORT).show();
        // Returning false leaves VideoView to continue with its own error handling after the
        // toast.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        binding.seekBar.setProgress(0);
        // The seek bar counts whole seconds. A 95,400 ms video gets a max of 95, and the remaining
        // 400 ms are dropped.
        binding.seekBar.setMax(mp.getDuration() / 1000);
        startProgressTimer();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // isPressed keeps the timer's own setProgress calls from seeking, since those happen while
        // the bar is not pressed. seekTo takes milliseconds, so progress 30 seeks to 30,000. The
        // timer then restarts to count only what is left from the new position.
        if (seekBar.isPressed() && binding.videoView.isPlaying()) {
            binding.videoView.seekTo(seekBar.getProgress() * 1000);
            updateTimeText(seekBar.getProgress(), seekBar.getMax());
            if (progressTimer != null)
                progressTimer.cancel();
            startProgressTimer();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    private void loadPreview() {
        ImageLoader.with(getContext())
                .load(filePath)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .thumbnail(0.5f)
                .placeholder(R.drawable.add_photo_bg)
                .transition(DrawableTransitionOptions.withCrossFade())
                .skipMemoryCache(true)
                .into(binding.galleryPreview);
    }

    private void startProgressTimer() {
        // The timer runs for the seconds left on the bar. For example, max 95 at progress 30 gives
        // 65,000 ms, ticking once a second.
        progressTimer = new CountDownTimer((binding.seekBar.getMax() - binding.seekBar.getProgress()) * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Elapsed seconds come from the remaining time: 64,980 ms left truncates to 64, so
                // progress becomes 95 - 64 = 31.
                long seconds = binding.seekBar.getMax() - (int) (millisUntilFinished / 1000);
                binding.seekBar.setProgress((int) (seconds));
                updateTimeText(binding.seekBar.getProgress(), binding.seekBar.getMax());
            }

            @Override
            public void onFinish() {
                // The bar ends on full time. Playback that is still running here, such as the
                // sub-second tail lost when the duration was truncated, is stopped rather than
                // left to complete.
                updateTimeText(binding.seekBar.getMax(), binding.seekBar.getMax());
                if (binding.videoView.isPlaying()) {
                    resetPlayer();
                }
            }
        }.start();
    }

    private void updateTimeText(long current, long total) {
        // Both values are in seconds and are converted back to milliseconds for
        // DateHelper.formatDuration.
        binding.videoInfo.setText(DateHelper.formatDuration(current * 1000) + "/" + DateHelper.formatDuration(total * 1000));
    }

    private void resetPlayer() {
        if (progressTimer != null)
            progressTimer.cancel();
        binding.seekBarView.setVisibility(View.GONE);
        binding.stopButton.setVisibility(View.GONE);
        binding.videoView.setVisibility(View.GONE);
        if (binding.videoView.isPlaying()) {
            binding.videoView.stopPlayback();
        }
        binding.playButton.setVisibility(View.VISIBLE);
        binding.galleryPreview.setVisibility(View.VISIBLE);
    }

    private void startPlayback() {
        // A null or empty path leaves the idle layout untouched.
        if (!TextUtils.isEmpty(filePath)) {
            binding.playButton.setVisibility(View.GONE);
            binding.galleryPreview.setVisibility(View.GONE);
            binding.videoView.setVideoURI(Uri.parse(filePath));
            // Before the video is prepared, start only records the request. onPrepared then sizes
            // the seek bar and starts the timer.
            binding.videoView.start();
            binding.seekBarView.setVisibility(View.VISIBLE);
            binding.videoView.setVisibility(View.VISIBLE);
            binding.stopButton.setVisibility(View.VISIBLE);

            // The hide is not cancelled by resetPlayer or by later touches, so each play and each
            // touch queues its own hide three seconds on.
            TaskExecutor.getInstance().executeDelayed(new Runnable() {
                @Override
                public void run() {
                    hideControls();
                }
            }, 3000);
        }
    }


    /**
     * Called only from the delayed tasks. The seek bar stays visible and is only translated down,
     * so showControls can bring it back with translationY 0.
     */
    private void hideControls() {

        // Slides the seek bar down by its own height. The stop button becomes GONE, so its word,
        // which takes the button's width, goes with it.
        binding.seekBarView.animate().translationY(binding.seekBarView.getHeight()).setInterpolator(new AccelerateInterpolator(2));
        binding.stopButton.setVisibility(View.GONE);
    }

    /**
     * Runs on any touch of the page, playing or idle, and queues another hide after three seconds.
     */
    private void showControls() {
        binding.stopButton.setVisibility(View.VISIBLE);
        binding.seekBarView.animate().translationY(0).setInterpolator(new AccelerateInterpolator(2));

        TaskExecutor.getInstance().executeDelayed(new Runnable() {
            @Override
            public void run() {
                hideControls();
            }
        }, 3000);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the root registers this listener, and returning true consumes the touch sequence
        // there.
        if (v == binding.getRoot()) {
            showControls();
            return true;
        }
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
        resetPlayer();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // FragmentStatePagerAdapter sends false for pages swiped away, and can do so before
        // onCreateView, which is why binding is checked. This stops playback on an off-screen
        // neighbour.
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser && binding != null) {
            resetPlayer();
        }
    }

}
