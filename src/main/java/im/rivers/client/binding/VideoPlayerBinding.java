/*
 * Abstract binding base holding the ten views of a video player layout: buttons, seek bar, control
 * and bottom layouts, preview image, duration text and the VideoView. They are assigned once in
 * the constructor and exposed as public final fields. It declares no variables, presenter, dirty
 * flags or listeners of its own.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Base binding for a video player layout.
 */
public abstract class VideoPlayerBinding extends ViewDataBinding {

    public final ImageView playButton;
    public final ImageView pauseButton;
    public final ImageView fullscreenButton;
    public final ImageView muteButton;
    public final SeekBar seekBar;
    public final LinearLayout controlsLayout;
    public final ImageView previewImage;
    public final LinearLayout bottomLayout;
    public final TextView durationText;
    public final VideoView videoView;

    /**
     * Subclasses must pass views in this exact parameter order; localFieldCount goes to
     * ViewDataBinding as the number of observable objects it tracks.
     */
    protected VideoPlayerBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
                                 ImageView playButton, ImageView pauseButton, ImageView fullscreenButton, ImageView muteButton,
                                 SeekBar seekBar, LinearLayout controlsLayout, ImageView previewImage, LinearLayout bottomLayout, TextView durationText,
                                 VideoView videoView) {
        super(bindingComponent, root, localFieldCount);
        this.playButton = playButton;
        this.pauseButton = pauseButton;
        this.fullscreenButton = fullscreenButton;
        this.muteButton = muteButton;
        this.seekBar = seekBar;
        this.controlsLayout = controlsLayout;
        this.previewImage = previewImage;
        this.bottomLayout = bottomLayout;
        this.durationText = durationText;
        this.videoView = videoView;
    }
}
