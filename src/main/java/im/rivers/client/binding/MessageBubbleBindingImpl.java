/*
 * Keeps a message bubble's body text, time text and a read-only image in step with a
 * ChatMessageViewModel. A new model from setViewModel, or a property notification routed through
 * onFieldChange, sets bits in mDirtyFlags and requests a rebind. executeBindings then snapshots
 * the mask and refreshes only the views whose masks overlap it. Bit 0x8 is the full-refresh bit
 * set by invalidateAll.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import im.rivers.backend.message.Message2;
import im.rivers.client.adapters.ChatMessageViewModel;

public class MessageBubbleBindingImpl extends MessageBubbleBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    /**
     * The bits are: 0x1 for a new or wholly changed model, 0x2 for field id 189, 0x4 for field id
     * 170, and 0x8 for a full refresh. The value starts as all ones, so hasPendingBindings is true
     * before the first invalidateAll.
     */
    private long mDirtyFlags = -1L;
    private final ImageView mBoundView1;

    public MessageBubbleBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Four slots, indices 0 to 3. Index 2 is the ImageView kept as mBoundView1 without a
        // public field.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private MessageBubbleBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        super(bindingComponent, root, 1
                , (android.widget.FrameLayout) bindings[0]
                , (com.vanniktech.emoji.EmojiTextView) bindings[1]
                , (android.widget.TextView) bindings[3]
        );
        this.mBoundView1 = (ImageView) bindings[2];
        this.mBoundView1.setTag(null);
        this.frameLayout.setTag(null);
        this.bodyText.setTag(null);
        this.timeText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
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
        // The new model takes observable slot 0 and is marked with bit 0x1, which every mask
        // contains.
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
        // Returns false for any id other than 45, so the caller knows this layout has no such
        // variable.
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
        // Example: id 189 sets 0x2, and only mask 0xb contains it, so only the read-only image's
        // visibility is recomputed.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 189) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 170) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the mask under the lock keeps bits set during binding for the next
        // pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewModelIsReadOnlyViewVISIBLEViewGONE = 0;
        Message2 viewModelMessage = null;
        String viewModelTimeText = null;
        boolean viewModelIsReadOnly = false;
        im.rivers.client.adapters.ChatMessageViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0xfL) != 0) {


                // Mask 0xb is 0x8 | 0x2 | 0x1. With a null model, isReadOnly stays false and the
                // image is set to GONE.
                if ((dirtyFlags & 0xbL) != 0) {
                        if (viewModel != null) {
                            // read viewModel.isReadOnly
                            viewModelIsReadOnly = viewModel.isReadOnly();
                        }
                    if((dirtyFlags & 0xbL) != 0) {
                        if(viewModelIsReadOnly) {
                                dirtyFlags |= 0x20L;
                        }
                        else {
                                dirtyFlags |= 0x10L;
                        }
                    }
                        if(viewModelIsReadOnly) {
                            viewModelIsReadOnlyViewVISIBLEViewGONE = View.VISIBLE;
                        } else {
                            viewModelIsReadOnlyViewVISIBLEViewGONE = View.GONE;
                        }
                }
                // Mask 0xd is 0x8 | 0x4 | 0x1. A null model leaves the time text null, which
                // clears timeText.
                if ((dirtyFlags & 0xdL) != 0) {
                        if (viewModel != null) {
                            // read viewModel.getTimeText
                            viewModelTimeText = viewModel.getTimeText();
                        }
                }
                if ((dirtyFlags & 0x9L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.getMessage
                            viewModelMessage = viewModel.getMessage();
                        }
                }
        }
        if ((dirtyFlags & 0xbL) != 0) {

            this.mBoundView1.setVisibility(viewModelIsReadOnlyViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            // The message goes through ChatMessageViewModel.setMessageText rather than setText,
            // and is null when no model is bound.
            im.rivers.client.adapters.ChatMessageViewModel.setMessageText(this.bodyText, viewModelMessage);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            TextViewBindingAdapter.setText( this.timeText, viewModelTimeText);
        }
    }
}
