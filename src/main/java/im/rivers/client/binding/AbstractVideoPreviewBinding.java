/*
 * Holds typed references to the views of a video preview screen, plus a protected slot for the
 * shared media item shown there. A subclass supplies the views through the constructor and
 * implements setSharedMedia. In VideoPreviewBinding, setSharedMedia stores the item in sharedMedia
 * and schedules a rebind that writes its display name into titleText.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;

import im.rivers.client.sharedmedia.item.BaseMediaItem;

public abstract class AbstractVideoPreviewBinding extends ViewDataBinding {
    
    
    public final ImageView galleryPreview;
    
    public final AppBarLayout appBar;
    
    public final ImageView backButton;
    
    public final LinearLayout headerLayout;
    
    public final ImageView playButton;
    
    public final SeekBar seekBar;
    
    public final LinearLayout seekBarView;
    
    public final TextView titleText;
    
    public final ImageView stopButton;
    
    public final Toolbar toolbar;
    
    public final TextView videoInfo;
    
    public final RelativeLayout videoPanel;
    
    public final VideoView videoView;
    
    protected AbstractVideoPreviewBinding(DataBindingComponent bindingComponent, View root
        , int localFieldCount
        , ImageView galleryPreview
        , AppBarLayout appBar
        , ImageView backButton
        , LinearLayout headerLayout
        , ImageView playButton
        , SeekBar seekBar
        , LinearLayout seekBarView
        , TextView titleText
        , ImageView stopButton
        , Toolbar toolbar
        , TextView videoInfo
        , RelativeLayout videoPanel
        , VideoView videoView
    ) {super(bindingComponent, root, localFieldCount);
        this.galleryPreview = galleryPreview;
        this.appBar = appBar;
        this.backButton = backButton;
        this.headerLayout = headerLayout;
        this.playButton = playButton;
        this.seekBar = seekBar;
        this.seekBarView = seekBarView;
        this.titleText = titleText;
        this.stopButton = stopButton;
        this.toolbar = toolbar;
        this.videoInfo = videoInfo;
        this.videoPanel = videoPanel;
        this.videoView = videoView;
    }
    /**
     * Abstract so that each concrete binding decides how a new item is observed and which dirty
     * bits it raises.
     */
    public abstract void setSharedMedia(BaseMediaItem sharedMedia);

    /**
     * Read by executeBindings in VideoPreviewBinding; it is null until setSharedMedia is first
     * called, and while it is null the title text is bound to null.
     */
    protected BaseMediaItem sharedMedia;
}
