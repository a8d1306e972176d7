/*
 * Connects the channel info layout to ChannelInfoBaseBinding. mapBindings fills 12 slots: slot 0
 * for the root and slots 1 to 11 for the ids in sViewsWithIds. The constructor hands these slots
 * to the base class. No variables or observed objects exist, so the dirty flags only record that a
 * first, empty pass is due, and executeBindings just clears them.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;

import im.rivers.client.R;

public class ChannelInfoBinding extends ChannelInfoBaseBinding {
  private static final IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  // runtime
  private long mDirtyFlags = -1L;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // The constructor casts from these slot numbers, so a new id needs both an entry here and a
    // matching cast there.
    sViewsWithIds.put(R.id.appbar, 1);
    sViewsWithIds.put(R.id.toolbar, 2);
    sViewsWithIds.put(R.id.default_toolbar, 3);
    sViewsWithIds.put(R.id.back_button, 4);
    sViewsWithIds.put(R.id.header_view, 5);
    sViewsWithIds.put(R.id.header_text, 6);
    sViewsWithIds.put(R.id.members_text, 7);
    sViewsWithIds.put(R.id.purpose_icon_iv, 8);
    sViewsWithIds.put(R.id.channel_name, 9);
    sViewsWithIds.put(R.id.topic_desc_edit_text, 10);
    sViewsWithIds.put(R.id.doneButton, 11);
  }

  public ChannelInfoBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }

  private ChannelInfoBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
                    , (AppBarLayout) bindings[1]
                    , (ImageView) bindings[4]
                    , (EditText) bindings[9]
                    , (LinearLayout) bindings[3]
                    , (Button) bindings[11]
                    , (TextView) bindings[6]
                    , (LinearLayout) bindings[5]
                    , (LinearLayout) bindings[0]
                    , (TextView) bindings[7]
                    , (ImageView) bindings[8]
                    , (Toolbar) bindings[2]
                    , (EditText) bindings[10]
            );
    // Slot 0 is the root LinearLayout, which the base constructor has already stored as
    // rootLayout. It is the only view found without an id, so it alone has its tag reset.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // One bit is enough because there is nothing to bind; it keeps hasPendingBindings true until
      // executeBindings runs.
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
