/*
 * Connects the call screen layout to CallBaseBinding without binding any data. mapBindings fills
 * 14 slots: the root goes in slot 0, and each id in sViewsWithIds gets one slot. The constructor
 * then passes the slots to the base class. Because there are no variables and nothing is observed,
 * setVariable rejects every id and executeBindings only clears the dirty flags.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import im.rivers.client.R;
import im.rivers.client.common.RoundedImageView;

public class CallBinding extends CallBaseBinding {
  private static final IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  private final CoordinatorLayout rootLayout;

  // runtime
  private long mDirtyFlags = -1L;

  static {
    sIncludes = null;
    // Slots 1 to 13 come from these ids. The count of 14 below includes slot 0 for the root, so
    // adding an id also means raising that count.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.back_button, 1);
    sViewsWithIds.put(R.id.toolbar_title, 2);
    sViewsWithIds.put(R.id.title, 3);
    sViewsWithIds.put(R.id.p2p_layout, 4);
    sViewsWithIds.put(R.id.p2p_name, 5);
    sViewsWithIds.put(R.id.p2p_duration, 6);
    sViewsWithIds.put(R.id.p2p_avatar, 7);
    sViewsWithIds.put(R.id.topic_layout, 8);
    sViewsWithIds.put(R.id.cube_name, 9);
    sViewsWithIds.put(R.id.topic_name, 10);
    sViewsWithIds.put(R.id.topic_duration, 11);
    sViewsWithIds.put(R.id.participants_avatar, 12);
    sViewsWithIds.put(R.id.back_to_call, 13);
  }

  public CallBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
  }

  private CallBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Local field count 0, because nothing is observed. That is why onFieldChange() below always returns
    // false.
    super(bindingComponent, root, 0
                    , (ImageView) bindings[1]
                    , (TextView) bindings[13]
                    , (TextView) bindings[9]
                    , (RoundedImageView) bindings[7]
                    , (TextView) bindings[6]
                    , (LinearLayout) bindings[4]
                    , (TextView) bindings[5]
                    , (RecyclerView) bindings[12]
                    , (TextView) bindings[3]
                    , (TextView) bindings[2]
                    , (TextView) bindings[11]
                    , (LinearLayout) bindings[8]
                    , (TextView) bindings[10]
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
      // A single bit is enough because nothing is bound; it only keeps hasPendingBindings true
      // until the next pass clears it.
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
    // Returning false tells callers that no variable id belongs to this layout.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Clearing the flags is the whole pass, and that is what lets hasPendingBindings return false
    // afterwards.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
  }
}
