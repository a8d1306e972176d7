/*
 * Holds the views of the empty-topic state: the add-member button, the invite row, the share
 * icons, the copy and share actions, and text views. The subclass constructor sets the final
 * fields once. There are no variables or observable state here.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Abstract so that a concrete class maps the layout slots into these fields.
 */
public abstract class TopicNoMemberBaseBinding extends ViewDataBinding {
    public final Button addMemberButton;
    public final RelativeLayout copyLayout;
    public final TextView inviteText;
    public final RelativeLayout inviteLayout;
    public final View middleDivider;
    public final TextView noMemberDesc;
    public final RelativeLayout rootLayout;
    public final RelativeLayout shareLayout;
    public final ImageView telegramShareIcon;
    public final TextView textOne;
    public final ImageView whatsappShareIcon;
    
    /**
     * The argument order must match the subclass call. Several parameters are RelativeLayouts or
     * TextViews, so a swap still compiles but assigns the wrong view.
     */
    protected TopicNoMemberBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , Button addMemberButton, RelativeLayout copyLayout, TextView inviteText
        , RelativeLayout inviteLayout, View middleDivider, TextView noMemberDesc
        , RelativeLayout rootLayout, RelativeLayout shareLayout, ImageView telegramShareIcon
        , TextView textOne, ImageView whatsappShareIcon) {
        super(bindingComponent, root, localFieldCount);
        this.addMemberButton = addMemberButton;
        this.copyLayout = copyLayout;
        this.inviteText = inviteText;
        this.inviteLayout = inviteLayout;
        this.middleDivider = middleDivider;
        this.noMemberDesc = noMemberDesc;
        this.rootLayout = rootLayout;
        this.shareLayout = shareLayout;
        this.telegramShareIcon = telegramShareIcon;
        this.textOne = textOne;
        this.whatsappShareIcon = whatsappShareIcon;
    }
    
}
