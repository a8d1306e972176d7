/*
 * Binds a ChatMessageViewModel to the contact row: it fills four texts, toggles a read-only image
 * and sends clicks and long clicks on rowLayout back to the model. setViewModel and observed
 * property changes set bits in mDirtyFlags and request a rebind. executeBindings snapshots the
 * mask, calls only the getters whose masks overlap it and writes the results. Bit 0x20 is the
 * full-refresh bit: invalidateAll sets it and every mask includes it. The two listener objects are
 * created on first use, then reused and pointed at the current model on each rebind.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import im.rivers.client.adapters.ChatMessageViewModel;

public class ContactRowBindingImpl extends ContactRowBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    /**
     * Cached across rebinds so that a rebind only swaps the model these listeners forward to,
     * instead of allocating new objects.
     */
    private ContactLongClickListener mLongClickListener;
    private ContactClickListener mClickListener;
    /**
     * The bits are: 0x1 for a new or wholly changed model, 0x2 for field id 27, 0x4 for id 6, 0x8
     * for id 189, 0x10 for id 170, and 0x20 for a full refresh. The value starts as all ones until
     * invalidateAll runs.
     */
    private long mDirtyFlags = -1L;
    private final ImageView mBoundView5;

    public ContactRowBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Seven slots, indices 0 to 6. Index 5 is an ImageView with no public field and is kept as
        // mBoundView5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private ContactRowBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        super(bindingComponent, root, 1
                , (android.widget.FrameLayout) bindings[0]
                , (com.vanniktech.emoji.EmojiTextView) bindings[4]
                , (android.widget.TextView) bindings[6]
                , (android.widget.LinearLayout) bindings[1]
                , (com.vanniktech.emoji.EmojiTextView) bindings[3]
                , (android.widget.TextView) bindings[2]
        );
        this.mBoundView5 = (ImageView) bindings[5];
        this.mBoundView5.setTag(null);
        this.rootFrame.setTag(null);
        this.bodyText.setTag(null);
        this.timeText.setTag(null);
        this.rowLayout.setTag(null);
        this.subtitleText.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
                return mDirtyFlags != 0;
        }
    }

    @Override
    public void setViewModel(ChatMessageViewModel ViewModel) {
        // Registers the model in observable slot 0, replacing any earlier registration. It then
        // sets bit 0x1, which every mask contains, so the whole row is rebound.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            notifyPropertyChanged(45);
            super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only id 45 is accepted, and its value must be a ChatMessageViewModel for the cast to
        // succeed.
        if (45 == variableId) {
            setViewModel((ChatMessageViewModel) variable);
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
                return onChangeViewModel((ChatMessageViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(ChatMessageViewModel ViewModel, int fieldId) {
        // Example: field id 27 sets 0x2, and only mask 0x23 contains it, so only titleText gets a
        // fresh getReplyText value. Unknown ids return false and cause no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 27) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 6) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 189) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 170) {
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
        // The snapshot is taken and cleared under the lock, so bits set during this pass are kept
        // for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewModelIsReadOnlyViewVISIBLEViewGONE = 0;
        java.lang.String viewModelReplyPreview = null;
        ContactLongClickListener viewModelLongClickListener = null;
        java.lang.String viewModelTimeText = null;
        ContactClickListener viewModelReplyClickListener = null;
        boolean viewModelIsReadOnly = false;
        java.lang.String viewModelReplyText = null;
        im.rivers.backend.message.Message2 viewModelMessage = null;
        im.rivers.client.adapters.ChatMessageViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0x3fL) != 0) {


                // Mask 0x29 is 0x20 | 0x8 | 0x1: a full refresh, field id 189, or a new model.
                if ((dirtyFlags & 0x29L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.isReadOnly
                            viewModelIsReadOnly = viewModel.isReadOnly();
                        }
                    if((dirtyFlags & 0x29L) != 0) {
                        if(viewModelIsReadOnly) {
                                dirtyFlags |= 0x80L;
                        }
                        else {
                                dirtyFlags |= 0x40L;
                        }
                    }
                        if(viewModelIsReadOnly) {
                            viewModelIsReadOnlyViewVISIBLEViewGONE = View.VISIBLE;
                        } else {
                            viewModelIsReadOnlyViewVISIBLEViewGONE = View.GONE;
                        }
                }
                if ((dirtyFlags & 0x31L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.getTimeText
                            viewModelTimeText = viewModel.getTimeText();
                        }
                }
                if ((dirtyFlags & 0x25L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.getReplyPreview
                            viewModelReplyPreview = viewModel.getReplyPreview();
                        }
                }
                // No single-field bit is part of mask 0x21, so the listeners and message are
                // refreshed only on a full refresh or a new model.
                if ((dirtyFlags & 0x21L) != 0) {
                        if (viewModel != null) {
                            // read viewModel::onLongClicked
                            viewModelLongClickListener = (((mLongClickListener == null) ? (mLongClickListener = new ContactLongClickListener()) : mLongClickListener).setModel(viewModel));
                            // read viewModel.getMessage
                            viewModelMessage = viewModel.getMessage();
                            // read viewModel::onReplyClicked
                            viewModelReplyClickListener = (((mClickListener == null) ? (mClickListener = new ContactClickListener()) : mClickListener).setModel(viewModel));
                        }
                }
                if ((dirtyFlags & 0x23L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.getReplyText
                            viewModelReplyText = viewModel.getReplyText();
                        }
                }
        }
        if ((dirtyFlags & 0x29L) != 0) {

            this.mBoundView5.setVisibility(viewModelIsReadOnlyViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            TextViewBindingAdapter.setText( this.timeText, viewModelTimeText);
        }
        if ((dirtyFlags & 0x21L) != 0) {

            im.rivers.client.adapters.ChatMessageViewModel.setMessageText(this.bodyText, viewModelMessage);
            // With a null model both listener variables stay null, which clears the row's click
            // and long-click handlers.
            this.rowLayout.setOnClickListener(viewModelReplyClickListener);
            this.rowLayout.setOnLongClickListener(viewModelLongClickListener);
        }
        if ((dirtyFlags & 0x25L) != 0) {

            TextViewBindingAdapter.setText( this.subtitleText, viewModelReplyPreview);
        }
        if ((dirtyFlags & 0x23L) != 0) {

            TextViewBindingAdapter.setText( this.titleText, viewModelReplyText);
        }
    }
    /**
     * Forwards a click to the model's onReplyClicked; setModel replaces that model on every
     * rebind.
     */
    public static class ContactClickListener implements View.OnClickListener{
        private ChatMessageViewModel value;
        public ContactClickListener setModel(ChatMessageViewModel value) {
            this.value = value;
            // Returning null for a null model lets the caller clear the view's listener rather
            // than install one with nothing to forward to.
            return this.value == null ? null : this;        }
    @Override
    public void onClick(android.view.View arg0) {
        value.onReplyClicked(arg0);
    }
}
    /**
     * Forwards a long click to the model's onLongClicked and returns its result, which tells the
     * view whether the long click was consumed.
     */
    public static class ContactLongClickListener implements View.OnLongClickListener{
        private ChatMessageViewModel value;
        public ContactLongClickListener setModel(ChatMessageViewModel value) {
            this.value = value;
            return this.value == null ? null : this;        }
    @Override
    public boolean onLongClick(android.view.View arg0) {
        return value.onLongClicked(arg0);
    }
}
}
