/*
 * Binds the message actions layout, which has no variables. mapBindings fills a ten-slot array
 * with the root RelativeLayout at slot 0 and nine id-tagged views at slots 1 to 9, and the private
 * constructor casts each slot into MessageActionsBaseBinding. One dirty flag records a pending
 * rebind: invalidateAll sets it, executeBindings clears it, and no view values are written.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;

public class MessageActionsBinding extends MessageActionsBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Some layout ids differ from the field names: R.id.selected_messages (slot 2) becomes
        // selectedMessagesText, R.id.toolbar_message_info (slot 8) becomes messageInfoButton, and
        // R.id.overflow_menu (slot 9) becomes overflowMenuButton.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cancel_button, 1);
        sViewsWithIds.put(R.id.selected_messages, 2);
        sViewsWithIds.put(R.id.reply, 3);
        sViewsWithIds.put(R.id.copy, 4);
        sViewsWithIds.put(R.id.forward, 5);
        sViewsWithIds.put(R.id.starred, 6);
        sViewsWithIds.put(R.id.delete, 7);
        sViewsWithIds.put(R.id.toolbar_message_info, 8);
        sViewsWithIds.put(R.id.overflow_menu, 9);
    }

    /**
     * -1 marks everything dirty until invalidateAll sets the flag to 1.
     */
    private long mDirtyFlags = -1;


    public MessageActionsBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 10, sIncludes, sViewsWithIds));
    }

    private MessageActionsBinding(DataBindingComponent bindingComponent, View view, Object[] objects) {
        // Slots are passed in the base constructor's parameter order, so the indices jump; for
        // example copyButton is slot 4 and deleteButton is slot 7.
        super(bindingComponent, view, 0
                , (ImageView) objects[1]
                , (ImageView) objects[4]
                , (ImageView) objects[7]
                , (ImageView) objects[5]
                , (ImageView) objects[9]
                , (ImageView) objects[3]
                , (TextView) objects[2]
                , (ImageView) objects[6]
                , (ImageView) objects[8]
                , (RelativeLayout) objects[0]
        );
        this.rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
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
    public boolean setVariable(int variableId, Object variable)  {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

    }


}
