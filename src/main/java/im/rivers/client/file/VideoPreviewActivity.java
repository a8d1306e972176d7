/*
 * Plays a video file given by path in a VideoView. The seek bar is stepped in whole seconds, a
 * label shows elapsed and total time, and the controls slide out three seconds after playback
 * starts or after a tap on the screen. start launches the Activity for a result, and onCreate
 * reads the path, wires the listeners and begins playback at once. A CountDownTimer drives the
 * seek bar and the time text, and it is restarted on every user seek. Completion, errors, pause,
 * stop and taps on the preview image all go through resetPlayback, which stops the timer and
 * player and shows the play state again.
 */
package im.rivers.client.file;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import im.rivers.backend.calendar.CalendarManager;
import im.rivers.backend.log.Log2;
import im.rivers.backend.util.DateHelper;
import im.rivers.backend.util.TaskExecutor;
import im.rivers.client.ImageLoader;
import im.rivers.client.R;
import im.rivers.client.binding.VideoPlayerBinding;
import im.rivers.client.util.NavigationManager;
import im.rivers.client.util.UiHelper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;

public class VideoPreviewActivity extends AppCompatActivity
        implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
        View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {
    private String filePath;
    private CountDownTimer countDownTimer;
    private VideoPlayerBinding binding;

    public static void start(Context context, String path) {
        // When the context is null or the path is null or empty, nothing is started and only an
        // error is logged.
        if (context != null && !TextUtils.isEmpty(path)) {
            Intent intent = new Intent(context, VideoPreviewActivity.class);
            intent.putExtra("file_path", path);
            // The Intent is built from the given context but launched from NavigationManager's
            // Activity, which receives the result for request code 108.
            NavigationManager.getActivity().startActivityForResult(intent, 108);
        } else {
            Log2.error(VideoPreviewActivity.class.getSimpleName(), "Seems path/context is null");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_video_preview);

        filePath = getIntent().getStringExtra("file_path");

        // Touches on the root view bring the controls back through onTouch.
        binding.getRoot().setOnTouchListener(this);
        binding.pauseButton.setOnClickListener(this);
        binding.fullscreenButton.setOnClickListener(this);
        binding.muteButton.setOnClickListener(this);
        binding.previewImage.setOnClickListener(this);
        binding.seekBar.setOnSeekBarChangeListener(this);

        binding.videoView.setOnCompletionListener(this);
        binding.videoView.setOnErrorListener(this);
        binding.videoView.setOnPreparedListener(this);

        // Playback starts before the thumbnail loads, and both read the filePath set above.
        startPlayback();
        loadThumbnail();
    }

    @Override
    public void onClick(View v) {
        // The pause button leaves the screen through back; onPause then resets playback.
        if(v == binding.pauseButton) {
            onBackPressed();
        } else if (v == binding.fullscreenButton) {
            // Returns the path to the caller under "FILE_PATH" with result code 108, then closes.
            Intent intent = new Intent();
            intent.putExtra("FILE_PATH", filePath);
            setResult(108, intent);
            finish();
        } else if (v == binding.muteButton) {
            // The mute button restarts playback from the path.
            startPlayback();
        } else if (v == binding.previewImage) {
            // Tapping the preview image stops playback and shows the play state.
            resetPlayback();
        }
    }

    @Override
    protected void onStart() {
        UiHelper.setStatusBarColor(this, ContextCompat.getColor(this, R.color.black));
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Playback is reset before the status bar colour is restored and before super.onStop.
        resetPlayback();
        UiHelper.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));
        super.onStop();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        resetPlayback();
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        resetPlayback();
        Toast.makeText(this, getString(R.string.error_while_playing_message), Toast.LENGTH_SHORT).show();
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // the seek bar counts whole seconds
        binding.seekBar.setProgress(0);
        // Example: a 95500 ms video gives a max of 95, because the fraction of a second is
        // dropped.
        binding.seekBar.setMax(mediaPlayer.getDuration() / 1000);

        startProgressTimer();
    }

    private void loadThumbnail() {
        ImageLoader.with(this).load(new File(filePath)).into(binding.playButton);
    }

    private void startProgressTimer() {
        // The timer runs for the seconds still left on the bar and ticks every second. Example:
        // max 95 at progress 20 gives a 75000 ms timer.
        countDownTimer = new CountDownTimer((binding.seekBar.getMax() - binding.seekBar.getProgress()) * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Progress is the max minus the whole seconds still to go. Example: with max 95
                // and 74600 ms left, the bar shows 21.
                long progress = binding.seekBar.getMax() - (int) (millisUntilFinished / 1000);
                binding.seekBar.setProgress((int) progress);
                updateTimeText(binding.seekBar.getProgress(), binding.seekBar.getMax());
            }

            @Override
            public void onFinish() {
                updateTimeText(binding.seekBar.getMax(), binding.seekBar.getMax());
                // The reset runs only if the view is still playing when the countdown ends.
                if (binding.videoView.isPlaying()) {
                    resetPlayback();
                }
            }
        };
        countDownTimer.start();
    }

    private void updateTimeText(long currentTime, long maxTime) {
        // Values are in seconds and are scaled back to milliseconds for DateHelper.formatDuration.
        binding.durationText.setText(DateHelper.formatDuration(currentTime * 1000) + "/"
                + DateHelper.formatDuration(maxTime * 1000));
    }

    private void resetPlayback() {
        // Cancelling first stops a running countdown from moving the bar after the reset.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Playback views are hidden and the mute and play buttons are shown whether or not the
        // player was running. stopPlayback is called only while the player is playing.
        binding.controlsLayout.setVisibility(View.GONE);
        binding.previewImage.setVisibility(View.GONE);
        binding.videoView.setVisibility(View.GONE);
        if (binding.videoView.isPlaying()) {
            binding.videoView.stopPlayback();
        }
        binding.muteButton.setVisibility(View.VISIBLE);
        binding.playButton.setVisibility(View.VISIBLE);
    }

    private void startPlayback() {
        // With an empty path nothing changes and no slide-out task is queued.
        if (!TextUtils.isEmpty(filePath)) {
            binding.muteButton.setVisibility(View.GONE);
            binding.playButton.setVisibility(View.GONE);
            binding.videoView.setVideoURI(Uri.parse(filePath));
            binding.videoView.start();
            binding.controlsLayout.setVisibility(View.VISIBLE);
            binding.videoView.setVisibility(View.VISIBLE);
            binding.previewImage.setVisibility(View.VISIBLE);

            // The controls slide out 3000 ms later through TaskExecutor, independently of the
            // countdown timer.
            TaskExecutor.getInstance().executeDelayed(new Runnable() {
                @Override
                public void run() {
                    animateControlsOut();
                }
            }, 3000);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // isPressed keeps the timer's own setProgress calls from seeking, and a stopped player
        // ignores the bar.
        if (seekBar.isPressed() && binding.videoView.isPlaying()) {
            // Progress is in seconds while seekTo takes milliseconds. Example: 30 seeks to 30000.
            binding.videoView.seekTo(seekBar.getProgress() * 1000);
            updateTimeText(seekBar.getProgress(), seekBar.getMax());
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // A new timer starts from the new position, so the countdown matches the remaining
            // time.
            startProgressTimer();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    private void animateControlsOut() {
        // bottomLayout moves up by its own height and controlsLayout moves down by its own height.
        // Both heights are read at the time of the call.
        binding.bottomLayout.animate().translationY(-binding.bottomLayout.getHeight())
                .setInterpolator(new AccelerateInterpolator(2));
        binding.controlsLayout.animate().translationY(binding.controlsLayout.getHeight())
                .setInterpolator(new AccelerateInterpolator(2));
        binding.previewImage.setVisibility(View.GONE);
    }

    /**
     * Slides both layouts back to translation 0 and queues another slide-out 3000 ms later, so
     * each tap queues one more.
     */
    private void showControls() {
        binding.previewImage.setVisibility(View.VISIBLE);
        binding.controlsLayout.animate().translationY(0)
                .setInterpolator(new AccelerateInterpolator(2));
        binding.bottomLayout.animate().translationY(0)
                .setInterpolator(new DecelerateInterpolator(2));
        TaskExecutor.getInstance().executeDelayed(new Runnable() {
            @Override
            public void run() {
                animateControlsOut();
            }
        }, 3000);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only touches on the root are consumed; other views are left to their own handling.
        if (v == binding.getRoot()) {
            showControls();
            return true;
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Resetting on pause as well as on stop halts the player and timer whenever the Activity
        // loses the foreground.
        resetPlayback();
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by ViewPump, and an empty Configuration is applied so that
        // the override below adds the locale defaults.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        applyOverrideConfiguration(new Configuration());
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // Every override configuration passes through CalendarManager's text helper before it
        // reaches the framework.
        super.applyOverrideConfiguration(CalendarManager.getInstance().getTextHelper().applyLocaleDefaults(overrideConfiguration));
    }
}
