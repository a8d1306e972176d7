/*
 * Binds a GroupActionViewModel to a row showing an avatar, a badge, a name, a relationship line,
 * topic text and an action view. setViewModel and onChangeViewModel only mark dirty bits (0x1 for
 * the whole model, 0x2 to 0x10 for one property each) and request a rebind. executeBindings clears
 * the mask under the lock, calls only the getters whose masks match, and updates the matching
 * views. Row clicks, action clicks and long clicks are forwarded to the model.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import im.rivers.client.R;

/**
 * Binds a GroupActionViewModel to a group row. It uses the same per-property dirty-bit scheme as
 * the call row, with 0x20 as invalidate-all.
 */
public class TopicItemWithMembersBinding extends GroupItemBindingBase implements im.rivers.client.listener.IndexedLongClickListener.LongClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // These two are found by id into slots 8 and 9, which become container and topContainer;
        // that is why they are left out of the setTag(null) calls below.
        sViewsWithIds.put(R.id.constraintLayout3, 8);
        sViewsWithIds.put(R.id.top_constraint, 9);
    }

    /**
     * invalidateAll replaces this with 0x20 at the end of the constructor; every later access
     * holds the lock on this.
     */
    private long mDirtyFlags = -1;

    private final View.OnLongClickListener mLongClickListener;
    private TopicItemWithMembersBinding.ActionClickListener mActionListener;
    private TopicItemWithMembersBinding.ItemClickListener mItemListener;

    public TopicItemWithMembersBinding(DataBindingComponent bindingComponent, View root) {
        // Ten slots: the eight tagged views cleared below plus the two found by id.
        this(bindingComponent, root  , mapBindings(bindingComponent, root, 10  , sIncludes, sViewsWithIds ));
    }

    private TopicItemWithMembersBinding(DataBindingComponent bindingComponent, View root   , Object[] bindings ) {
        // The slot order must match GroupItemBindingBase's parameter order; for example, slot 0
        // (the root) goes to the parameter named container, which fills rootLayout.
        super(bindingComponent, root, 1 
                ,(ConstraintLayout) bindings[8]
                ,(TextView) bindings[4]
                ,(ConstraintLayout) bindings[0]
                ,(TextView) bindings[2]
                ,(ImageView) bindings[7]
                ,(ConstraintLayout) bindings[9]
                ,(ImageView) bindings[3]
                ,(TextView) bindings[1]
                ,(TextView) bindings[5]
                ,(TextView) bindings[6]
        );
        this.nameText.setTag(null);
        this.rootLayout.setTag(null);
        this.subtitleText.setTag(null);
        this.avatarImage.setTag(null);
        this.badgeImage.setTag(null);
        this.descriptionText.setTag(null);
        this.statusText.setTag(null);
        this.actionText.setTag(null);
        setRootTag(root);
        // listeners
        mLongClickListener = new im.rivers.client.listener.IndexedLongClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x20 is in every mask below, so this forces every view and listener to be rebound.
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewModel(im.rivers.client.groupchat.groupview.GroupActionViewModel ViewModel) {
        // Moves slot 0's observer onto the new model. Bit 0x1, present in every mask except the
        // long-click one, then refreshes all model-driven views.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(216);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only variable id 216 is known; other ids return false.
        if (216 == variableId) {
            setViewModel((im.rivers.client.groupchat.groupview.GroupActionViewModel) variable);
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
                return onChangeViewModel((im.rivers.client.groupchat.groupview.GroupActionViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(im.rivers.client.groupchat.groupview.GroupActionViewModel ViewModel, int fieldId) {
        // A whole-model change maps to 0x1, and ids 177, 195, 162 and 44 map to 0x2, 0x4, 0x8 and
        // 0x10. For example, 195 sets 0x4, found only in mask 0x25, so only the subtitle is
        // refreshed. Unknown ids return false and cause no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 177) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 195) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 162) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 44) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Take and clear the mask under the lock, so changes made during the pass schedule a new
        // one instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        im.rivers.client.groupchat.groupview.GroupActionViewModel ViewModel = mViewModel;
        // Locals start null. A view whose mask matches but whose model is null receives null; a
        // view whose mask does not match is not written.
        java.lang.String viewModelJid = null;
        android.view.View.OnClickListener viewModelJidActionListener = null;
        java.lang.String viewModelTopicMessage = null;
        java.lang.String viewModelRelationship = null;
        TopicItemWithMembersBinding.ItemClickListener viewModelItemListener = null;
        im.rivers.backend.topic.Message2 viewModelTopic = null;

        // 0x3f covers the full-rebind bit and the five model bits; with none set, nothing is read
        // or written.
        if ((dirtyFlags & 0x3fL) != 0) {
                if ((dirtyFlags & 0x25L) != 0) {
                    if (ViewModel != null) {
                        // read viewModel.relationship
                        viewModelRelationship = ViewModel.getRelationship();
                    }
                }
                // Both listener objects are created once and re-pointed at the current model; with
                // a null model both stay null and the click listeners are removed.
                if ((dirtyFlags & 0x21L) != 0) {
                    if (ViewModel != null) {
                        if(mActionListener == null) {
                            mActionListener = new TopicItemWithMembersBinding.ActionClickListener();
                        }
                        viewModelJidActionListener = mActionListener.bind(ViewModel);
                        if(mItemListener == null) {
                            mItemListener = new TopicItemWithMembersBinding.ItemClickListener();
                        }
                        viewModelItemListener = mItemListener.bind(ViewModel);
                    }
                }
                if ((dirtyFlags & 0x29L) != 0) {
                    if (ViewModel != null) {
                        // read viewModel.topic
                        viewModelTopic = ViewModel.getTopic();
                    }
                }
                if ((dirtyFlags & 0x31L) != 0) {
                    if (ViewModel != null) {
                        // read viewModel.jid
                        viewModelJid = ViewModel.getJid();
                    }
                }
                if ((dirtyFlags & 0x23L) != 0) {
                    if (ViewModel != null) {
                        // read viewModel.topicMessage
                        viewModelTopicMessage = ViewModel.getTopicMessage();
                    }
                }
        }
        if ((dirtyFlags & 0x31L) != 0) {
            TextViewBindingAdapter.setText(this.nameText, viewModelJid);
        }
        // actionText gets its click listener here and is also passed to bindLastMessageStatus
        // under mask 0x29 below.
        if ((dirtyFlags & 0x21L) != 0) {
            this.rootLayout.setOnClickListener(viewModelItemListener);
            this.actionText.setOnClickListener(viewModelJidActionListener);
        }
        // 0x20 is set nowhere but invalidateAll, so this runs only on full rebinds.
        if ((dirtyFlags & 0x20L) != 0) {
            this.rootLayout.setOnLongClickListener(mLongClickListener);
        }
        if ((dirtyFlags & 0x25L) != 0) {
            TextViewBindingAdapter.setText(this.subtitleText, viewModelRelationship);
        }
        // One topic feeds three views: the avatarImage icon, the badgeImage badge and actionText's
        // last-message status.
        if ((dirtyFlags & 0x29L) != 0) {
            im.rivers.client.groupchat.groupview.GroupViewModel.setTopicIcon(this.avatarImage, viewModelTopic);
            im.rivers.client.groupchat.groupview.GroupViewModel.setTopicBadge(this.badgeImage, viewModelTopic);
            im.rivers.client.groupchat.groupview.GroupActionViewModel.bindLastMessageStatus(this.actionText, viewModelTopic);
        }
        if ((dirtyFlags & 0x23L) != 0) {
            // Example: a change to field 177 sets 0x2, found only in this mask, so only
            // descriptionText is rewritten from getTopicMessage().
            this.descriptionText.setText(viewModelTopicMessage);
        }
    }

    // Listener Stub Implementations
    // callback impls
    @Override
    public final boolean onItemLongClick(int callbackArg_0, android.view.View callbackArg_1) {
        // localize variables for thread safety
        im.rivers.client.groupchat.groupview.GroupActionViewModel viewModel = mViewModel;
            // Returns the model's onLongClick result, or false (not consumed) when no model is
            // bound.
            boolean viewModelJavaLangObjectNull = false;
            // viewModel != null
            viewModelJavaLangObjectNull = (viewModel != null);
        if (viewModelJavaLangObjectNull) {
            // method call
            viewModelJavaLangObjectNull = viewModel.onLongClick(callbackArg_1);
            return viewModelJavaLangObjectNull;
        }
        return false;
    }
    /**
     * Click target for actionText that forwards to onActionClick; bind returns null for a null
     * model, so the caller sets no listener.
     */
    public static class ActionClickListener implements android.view.View.OnClickListener{
        private im.rivers.client.groupchat.groupview.GroupActionViewModel value;

        public ActionClickListener bind(im.rivers.client.groupchat.groupview.GroupActionViewModel value) {
            this.value = value;
            return (value == null) ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.value.onActionClick(arg0);
        }
    }
    /**
     * Same pattern for rootLayout, forwarding to onItemClick.
     */
    public static class ItemClickListener implements android.view.View.OnClickListener{
        private im.rivers.client.groupchat.groupview.GroupActionViewModel value;

        public ItemClickListener bind(im.rivers.client.groupchat.groupview.GroupActionViewModel value) {
            this.value = value;
            return (value == null) ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.value.onItemClick(arg0);
        }
    }
}
