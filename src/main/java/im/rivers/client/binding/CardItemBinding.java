/*
 * Holds direct references to the five views of a card layout, so callers can reach them without
 * looking each one up by id. The fields are final and are set once, when a concrete subclass
 * passes the views to the constructor.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class CardItemBinding extends ViewDataBinding {
    public final ConstraintLayout rootLayout;
    public final CardView cardView;
    public final TextView titleText;
    public final ImageView iconImage;
    public final View divider;
    /**
     * Stores each view exactly as passed, in parameter order, after the base class has taken the
     * component, root view and observed-field count.
     */
    protected CardItemBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout rootLayout
        , CardView cardView
        , TextView titleText
        , ImageView iconImage
        , View divider
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.cardView = cardView;
        this.titleText = titleText;
        this.iconImage = iconImage;
        this.divider = divider;
    }
}
