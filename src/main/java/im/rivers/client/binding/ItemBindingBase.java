/*
 * Holds the eight views of a roster row layout and the RosterItemViewModel shown in them, on top
 * of the ViewDataBinding machinery from Android data binding. The constructor fixes the view
 * references as public final fields. Each subclass decides in setViewModel how the model is stored
 * and pushed into those views.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vanniktech.emoji.EmojiTextView;

import im.rivers.client.common.RoundedImageView;
import im.rivers.client.roster.RosterItemViewModel;

public abstract class ItemBindingBase extends ViewDataBinding {

    /**
     * Stays null until a subclass assigns it, and getViewModel returns it as is.
     */
    protected RosterItemViewModel viewModel;

    public final RoundedImageView avatar;
    public final EmojiTextView content;
    public final RelativeLayout container;
    public final TextView title;
    public final ImageView icon;
    public final ImageView badge;
    public final TextView subtitle;
    public final TextView time;

    protected ItemBindingBase(DataBindingComponent bindingComponent, View rootView,int localFieldCount,
                               RoundedImageView avatar,EmojiTextView content,RelativeLayout container,TextView title,ImageView icon,ImageView badge,TextView subtitle,TextView time) {
        // localFieldCount tells ViewDataBinding how many observable slots this binding will
        // register.
        super(bindingComponent, rootView, localFieldCount);

        this.avatar = avatar;
        this.content = content;
        this.container = container;
        this.title = title;
        this.icon = icon;
        this.badge = badge;
        this.subtitle = subtitle;
        this.time = time;
    }

    public abstract void setViewModel(RosterItemViewModel viewModel);

    public RosterItemViewModel getViewModel() {
        return viewModel;
    }
}
