/*
 * Keeps references to nine views, all public final and set once by the constructor. They are three
 * RelativeLayout actions (camera, gallery, remove), each with an ImageView; the LinearLayout
 * photoLinear; and two plain Views, emptyView and viewArea.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class PhotoActionsBase extends ViewDataBinding {
    public final RelativeLayout cameraAction;
    public final ImageView cameraImg;
    public final View emptyView;
    public final RelativeLayout galleryAction;
    public final ImageView galleryImg;
    public final LinearLayout photoLinear;
    public final RelativeLayout removeAction;
    public final ImageView removeImg;
    public final View viewArea;

    /**
     * cameraAction, galleryAction and removeAction share one type, as do the three images and the
     * two plain Views. A subclass must therefore follow this parameter order exactly, because the
     * compiler will not catch a swap.
     */
    protected PhotoActionsBase(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , RelativeLayout cameraAction
        , ImageView cameraImg
        , View emptyView
        , RelativeLayout galleryAction
        , ImageView galleryImg
        , LinearLayout photoLinear
        , RelativeLayout removeAction
        , ImageView removeImg
        , View viewArea
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cameraAction = cameraAction;
        this.cameraImg = cameraImg;
        this.emptyView = emptyView;
        this.galleryAction = galleryAction;
        this.galleryImg = galleryImg;
        this.photoLinear = photoLinear;
        this.removeAction = removeAction;
        this.removeImg = removeImg;
        this.viewArea = viewArea;
    }
}
