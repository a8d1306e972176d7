/*
 * Declares the call screen's close button, participants list, toolbar and call-name text as public
 * final fields. A protected constructor fills them once, and VideoCallBinding calls it with the
 * mapped views.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

public abstract class VideoCallBindingBase extends ViewDataBinding {

    @NonNull
    public final ImageView closeButton;
    @NonNull
    public final RecyclerView participantsList;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView toolbarCallName;

    /**
     * The order is close button, participants list, toolbar, call name. The subclass's casts
     * follow it by taking slots 2, 4, 1 and 3.
     */
    protected VideoCallBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount
        , ImageView closeButton
        , RecyclerView participantsList
        , Toolbar toolbar
        , TextView toolbarCallName
    ) {
        super(bindingComponent, root, localFieldCount);
        this.closeButton = closeButton;
        this.participantsList = participantsList;
        this.toolbar = toolbar;
        this.toolbarCallName = toolbarCallName;
    }
}
