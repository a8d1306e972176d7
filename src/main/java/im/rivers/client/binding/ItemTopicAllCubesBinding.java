/*
 * Binds a CubeGroup to a list row. The item's name goes into nameText, and a click on the row root
 * goes to the presenter. setItem and setPresenter store their value, set a dirty bit and request a
 * rebind. executeBindings updates the text only when the item bit or the initial bit is set. The
 * row's click listener is installed once and reads mPresenter and mItem only at click time. As a
 * result, setting a new presenter never needs a view update.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import im.rivers.client.R;
import im.rivers.client.cubeselect.CubeGroup;
import im.rivers.client.cubeselect.GroupSelectListener;
import im.rivers.client.listener.IndexedClickListener;

public class ItemTopicAllCubesBinding extends ItemTopicAllCubesBaseBinding implements IndexedClickListener.ClickCallback {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // This id puts the avatar view in slot 2; nameText is in slot 1 and the root is in slot 0.
    sViewsWithIds.put(R.id.imageView3, 2);
  }
  // views
  private final ConstraintLayout mboundView0;
  // listeners
  private final android.view.View.OnClickListener clickCallback;
  private long mDirtyFlags = -1L;

  public ItemTopicAllCubesBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private ItemTopicAllCubesBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The local field count of 0 means neither variable is observed for changes; only the setters
    // trigger rebinds.
    super(bindingComponent, root, 0, (TextView) bindings[1], (ImageView) bindings[2]);
    this.nameText.setTag(null);
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Created once with callback id 1, which onItemClick receives as sourceId. Because the
    // listener is created after setRootTag, it exists before the first binding pass.
    this.clickCallback = new IndexedClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x4 is the initial-binding bit. It applies the name and installs the row click listener in
      // the first pass.
      mDirtyFlags = 0x4L;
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
  public void setPresenter(GroupSelectListener Presenter) {
    // Bit 0x1 matches no branch in executeBindings. The new presenter only takes effect when
    // onItemClick reads mPresenter.
    this.mPresenter = Presenter;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(108);
    super.requestRebind();
  }

  @Override
  public void setItem(CubeGroup Item) {
    this.mItem = Item;
    synchronized(this) {
      // Bit 0x2 falls inside the 0x6 mask, so the next pass rereads the item's name.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(136);
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    // Id 108 routes to the presenter and id 136 to the item. Any other id returns false, and a
    // value of the wrong type causes a ClassCastException.
    if (108 == variableId) {
      setPresenter((GroupSelectListener) variable);
    }
    else if (136 == variableId) {
      setItem((CubeGroup) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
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
    im.rivers.client.cubeselect.GroupSelectListener presenter = mPresenter;
    java.lang.String itemName = null;
    im.rivers.client.cubeselect.CubeGroup item = mItem;

    // 0x6 is the item bit (0x2) plus the initial bit (0x4). With a null item, itemName stays null
    // and the text is set to null.
    if ((dirtyFlags & 0x6L) != 0) {



                if (item != null) {
                    // read item.name
                    itemName = item.getName();
                }
    }
    if ((dirtyFlags & 0x6L) != 0) {

            TextViewBindingAdapter.setText(this.nameText, itemName);
    }
    // Installed only on the initial bind, because the listener has no per-item state to refresh.
    if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView0.setOnClickListener(clickCallback);
    }
  }
  /**
   * The root view's listener calls this method; sourceId is always 1 and is not checked. The
   * method reads the presenter and the item at the moment of the click, so it uses the latest
   * values set.
   */
  @Override
  public final void onItemClick(int sourceId , android.view.View callbackArg_0) {
    // presenter != null
    boolean presenterJavaLangObjectNull = false;
    // presenter
    im.rivers.client.cubeselect.GroupSelectListener presenter = mPresenter;
    // item
    im.rivers.client.cubeselect.CubeGroup item = mItem;



    presenterJavaLangObjectNull = (presenter) != (null);
    // A click with no presenter set is ignored. The item is passed on even when it is null.
    if (presenterJavaLangObjectNull) {


      presenter.onGroupSelected(item);
    }
  }
  /* flag mapping
      flag 0 (0x1L): presenter
      flag 1 (0x2L): item
      flag 2 (0x4L): initial binding
    flag mapping end*/
}
