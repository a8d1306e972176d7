/*
 * Binds the invite layout, which has no variables or nested bindings. mapBindings fills a
 * seven-slot array with the root RelativeLayout in slot 0 and six id-tagged views in slots 1 to 6,
 * and the private constructor casts them into InviteBaseBinding's fields. A single dirty flag only
 * tracks whether a rebind is pending; executeBindings clears it and sets no view values.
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

public class InviteBinding extends InviteBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // R.id.share_link and R.id.copy_link map to slots 4 and 5, which the constructor stores as
        // shareLinkLayout and copyLinkLayout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.invite_text, 1);
        sViewsWithIds.put(R.id.whatsapp_share_link, 2);
        sViewsWithIds.put(R.id.telegram_share_link, 3);
        sViewsWithIds.put(R.id.share_link, 4);
        sViewsWithIds.put(R.id.copy_link, 5);
        sViewsWithIds.put(R.id.close_view, 6);
    }

    private long mDirtyFlags = -1;


    public InviteBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 7, sIncludes, sViewsWithIds));
    }

    private InviteBinding(DataBindingComponent bindingComponent, View view, Object[] objects) {
        // Arguments follow the base constructor's order, not slot order; for example closeView
        // comes first but is slot 6, and rootLayout is slot 0.
        super(bindingComponent, view, 0
                , (ImageView) objects[6]
                , (RelativeLayout) objects[5]
                , (RelativeLayout) objects[0]
                , (TextView) objects[1]
                , (RelativeLayout) objects[4]
                , (ImageView) objects[3]
                , (ImageView) objects[2]
        );
        // rootLayout is the mapped root view. Its tag is cleared before setRootTag tags the root
        // view with this binding.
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
