/*
 * Abstract holder for the chat room layout's views: a subclass maps the inflated layout and passes
 * each view, plus two included layout bindings, to this constructor. The constructor stores them
 * in public final fields that callers use directly. This class declares no bound variable, so all
 * state lives in the views themselves.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class ChatRoomBinding extends ViewDataBinding {

    /**
     * Each argument is assigned to the field of the same role, so the subclass must supply views
     * in exactly this order; swapping two views of one type would compile but wire the wrong view.
     */
    protected ChatRoomBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
                              AppBarLayout appBar, TextView title, ImageView avatar, RecyclerView recyclerView,
                              ChatSwipeActionsBinding includedToolbar, ImageView icon, LinearLayout footerStart,
                              LinearLayout footerMiddle, LinearLayout footerEnd,
                              FloatingActionButton fab, ImageTextBaseBinding includedEmptyState, TextView subtitle,
                              EditText input, FrameLayout frame, RecyclerView secondList,
                              TextView caption, LinearLayout section, RelativeLayout panelA,
                              RelativeLayout panelB, ImageView badge, TextView label) {
        super(bindingComponent, root, localFieldCount);
        this.appBar = appBar;
        this.title = title;
        this.avatar = avatar;
        this.recyclerView = recyclerView;
        this.includedToolbar = includedToolbar;
        // setContainedBinding attaches the included toolbar binding to this one, so its pending
        // bindings run as part of this binding's pass.
        setContainedBinding(includedToolbar);
        this.icon = icon;
        this.footerStart = footerStart;
        this.footerMiddle = footerMiddle;
        this.footerEnd = footerEnd;
        this.fab = fab;
        this.emptyState = includedEmptyState;
        // The empty-state binding is attached the same way; it is stored as emptyState, not under
        // the parameter's name includedEmptyState.
        setContainedBinding(this.emptyState);
        this.subtitle = subtitle;
        this.input = input;
        this.frame = frame;
        this.secondList = secondList;
        this.caption = caption;
        this.section = section;
        this.panelA = panelA;
        this.panelB = panelB;
        this.badge = badge;
        this.label = label;
    }

    @NonNull
    public final AppBarLayout appBar;
    @NonNull
    public final TextView title;
    @NonNull
    public final ImageView avatar;
    @NonNull
    public final RecyclerView recyclerView;
    /**
     * Included ChatSwipeActionsBinding; the views inside it are reached through that binding's own
     * fields.
     */
    @NonNull
    public final ChatSwipeActionsBinding includedToolbar;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final LinearLayout footerStart;
    @NonNull
    public final LinearLayout footerMiddle;
    @NonNull
    public final LinearLayout footerEnd;
    @NonNull
    public final FloatingActionButton fab;
    @NonNull
    public final ImageTextBaseBinding emptyState;
    @NonNull
    public final TextView subtitle;
    @NonNull
    public final EditText input;
    @NonNull
    public final FrameLayout frame;
    @NonNull
    public final RecyclerView secondList;
    @NonNull
    public final TextView caption;
    @NonNull
    public final LinearLayout section;
    @NonNull
    public final RelativeLayout panelA;
    @NonNull
    public final RelativeLayout panelB;
    @NonNull
    public final ImageView badge;
    @NonNull
    public final TextView label;
}
