/*
 * Holds public references to the ten views of a topic detail screen: an app bar with a back button
 * and a topic-name text, the topic list, and read and delivery sections. Each section has a
 * layout, a RecyclerView and a TextView. A subclass supplies the views, and this class only stores
 * them.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

public abstract class TopicDetailBinding extends ViewDataBinding {
    public final AppBarLayout appBar;
    public final ImageView backButton;
    public final RecyclerView deliverList;
    public final LinearLayout deliverStatusLayout;
    public final TextView deliveredPending;
    public final RecyclerView readList;
    public final TextView readPending;
    public final LinearLayout readStatusLayout;
    public final TextView toolbarTopicName;
    public final RecyclerView topicScreenList;

    /**
     * Parameters are alphabetical. The three RecyclerViews, two LinearLayouts and three TextViews
     * could be swapped without a compile error, so subclasses must match the positions exactly.
     */
    protected TopicDetailBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, AppBarLayout appBar, ImageView backButton, RecyclerView deliverList, LinearLayout deliverStatusLayout, TextView deliveredPending, RecyclerView readList, TextView readPending, LinearLayout readStatusLayout, TextView toolbarTopicName, RecyclerView topicScreenList) {
        super(bindingComponent, root, localFieldCount);
        this.appBar = appBar;
        this.backButton = backButton;
        this.deliverList = deliverList;
        this.deliverStatusLayout = deliverStatusLayout;
        this.deliveredPending = deliveredPending;
        this.readList = readList;
        this.readPending = readPending;
        this.readStatusLayout = readStatusLayout;
        this.toolbarTopicName = toolbarTopicName;
        this.topicScreenList = topicScreenList;
    }
}
