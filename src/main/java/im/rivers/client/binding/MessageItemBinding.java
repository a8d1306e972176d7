/*
 * Binds one ChatMessageViewModel to an eight-view row. setViewModel registers the model for change
 * callbacks and marks it dirty. onItemFieldChanged turns each observed property id into one dirty
 * bit. executeBindings later reads only the getters whose bits are set and pushes those values
 * into the views. mDirtyFlags and mViewModel are the state these paths share; the flags are
 * written under the object's lock and cleared in one step at the start of executeBindings. Click
 * and long-click handling on rowLayout go through two small listener objects that are created once
 * and re-pointed at the current model on each full rebind.
 */
package im.rivers.client.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.rivers.client.adapters.ChatMessageViewModel;
import im.rivers.client.util.ImageBinding;

/**
 * frameLayout, avatarView, nameText, timeText, rowLayout, bodyText, countText and mViewModel are
 * inherited from HeaderRowBinding; this class adds iconView, the dirty-bit bookkeeping and the
 * listener holders.
 */
public class MessageItemBinding extends HeaderRowBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    @NonNull
    private final android.widget.ImageView iconView;
    @Nullable
    private MessageItemClickListener itemClickListener;
    @Nullable
    private MessageItemLongClickListener itemLongClickListener;

    /**
     * Collects the eight tagged views of root into an array indexed 0 to 7 and hands it to the
     * private constructor.
     */
    public MessageItemBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    /**
     * Passes seven of the views to the superclass and keeps index 5 as iconView; the 1 is the
     * number of observable objects tracked, which is the view model in slot 0.
     */
    private MessageItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.FrameLayout) bindings[0]
            , (android.widget.ImageView) bindings[7]
            , (com.vanniktech.emoji.EmojiTextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.LinearLayout) bindings[1]
            , (com.vanniktech.emoji.EmojiTextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.iconView = (android.widget.ImageView) bindings[5];
        this.iconView.setTag(null);
        this.frameLayout.setTag(null);
        this.avatarView.setTag(null);
        this.nameText.setTag(null);
        this.timeText.setTag(null);
        this.rowLayout.setTag(null);
        this.bodyText.setTag(null);
        this.countText.setTag(null);
        setRootTag(root);
        // Runs after the field initializer, so the all-ones starting value of mDirtyFlags is
        // replaced by the single 0x40 bit before the first bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is part of every mask tested in executeBindings, so this one bit makes the
                // next pass re-read and re-apply every value.
                mDirtyFlags = 0x40L;
        }
        // Only schedules executeBindings; no view is written here.
        requestRebind();
    }

    /**
     * True while any dirty bit is still waiting for executeBindings to consume it.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable im.rivers.client.adapters.ChatMessageViewModel viewModel) {
        // Registers the new model as observed object 0, so its property change callbacks arrive in
        // onFieldChange with localFieldId 0.
        updateRegistration(
            0, viewModel); 
        this.mViewModel = viewModel;
        synchronized(this) {
            // Bit 0x1 is in every mask of executeBindings, so swapping the model refreshes all
            // views, including both row listeners.
            mDirtyFlags |= 0x1L;
        }
        // Announces variable id 45, the same id setVariable accepts.
        notifyPropertyChanged(45);
        super.requestRebind();
    }

    /**
     * Only id 45 is accepted and forwarded to setViewModel; any other id leaves the binding
     * unchanged and returns false. A value of the wrong class makes the cast throw
     * ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (45 == variableId) {
            setViewModel((im.rivers.client.adapters.ChatMessageViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Slot 0, the view model, is the only observed object, so any other slot returns false and
     * causes no rebind; a true result tells the base class to schedule one.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onItemFieldChanged((im.rivers.client.adapters.ChatMessageViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Maps each property id to one dirty bit: 0 to 0x1 (treated like a model swap), 27 to 0x2, 6
     * to 0x4, 189 to 0x8, 170 to 0x10 and 220 to 0x20. Unlisted ids return false and leave the
     * views alone. For example, id 6 sets 0x4, which only the 0x45 mask picks up, so just bodyText
     * is refreshed from getReplyPreview.
     */
    private boolean onItemFieldChanged(im.rivers.client.adapters.ChatMessageViewModel viewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case 27: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
            case 6: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
            case 189: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
            case 170: {
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
            }
            case 220: {
                synchronized(this) {
                        mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Works in two phases gated by the same masks: first it reads the matching values from the
     * model, then it writes them to the views. With a null model every value keeps its default
     * (null text, resource id 0, false), so iconView is set GONE and both row listeners are
     * cleared.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags in one locked step means a change arriving during this
        // pass sets a fresh bit for a later pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String timeTextViewModelGetTimeText = null;
        int viewModelGetStatusIcon = 0;
        int viewModelReadOnlyViewVISIBLEViewGONE = 0;
        java.lang.String replyTextViewModelGetReplyText = null;
        boolean viewModelReadOnly = false;
        java.lang.String viewModelGetReplyPreview = null;
        im.rivers.backend.message.Message2 viewModelGetMessage = null;
        im.rivers.client.adapters.ChatMessageViewModel viewModel = this.mViewModel;
        MessageItemLongClickListener viewModelOnLongClickedViewModelAndroidViewViewComVannikti = null;
        MessageItemClickListener viewModelOnReplyClickedAndroidViewView = null;

        // 0x7f covers bits 0x1 through 0x40, so any pending change enters the read phase.
        if ((dirtyFlags & 0x7fL) != 0) {


            // Trace: id 189 sets 0x8. The 0x49 mask matches it, but 0x51, 0x61, 0x45, 0x41 and
            // 0x43 do not, so only readOnly is read and only iconView's visibility is written.
            if ((dirtyFlags & 0x49L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.readOnly
                        viewModelReadOnly = viewModel.isReadOnly();
                    }
                if((dirtyFlags & 0x49L) != 0) {
                    if(viewModelReadOnly) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }


                    // read viewModel.readOnly ? View.VISIBLE : View.GONE
                    viewModelReadOnlyViewVISIBLEViewGONE = ((viewModelReadOnly) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x51L) != 0) {



                    if (viewModel != null) {
                        // read viewModel.timeText
                        timeTextViewModelGetTimeText = viewModel.getTimeText();
                    }
            }
            if ((dirtyFlags & 0x61L) != 0) {



                    if (viewModel != null) {
                        // read viewModel.statusIcon
                        viewModelGetStatusIcon = viewModel.getStatusIcon();
                    }
            }
            if ((dirtyFlags & 0x45L) != 0) {



                    if (viewModel != null) {
                        // read viewModel.replyPreview
                        viewModelGetReplyPreview = viewModel.getReplyPreview();
                    }
            }
            // Mask 0x41 carries no property bit, so the message and both listeners are rebuilt
            // only on a model swap, a field id 0 change or invalidateAll.
            if ((dirtyFlags & 0x41L) != 0) {



                    if (viewModel != null) {
                        // Each listener is created once per binding and then re-pointed at the
                        // current model, so repeated binds allocate no new listener.
                        if (itemLongClickListener == null) {
                            itemLongClickListener = new MessageItemLongClickListener();
                        }
                        viewModelOnLongClickedViewModelAndroidViewViewComVannikti = itemLongClickListener.setValue(viewModel) ;
                        // read viewModel.message
                        viewModelGetMessage = viewModel.getMessage();
                        if (itemClickListener == null) {
                            itemClickListener = new MessageItemClickListener();
                        }
                        viewModelOnReplyClickedAndroidViewView = itemClickListener.setValue(viewModel) ;
                    }
            }
            // Bit 0x2, set by field id 27, is picked up here; the value read is getReplyText, and
            // it goes to countText below.
            if ((dirtyFlags & 0x43L) != 0) {



                    if (viewModel != null) {
                        // read viewModel.replyText
                        replyTextViewModelGetReplyText = viewModel.getReplyText();
                    }
            }
        }
        if ((dirtyFlags & 0x49L) != 0) {

            this.iconView.setVisibility(viewModelReadOnlyViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            // avatarView gets the resource id from getStatusIcon; with a null model that id is 0.
            ImageBinding.setImageResource(this.avatarView, viewModelGetStatusIcon);
        }
        if ((dirtyFlags & 0x41L) != 0) {

            // Receives the Message2 object itself, or null when there is no model.
            ChatMessageViewModel.setMessageText(this.nameText, viewModelGetMessage);
            // Both the reply click and the long click are attached to rowLayout.
            this.rowLayout.setOnClickListener(viewModelOnReplyClickedAndroidViewView);
            this.rowLayout.setOnLongClickListener(viewModelOnLongClickedViewModelAndroidViewViewComVannikti);
        }
        if ((dirtyFlags & 0x51L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timeText, timeTextViewModelGetTimeText);
        }
        if ((dirtyFlags & 0x45L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.bodyText, viewModelGetReplyPreview);
        }
        if ((dirtyFlags & 0x43L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.countText, replyTextViewModelGetReplyText);
        }
    }
    /**
     * Click forwarder for rowLayout. setValue stores the model and returns this, or returns null
     * for a null model so the view's click listener is removed rather than kept.
     */
    public static class MessageItemClickListener implements android.view.View.OnClickListener{
        private im.rivers.client.adapters.ChatMessageViewModel value;
        public MessageItemClickListener setValue(im.rivers.client.adapters.ChatMessageViewModel value) {
            this.value = value;
            return this.value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to onReplyClicked.
            value.onReplyClicked(arg0); 
        }
    }
    /**
     * Long-click forwarder with the same null rule in setValue.
     */
    public static class MessageItemLongClickListener implements android.view.View.OnLongClickListener{
        private im.rivers.client.adapters.ChatMessageViewModel value;
        public MessageItemLongClickListener setValue(im.rivers.client.adapters.ChatMessageViewModel value) {
            this.value = value;
            return this.value == null ? null : this;
        }
        @Override
        public boolean onLongClick(android.view.View arg0) {
            // Returns the boolean from onLongClicked unchanged; Android treats true as the long
            // press being consumed.
            return value.onLongClicked(arg0); 
        }
    }
    /**
     * Dirty bits: 0x1 means model replaced or whole model changed, 0x2 to 0x20 mean one property
     * each, and 0x40 means full invalidation. Every view update is guarded by its property bit
     * plus 0x1 and 0x40.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
