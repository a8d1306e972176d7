/*
 * Connects the tabbed screen layout to ToolbarTabsBaseBinding. mapBindings fills 9 slots, with the
 * root in slot 0 and the ids in slots 1 to 8, and the constructor casts them into the base fields.
 * There are no variables and nothing is observed, so setVariable rejects every id, onFieldChange
 * ignores every call and executeBindings only clears the dirty flags.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.duolingo.open.rtlviewpager.RtlViewPager;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import im.rivers.client.R;

public class ToolbarTabsBinding extends ToolbarTabsBaseBinding {
  private static final IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  private final CoordinatorLayout rootLayout;

  // runtime
  private long mDirtyFlags = -1L;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // The constructor casts from these slot numbers. The 9 passed to mapBindings counts these
    // eight ids plus the root.
    sViewsWithIds.put(R.id.appBar, 1);
    sViewsWithIds.put(R.id.toolbar, 2);
    sViewsWithIds.put(R.id.back_button, 3);
    sViewsWithIds.put(R.id.toolbar_title, 4);
    sViewsWithIds.put(R.id.caution_desc, 5);
    sViewsWithIds.put(R.id.nav_to_settings, 6);
    sViewsWithIds.put(R.id.viewpager, 7);
    sViewsWithIds.put(R.id.tab_layout, 8);
  }

  public ToolbarTabsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  private ToolbarTabsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
                    , (AppBarLayout) bindings[1]
                    , (ImageView) bindings[3]
                    , (TextView) bindings[5]
                    , (Button) bindings[6]
                    , (TabLayout) bindings[8]
                    , (Toolbar) bindings[2]
                    , (TextView) bindings[4]
                    , (RtlViewPager) bindings[7]
            );
    this.rootLayout = (CoordinatorLayout) bindings[0];
    // The root is the only view not matched by id, so it is the only one whose tag is reset.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // The single bit keeps hasPendingBindings true from construction until the first
      // executeBindings clears it.
      mDirtyFlags = 0x1L;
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
    // Returning false signals that no variable id belongs to this layout.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
  }
}
