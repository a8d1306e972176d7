/*
 * Keeps the avatar row's image, name text, count text and a read-only image in step with a
 * ChatMessageViewModel. It refreshes only the views whose inputs changed. setViewModel, or a
 * property change routed through onFieldChange, sets bits in mDirtyFlags and requests a rebind.
 * executeBindings later snapshots and clears the mask, calls only the getters whose masks overlap
 * it, and writes the results. Bit 0x10 is the full-refresh bit: invalidateAll sets it and every
 * mask contains it, so a full invalidation refreshes all four views.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import im.rivers.client.adapters.ChatMessageViewModel;
import im.rivers.client.util.ImageBinding;

public class AvatarRowBindingImpl extends AvatarRowBinding  {

    /**
     * Both tables are null because the layout has no included layouts and no views located by id,
     * so mapBindings finds every view through its tag.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    /**
     * The bits are: 0x1 for a new or wholly changed model, 0x2 for field id 189, 0x4 for id 170,
     * 0x8 for id 220, and 0x10 for a full refresh. The value starts as all ones, so
     * hasPendingBindings is true before invalidateAll narrows it.
     */
    private long mDirtyFlags = -1L;
    private final ImageView mBoundView2;

    public AvatarRowBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The 5 is the size of the bindings array, indices 0 to 4, one per mapped view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private AvatarRowBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // Index 2 has no public field in the parent and is kept here as mBoundView2.
        super(bindingComponent, root, 1
                , (android.widget.FrameLayout) bindings[0]
                , (android.widget.ImageView) bindings[4]
                , (com.vanniktech.emoji.EmojiTextView) bindings[1]
                , (android.widget.TextView) bindings[3]
        );
        this.mBoundView2 = (ImageView) bindings[2];
        // Clears the tags that mapBindings read to locate each view.
        this.mBoundView2.setTag(null);
        this.frameLayout.setTag(null);
        this.avatarView.setTag(null);
        this.nameText.setTag(null);
        this.countText.setTag(null);
        setRootTag(root);
        // Schedules the first bind so every view gets a value even before any model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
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
        // Moves the change listener in observable slot 0 from any previous model to this one, so
        // the new model's property changes reach onFieldChange.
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
        // 45 is the only variable id this layout accepts; any other id returns false and changes
        // nothing.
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
        // Each recognised field id sets one dirty bit and returns true to ask for a rebind;
        // unknown ids return false. Example: id 170 sets 0x4, and only mask 0x15 contains it, so
        // only countText is refreshed.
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
        else if (fieldId == 220) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the mask under the lock means a change that arrives while views are
        // being written sets fresh bits for another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewModelIsReadOnlyViewVISIBLEViewGONE = 0;
        im.rivers.backend.message.Message2 viewModelMessage = null;
        java.lang.String viewModelTimeText = null;
        int viewModelStatusIcon = 0;
        boolean viewModelIsReadOnly = false;
        im.rivers.client.adapters.ChatMessageViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0x1fL) != 0) {


                if ((dirtyFlags & 0x13L) != 0) {
                        // With a null model the getters are skipped and the defaults stay: false,
                        // null and 0. The read-only image goes GONE, both texts are cleared and
                        // avatarView gets resource 0.
                        if (viewModel != null) {
                            // read viewModel.isReadOnly
                            viewModelIsReadOnly = viewModel.isReadOnly();
                        }
                    if((dirtyFlags & 0x13L) != 0) {
                        if(viewModelIsReadOnly) {
                                dirtyFlags |= 0x40L;
                        }
                        else {
                                dirtyFlags |= 0x20L;
                        }
                    }
                        if(viewModelIsReadOnly) {
                            viewModelIsReadOnlyViewVISIBLEViewGONE = View.VISIBLE;
                        } else {
                            viewModelIsReadOnlyViewVISIBLEViewGONE = View.GONE;
                        }
                }
                if ((dirtyFlags & 0x15L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.getTimeText
                            viewModelTimeText = viewModel.getTimeText();
                        }
                }
                if ((dirtyFlags & 0x19L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.getStatusIcon
                            viewModelStatusIcon = viewModel.getStatusIcon();
                        }
                }
                if ((dirtyFlags & 0x11L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.getMessage
                            viewModelMessage = viewModel.getMessage();
                        }
                }
        }
        if ((dirtyFlags & 0x13L) != 0) {

            // Mask 0x13 is 0x10 | 0x2 | 0x1: a full refresh, field id 189, or a new model.
            this.mBoundView2.setVisibility(viewModelIsReadOnlyViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            ImageBinding.setImageResource(this.avatarView, viewModelStatusIcon);
        }
        if ((dirtyFlags & 0x11L) != 0) {

            im.rivers.client.adapters.ChatMessageViewModel.setMessageText(this.nameText, viewModelMessage);
        }
        if ((dirtyFlags & 0x15L) != 0) {

            TextViewBindingAdapter.setText( this.countText, viewModelTimeText);
        }
    }
}
