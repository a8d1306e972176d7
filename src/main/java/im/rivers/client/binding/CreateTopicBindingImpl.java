/*
 * Ties a ConversationViewModel to the topic-creation layout. Setting the model, or a property
 * change on it, raises bits in dirtyFlags. A later executeBindings pass snapshots those bits,
 * reads the model once and touches only the views whose inputs changed. Every mask tested there
 * includes 0x1 (new model) and 0x20 (full refresh), so either one updates all views, while a
 * single property change updates only its own group. Three small listener classes hold the current
 * model and forward clicks and text changes to it; they are created once and reused.
 */
package im.rivers.client.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import im.rivers.client.R;
import im.rivers.client.common.RoundedImageView;
import im.rivers.client.groupchat.topic.ConversationViewModel;
import im.rivers.client.groupchat.topic.TopicListAdapter;

public class CreateTopicBindingImpl extends CreateTopicBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Id-only views take slots 8 to 15. Slots 1 to 7 are the views with binding expressions, found
     * through their layout tags, and slot 0 is the root, so mapBindings gets 16.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.appbar, 8);
        sViewsWithIds.put(R.id.toolbar, 9);
        sViewsWithIds.put(R.id.default_toolbar, 10);
        sViewsWithIds.put(R.id.profile_image, 11);
        sViewsWithIds.put(R.id.cube_name, 12);
        sViewsWithIds.put(R.id.create_channel_button, 13);
        sViewsWithIds.put(R.id.createTopicButton, 14);
        sViewsWithIds.put(R.id.fab_create_topic_or_channel, 15);
    }
    // listeners
    private CreateTopicBindingImpl.ChannelClickListener channelListener;
    private CreateTopicBindingImpl.TopicClickListener topicListener;
    private CreateTopicBindingImpl.SearchTextWatcher searchWatcher;
    /**
     * Bits 0x1 to 0x10 mark the model or one of its properties as changed, and 0x20 marks a full
     * refresh; -1 sets them all before the first pass.
     */
    private long dirtyFlags = -1L;

    public CreateTopicBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private CreateTopicBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves one observable slot, index 0, which setGroupInfo fills.
        super(bindingComponent, root, 1
            , (AppBarLayout) bindings[8]
            , (ImageView) bindings[1]
            , (FloatingActionButton) bindings[13]
            , (FloatingActionButton) bindings[14]
            , (TextView) bindings[12]
            , (LinearLayout) bindings[10]
            , (FloatingActionButton) bindings[15]
            , (LinearLayout) bindings[3]
            , (CoordinatorLayout) bindings[0]
            , (FrameLayout) bindings[2]
            , (TextView) bindings[6]
            , (RoundedImageView) bindings[11]
            , (EditText) bindings[4]
            , (ImageView) bindings[5]
            , (Toolbar) bindings[9]
            , (RecyclerView) bindings[7]
            );
        // Views found by tag have that tag cleared once they are mapped.
        this.backgroundImage.setTag(null);
        this.bottomContainer.setTag(null);
        this.rootLayout.setTag(null);
        this.contentFrame.setTag(null);
        this.emptyText.setTag(null);
        this.searchEditText.setTag(null);
        this.searchCloseButton.setTag(null);
        this.contactList.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is part of every mask in executeBindings. For example, 0x20 & 0x23 is
                // nonzero, so the visibility block runs even with no property change.
                dirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setGroupInfo(ConversationViewModel groupInfo) {
        // After registration, property changes on this model reach onFieldChange as localFieldId
        // 0; a new model replaces the earlier registration.
        updateRegistration(0, groupInfo);
        this.groupInfo = groupInfo;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(101);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only id 101 is handled. Any object that is neither a ConversationViewModel nor null
        // makes the cast throw ClassCastException.
        if (101 == variableId) {
            setGroupInfo((ConversationViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeGroupInfo((ConversationViewModel) object, fieldId);
        }
        return false;
    }
    // fieldId 0 marks the whole view model, the others single bindable properties
    private boolean onChangeGroupInfo(ConversationViewModel GroupInfo, int fieldId) {
        // Each property id raises one bit: 213 sets 0x2, which the 0x23 mask (expanded state)
        // tests; 201 sets 0x4 (0x25, focus); 114 sets 0x8 (0x29, search text); 59 sets 0x10 (0x31,
        // empty text). Returning false for any other id tells the library no rebind is needed.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x1L;
                }
                return true;
            }
            case 213: {
                synchronized(this) {
                        dirtyFlags |= 0x2L;
                }
                return true;
            }
            case 201: {
                synchronized(this) {
                        dirtyFlags |= 0x4L;
                }
                return true;
            }
            case 114: {
                synchronized(this) {
                        dirtyFlags |= 0x8L;
                }
                return true;
            }
            case 59: {
                synchronized(this) {
                        dirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed under the lock before the model is read, so a change
        // arriving mid-pass sets fresh bits and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ConversationViewModel groupInfo = this.groupInfo;
        TopicListAdapter groupInfoAdapter = null;
        CreateTopicBindingImpl.SearchTextWatcher searchWatcherValue = null;
        CreateTopicBindingImpl.TopicClickListener topicListenerValue = null;
        CreateTopicBindingImpl.ChannelClickListener channelListenerValue = null;
        Drawable searchCloseButtonDrawable = null;
        int emptyTextVisibility = 0;
        String groupInfoSubtitle = null;
        boolean groupInfoIsVisible = false;
        boolean groupInfoEmpty = false;
        boolean groupInfoIsExpanded = false;
        int collapsedViewsVisibility = 0;
        int searchEditTextVisibility = 0;

        // With a null model the blocks below still run on false inputs: the empty text is GONE,
        // the collapsed views are VISIBLE, the search field is GONE and the icon is ic_search.
        if ((dirtyFlags & 0x3fL) != 0) {

            // 0x31 covers a full refresh, bit 0x10 or a new model. isEmpty true shows the empty
            // text, and false hides it with GONE.
            if ((dirtyFlags & 0x31L) != 0) {
                    if (groupInfo != null) {
                        groupInfoEmpty = groupInfo.isEmpty();
                    }
                if((dirtyFlags & 0x31L) != 0) {
                    if(groupInfoEmpty) {
                            // These bits go into the local copy only; the field was already
                            // zeroed, so they do not carry into later passes.
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }

                // groupInfo.empty ? View.VISIBLE : View.GONE
                emptyTextVisibility = ((groupInfoEmpty) ? (View.VISIBLE) : (View.GONE));
            }
            // 0x21 has no property bit, so the listeners and adapter are rebuilt only for a new
            // model or a full refresh. With a null model the locals stay null and the setters
            // below receive null.
            if ((dirtyFlags & 0x21L) != 0 && groupInfo != null) {
                groupInfoAdapter = groupInfo.getAdapter();
                // listener instances are reused across rebinds
                if (this.searchWatcher == null) {
                    this.searchWatcher = new CreateTopicBindingImpl.SearchTextWatcher();
                }
                // The model is non-null here, so setValue returns the shared instance, now
                // pointing at this model.
                searchWatcherValue = this.searchWatcher.setValue(groupInfo);
                if (this.topicListener == null) {
                    this.topicListener = new CreateTopicBindingImpl.TopicClickListener();
                }
                topicListenerValue = this.topicListener.setValue(groupInfo);
                if (this.channelListener == null) {
                    this.channelListener = new CreateTopicBindingImpl.ChannelClickListener();
                }
                channelListenerValue = this.channelListener.setValue(groupInfo);
            }
            if ((dirtyFlags & 0x29L) != 0) {
                    if (groupInfo != null) {
                        groupInfoSubtitle = groupInfo.getSubtitle();
                    }
            }
            // For example, isExpanded true hides the background image, bottom container and
            // content frame, shows the search field and picks close_cancel; false does the reverse
            // and picks ic_search.
            if ((dirtyFlags & 0x23L) != 0) {
                    if (groupInfo != null) {
                        groupInfoIsExpanded = groupInfo.isExpanded();
                    }
                if((dirtyFlags & 0x23L) != 0) {
                    if(groupInfoIsExpanded) {
                            dirtyFlags |= 0x80L;
                            dirtyFlags |= 0x200L;
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x100L;
                            dirtyFlags |= 0x1000L;
                    }
                }

                // groupInfo.expanded ? View.GONE : View.VISIBLE
                collapsedViewsVisibility = ((groupInfoIsExpanded) ? (View.GONE) : (View.VISIBLE));
                // groupInfo.expanded ? View.VISIBLE : View.GONE
                searchEditTextVisibility = ((groupInfoIsExpanded) ? (View.VISIBLE) : (View.GONE));
                // groupInfo.expanded ? close_cancel : ic_search
                searchCloseButtonDrawable = getDrawableFromResource(searchCloseButton,
                        (groupInfoIsExpanded) ? (R.drawable.close_cancel) : (R.drawable.ic_search));
            }
            if ((dirtyFlags & 0x25L) != 0) {
                    if (groupInfo != null) {
                        groupInfoIsVisible = groupInfo.isVisible();
                    }
            }
        }
        // Views are written only after every value is computed, each block behind the same mask
        // that produced its inputs, so unchanged views are left alone.
        if ((dirtyFlags & 0x23L) != 0) {
            this.backgroundImage.setVisibility(collapsedViewsVisibility);
            this.bottomContainer.setVisibility(collapsedViewsVisibility);
            this.contentFrame.setVisibility(collapsedViewsVisibility);
            this.searchEditText.setVisibility(searchEditTextVisibility);
            ImageViewBindingAdapter.setImageDrawable(this.searchCloseButton, searchCloseButtonDrawable);
        }
        if ((dirtyFlags & 0x21L) != 0) {
            // The content frame's click goes to onShareClick and the close button's click goes to
            // toggleExpanded, through the listener classes below.
            this.contentFrame.setOnClickListener(channelListenerValue);
            TextViewBindingAdapter.setTextWatcher(this.searchEditText, (TextViewBindingAdapter.BeforeTextChanged)null, searchWatcherValue, (TextViewBindingAdapter.AfterTextChanged)null, (InverseBindingListener)null);
            this.searchCloseButton.setOnClickListener(topicListenerValue);
            ConversationViewModel.bindAdapter(this.contactList, groupInfoAdapter);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            this.emptyText.setVisibility(emptyTextVisibility);
        }
        if ((dirtyFlags & 0x25L) != 0) {
            // Focus and text are applied after visibility, through static helpers on
            // ConversationViewModel; each reruns only when its own bit, a new model or a full
            // refresh is set.
            ConversationViewModel.requestFocusIf(this.searchEditText, groupInfoIsVisible);
        }
        if ((dirtyFlags & 0x29L) != 0) {
            ConversationViewModel.setTextValue(this.searchEditText, groupInfoSubtitle);
        }
    }
    // Listener Stub Implementations
    public static class ChannelClickListener implements android.view.View.OnClickListener{
        private ConversationViewModel value;
        /**
         * Returning null for a null model lets the caller hand null to the view rather than a
         * listener with no model.
         */
        public ChannelClickListener setValue(ConversationViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View view) {
                // Relies on setValue having stored a non-null model; executeBindings attaches this
                // listener only after that.
                this.value.onShareClick(view);
        }
    }
    public static class TopicClickListener implements android.view.View.OnClickListener{
        private ConversationViewModel value;
        public TopicClickListener setValue(ConversationViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View view) {
                // Toggles the model's expanded state. If the model reports that change, the next
                // pass swaps the close icon and the visible views.
                this.value.toggleExpanded(view);
        }
    }
    /**
     * Adapts the binding library's OnTextChanged callback to the model's filterByText, passing all
     * four arguments unchanged.
     */
    public static class SearchTextWatcher implements TextViewBindingAdapter.OnTextChanged{
        private ConversationViewModel value;
        public SearchTextWatcher setValue(ConversationViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onTextChanged(java.lang.CharSequence text, int start, int before, int count) {
                // Under TextWatcher rules, the count characters beginning at start have just
                // replaced old text of length before.
                this.value.filterByText(text, start, before, count);
        }
    }
}
