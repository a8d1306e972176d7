/*
 * Declares the crop screen's views as public final fields, so callers can reach them without
 * looking them up. A single protected constructor receives them all, and ImageCropBinding calls it
 * with the mapped views. No state is held here beyond these references, and all binding behaviour
 * belongs to the subclass.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.google.android.material.appbar.AppBarLayout;
import com.theartofdev.edmodo.cropper.CropImageView;

public abstract class ImageCropBindingBase extends ViewDataBinding {

    @NonNull
    public final AppBarLayout appBar;
    @NonNull
    public final TextView appTitle;
    @NonNull
    public final ImageView backButton;
    @NonNull
    public final ImageView cancelCrop;
    @NonNull
    public final CropImageView cropImageView;
    @NonNull
    public final ImageView doneCrop;
    @NonNull
    public final ImageView rotateImg;
    @NonNull
    public final RelativeLayout rotateLayout;
    @NonNull
    public final Button submitButton;
    @NonNull
    public final Toolbar toolbar;

    /**
     * Stores the ten views in parameter order. Several parameters share a type, such as the four
     * ImageViews, so a swapped argument would still compile, and the caller must keep this exact
     * order.
     */
    protected ImageCropBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount
        , AppBarLayout appBar
        , TextView appTitle
        , ImageView backButton
        , ImageView cancelCrop
        , CropImageView cropImageView
        , ImageView doneCrop
        , ImageView rotateImg
        , RelativeLayout rotateLayout
        , Button submitButton
        , Toolbar toolbar
    ) {
        // The binding component, root and local field count go to ViewDataBinding before any view
        // reference is stored. Subclasses with no observed fields pass 0.
        super(bindingComponent, root, localFieldCount);
        this.appBar = appBar;
        this.appTitle = appTitle;
        this.backButton = backButton;
        this.cancelCrop = cancelCrop;
        this.cropImageView = cropImageView;
        this.doneCrop = doneCrop;
        this.rotateImg = rotateImg;
        this.rotateLayout = rotateLayout;
        this.submitButton = submitButton;
        this.toolbar = toolbar;
    }
}
