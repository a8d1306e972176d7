/*
 * Declares the views of a single-media viewer: a ZoomageView for the picture, plus an app bar,
 * toolbar, back button, header and title. It also holds the BaseMediaItem being shown. A subclass
 * passes in the views and implements setMedia.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.jsibbold.zoomage.ZoomageView;

import im.rivers.client.sharedmedia.item.BaseMediaItem;

public abstract class MediaViewBaseBinding extends ViewDataBinding {
    public final ZoomageView photoView;
    public final AppBarLayout appBar;
    public final ImageView backButton;
    public final LinearLayout headerLayout;
    public final TextView title;
    public final Toolbar toolbar;
    /**
     * Protected so that the subclass's bind pass can read the media item that setMedia stored.
     */
    protected BaseMediaItem media;

    protected MediaViewBaseBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , ZoomageView photoView
        , AppBarLayout appBar
        , ImageView backButton
        , LinearLayout headerLayout
        , TextView title
        , Toolbar toolbar
    ) {
        super(bindingComponent, root_, localFieldCount);
        this.photoView = photoView;
        this.appBar = appBar;
        this.backButton = backButton;
        this.headerLayout = headerLayout;
        this.title = title;
        this.toolbar = toolbar;
    }
    public abstract void setMedia(BaseMediaItem media);

}
