/*
 * Maps a RelativeLayout holding a WebView onto WebViewBinding and binds no data: setVariable
 * rejects every id and executeBindings only clears the dirty flags.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;

public class WebViewContainerBinding extends WebViewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final RelativeLayout rootLayout;

    private long mDirtyFlags = -1L;

    public WebViewContainerBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: 0 is the root RelativeLayout, and 1 is the view with R.id.webview from the
        // table below, passed on as webView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private WebViewContainerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, since no observable variable is ever registered.
        super(bindingComponent, root, 0, (WebView) bindings[1]);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A single flag marks the first, empty pass as pending until executeBindings clears
            // it.
            this.mDirtyFlags = 1;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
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
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // The flags are still reset under the lock, so hasPendingBindings returns false
            // afterwards.
            this.mDirtyFlags = 0L;
        }

    }

    static {
        sViewsWithIds = new SparseIntArray();

        sViewsWithIds.put(R.id.webview, 1);
    }
}
