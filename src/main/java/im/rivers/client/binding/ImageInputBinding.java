/*
 * Maps the image input layout into ImageInputBaseBinding and binds no data. mapBindings fills
 * twelve slots: the relative layout root at index 0, and eleven views found by id at 1 to 11. The
 * private constructor hands those views to the base class in the base class's parameter order. No
 * variables or observed objects exist, so a bind pass only clears the pending flag.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.duolingo.open.rtlviewpager.RtlViewPager;

import im.rivers.client.R;

public class ImageInputBinding extends ImageInputBaseBinding  {

    // Views
    private final RelativeLayout rootLayout;

    // Generated fields
    private static final SparseIntArray sViewsWithIds;
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each entry pairs a view id with its slot index. Indexes 1 to 11 plus the root account
        // for the 12 slots requested below.
        sViewsWithIds.put(R.id.viewPager, 1);
        sViewsWithIds.put(R.id.image_input_layout, 2);
        sViewsWithIds.put(R.id.blank, 3);
        sViewsWithIds.put(R.id.add_file, 4);
        sViewsWithIds.put(R.id.caption_input, 5);
        sViewsWithIds.put(R.id.rv_image_strip, 6);
        sViewsWithIds.put(R.id.file_send, 7);
        sViewsWithIds.put(R.id.toolbar, 8);
        sViewsWithIds.put(R.id.back_button, 9);
        sViewsWithIds.put(R.id.delete_button, 10);
        sViewsWithIds.put(R.id.crop_button, 11);
    }
    // End of generated fields

    private long mDirtyFlags = -1L;

    public ImageInputBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private ImageInputBinding(DataBindingComponent bindingComponent, View root,
                             Object[] bindings) {
        // Because the arguments follow the base class order, the indexes look shuffled: addFile is
        // 4, backButton is 9 and viewPager is 1.
        super(bindingComponent, root, 0
                , (ImageView) bindings[4]
                , (ImageView) bindings[9]
                , (View) bindings[3]
                , (EditText) bindings[5]
                , (ImageView) bindings[11]
                , (ImageView) bindings[10]
                , (ImageView) bindings[7]
                , (RelativeLayout) bindings[2]
                , (RecyclerView) bindings[6]
                , (RelativeLayout) bindings[8]
                , (RtlViewPager) bindings[1]
        );
        this.rootLayout = (RelativeLayout) bindings[0];
        // Only the root's tag is cleared. The other eleven views came from the id table.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Nothing is bound, so taking the snapshot only resets the pending flag.
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
