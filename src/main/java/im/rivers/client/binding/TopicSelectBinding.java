/*
 * Holds direct references to the topic-selection screen's views, so callers reach them as public
 * fields without lookups. A concrete subclass finds each view and passes it to the protected
 * constructor.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Declares the view fields and leaves the binding logic (dirty flags, variables, rebinds) to a
 * subclass such as TopicSelectBindingImpl.
 */
public abstract class TopicSelectBinding extends ViewDataBinding {

    public final TextView addMembersButton;

    public final ImageView allCheckbox;

    public final AppBarLayout appBar;

    public final ImageView backButton;

    public final ImageView clearSearchButton;

    public final LinearLayout defaultToolbar;

    public final LinearLayout headerLayout;

    public final TextView headerText;

    public final View line;

    public final View line1;

    public final View line3;

    public final TextView memberText;

    public final TextView noResult;

    public final EditText searchEditText;

    public final FrameLayout searchFrame;

    public final RelativeLayout selectAllFrame;

    public final TextView selectTopicText;

    public final RecyclerView topicList;

    /**
     * Views are passed by position, so the parameter order must match the subclass's call.
     * Swapping two views of the same type, such as the three plain View lines, would still compile
     * but bind the wrong view to each field.
     */
    protected TopicSelectBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , TextView addMembersButton
        , ImageView allCheckbox
        , AppBarLayout appBar
        , ImageView backButton
        , ImageView clearSearchButton
        , LinearLayout defaultToolbar
        , LinearLayout headerLayout
        , TextView headerText
        , View line
        , View line1
        , View line3
        , TextView memberText
        , TextView noResult
        , EditText searchEditText
        , FrameLayout searchFrame
        , RelativeLayout selectAllFrame
        , TextView selectTopicText
        , RecyclerView topicList
    ) {
        // localFieldCount sets how many observable objects the base ViewDataBinding can track; the
        // shown subclass passes 0.
        super(bindingComponent, root_, localFieldCount);
        // Each field is final and assigned once here, so these references stay fixed for the
        // binding's lifetime.
        this.addMembersButton = addMembersButton;
        this.allCheckbox = allCheckbox;
        this.appBar = appBar;
        this.backButton = backButton;
        this.clearSearchButton = clearSearchButton;
        this.defaultToolbar = defaultToolbar;
        this.headerLayout = headerLayout;
        this.headerText = headerText;
        this.line = line;
        this.line1 = line1;
        this.line3 = line3;
        this.memberText = memberText;
        this.noResult = noResult;
        this.searchEditText = searchEditText;
        this.searchFrame = searchFrame;
        this.selectAllFrame = selectAllFrame;
        this.selectTopicText = selectTopicText;
        this.topicList = topicList;
    }

}
