/*
 * Binds a text item from a ChatMessageViewModel, writing the padded message text to primaryText
 * and the time to secondaryText. The model arrives through setModel or variable id 45 and is
 * observed as local field 0. Its change events set dirty bits that executeBindings snapshots to
 * choose which getters to call and which views to write. Bit 0x8 marks a full refresh and 0x1 a
 * new model, and both of them refresh both views.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import im.rivers.client.adapters.ChatMessageViewModel;

public class TextItemBinding extends TextItemBase {

    // views for binding
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    public TextItemBinding(DataBindingComponent bindingComponent, View view) {
        // Three tagged slots are mapped: the container, the primary text and the secondary text.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 3, sIncludes, sViewsWithIds));
    }

    private TextItemBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent,
                view,
                1 /* localFieldCount */,
                (FrameLayout) bindings[0],
                (TextView) bindings[1],
                (TextView) bindings[2]);
        // Clearing the tags removes the markers mapBindings used to locate these views.
        this.container.setTag(null);
        this.primaryText.setTag(null);
        this.secondaryText.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    // dirty flags
    private long mDirtyFlags = -1L;

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x8 is part of both output masks, 0xb and 0xd, so invalidating refreshes both texts.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Variable id 45 is the only one accepted; others return false.
        if (45 == variableId) {
            setModel((ChatMessageViewModel) variable);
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
                return onChangeModel((ChatMessageViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeModel(ChatMessageViewModel model, int fieldId) {
        // Field id 0 means all properties changed and sets the same bit as a new model.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 138) {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            } else if (fieldId == 170) {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        return false;
    }

    // data
    @Override
    public void setModel(ChatMessageViewModel Model) {
        // Registers the new model as local field 0 so that its change events reach onFieldChange.
        updateRegistration(0, Model);
        this.model = Model;
        synchronized(this) {
                mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(45);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The snapshot is taken and cleared under the lock so that changes arriving meanwhile
            // set bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        String text = null;
        String time = null;
        ChatMessageViewModel model = this.model;


        // 0xf spans the four bits; when none are set, no getter runs.
        if ((dirtyFlags & 0xfL) != 0) {

            // read model.getTextWithPadding()
            if ((dirtyFlags & 0xbL) != 0) {

                    // With a null model the getter is skipped, and primaryText receives null.
                    if(model != null) {
                        // read model.getTextWithPadding()
                        text = model.getTextWithPadding();
                    }
            }
            // read model.getTimeText()
            if ((dirtyFlags & 0xdL) != 0) {

                    if(model != null) {
                        // read model.getTimeText()
                        time = model.getTimeText();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0xbL) != 0) {
            TextViewBindingAdapter.setText(this.primaryText, text);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // The time reaches secondaryText only when 0x1, 0x4 or 0x8 was set.
            TextViewBindingAdapter.setText(this.secondaryText, time);
        }
    }
}
