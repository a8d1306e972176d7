/*
 * Connects the archive screen layout to ArchiveBaseBinding. The static tables tell mapBindings
 * which of 13 slots each view fills, and the private constructor casts those slots into the base
 * fields. The dirty-flag methods keep the nested chatOptions binding in step with this one. No
 * variables are bound, so executeBindings only runs the nested binding's pending work. mDirtyFlags
 * is read and written only under the instance lock, so a flag set by a change callback is not lost
 * between the read and the reset in executeBindings.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import im.rivers.client.R;

public class ArchiveListBinding extends ArchiveBaseBinding {
  private static final IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  private final CoordinatorLayout rootLayout;

  // runtime
  private long mDirtyFlags = -1L;

  static {
    // Slot 1 (the app bar) contains an included chat_options layout whose binding goes into slot
    // 2; the 13 matches the slot count passed to mapBindings.
    sIncludes = new IncludedLayouts(13);
    sIncludes.setIncludes(1, new String[] {"chat_options"},
        new int[] {2},
        new int[] {R.layout.chat_options});
    // Slot 0 is the root and slots 1 and 2 come from the include table, so the id-mapped views
    // start at slot 3.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.search_linear, 3);
    sViewsWithIds.put(R.id.back_button, 4);
    sViewsWithIds.put(R.id.app_title, 5);
    sViewsWithIds.put(R.id.search_box_edit_text, 6);
    sViewsWithIds.put(R.id.search_box_icon, 7);
    sViewsWithIds.put(R.id.archive_list, 8);
    sViewsWithIds.put(R.id.search_list, 9);
    sViewsWithIds.put(R.id.no_archived_found, 10);
    sViewsWithIds.put(R.id.no_results, 11);
    sViewsWithIds.put(R.id.searching, 12);
  }

  public ArchiveListBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }

  private ArchiveListBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Local field count 1, because the only observed object is chatOptions, which is local field 0
    // in onFieldChange() below.
    super(bindingComponent, root, 1
                    , (TextView) bindings[5]
                    , (RecyclerView) bindings[8]
                    , (ImageView) bindings[4]
                    , (ChatSwipeActionsBinding) bindings[2]
                    , (TextView) bindings[10]
                    , (TextView) bindings[11]
                    , (EditText) bindings[6]
                    , (ImageView) bindings[7]
                    , (LinearLayout) bindings[3]
                    , (RecyclerView) bindings[9]
                    , (TextView) bindings[12]
                    , (AppBarLayout) bindings[1]
            );
    // Only the two views that are not listed in sViewsWithIds, the root and the app bar, get their
    // tags reset here.
    this.rootLayout = (CoordinatorLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.appBar.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Bit 0x2 marks a full rebind, and bit 0x1 is the one set when chatOptions reports a change.
      // The invalidation is also forwarded so the nested layout rebinds as well.
      mDirtyFlags = 0x2L;
    }
    chatOptions.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // Pending work in the nested binding counts as pending here, so anything waiting on this
    // binding also waits for chatOptions.
    if (chatOptions.hasPendingBindings()) {
      return true;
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
      case 0 :
        return onChatOptionsChanged((ChatSwipeActionsBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChatOptionsChanged(ChatSwipeActionsBinding ChatOptions, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
          mDirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // The dirtyFlags snapshot is not consulted; the only work is running the nested binding's own
    // pending bindings.
    executeBindingsOn(chatOptions);
  }
}
