/*
 * Binds a title-and-subtitle layout that has no variables. mapBindings fills a three-slot array
 * with the root ConstraintLayout at 0, the title at 1 and the subtitle at 2, and the private
 * constructor casts them into TitleSubtitleBaseBinding. Its only state is a dirty flag that
 * invalidateAll sets to 1 and executeBindings clears; no view values are written.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;

public class TitleSubtitleBinding extends TitleSubtitleBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(R.id.subtitle, 2);
    }

    private long mDirtyFlags = -1;

    /**
     * The root has no public field in the base class, so it is kept here, where its tag is
     * cleared.
     */
    private final ConstraintLayout mRootLayout;


    public TitleSubtitleBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 3, sIncludes, sViewsWithIds));
    }

    private TitleSubtitleBinding(DataBindingComponent bindingComponent, View view, Object[] objects) {
        // The base constructor takes the subtitle before the title, so slot 2 is passed ahead of
        // slot 1.
        super(bindingComponent, view, 0
                , (TextView) objects[2]
                , (TextView) objects[1]
        );
        this.mRootLayout = (ConstraintLayout) objects[0];
        this.mRootLayout.setTag(null);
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
