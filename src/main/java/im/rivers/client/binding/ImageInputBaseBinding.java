/*
 * Holds the image input screen's views: an RtlViewPager, an image-strip RecyclerView, a caption
 * EditText, an empty spacer view and the toolbar with its buttons. A subclass passes them once
 * through the protected constructor, and they stay available as public final fields.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.duolingo.open.rtlviewpager.RtlViewPager;

public abstract class ImageInputBaseBinding extends ViewDataBinding {
    public final ImageView addFile;
    public final ImageView backButton;
    public final View blank;
    public final EditText captionInput;
    public final ImageView cropButton;
    public final ImageView deleteButton;
    public final ImageView fileSend;
    public final RelativeLayout imageInputLayout;
    public final RecyclerView rvImageStrip;
    public final RelativeLayout toolbar;
    public final RtlViewPager viewPager;

    protected ImageInputBaseBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , ImageView addFile
        , ImageView backButton
        , View blank
        , EditText captionInput
        , ImageView cropButton
        , ImageView deleteButton
        , ImageView fileSend
        , RelativeLayout imageInputLayout
        , RecyclerView rvImageStrip
        , RelativeLayout toolbar
        , RtlViewPager viewPager
    ) {
        // localFieldCount goes to ViewDataBinding as the size of its observed-object table.
        // ImageInputBinding passes 0.
        super(bindingComponent, root_, localFieldCount);
        this.addFile = addFile;
        this.backButton = backButton;
        this.blank = blank;
        this.captionInput = captionInput;
        this.cropButton = cropButton;
        this.deleteButton = deleteButton;
        this.fileSend = fileSend;
        this.imageInputLayout = imageInputLayout;
        this.rvImageStrip = rvImageStrip;
        this.toolbar = toolbar;
        this.viewPager = viewPager;
    }

}
