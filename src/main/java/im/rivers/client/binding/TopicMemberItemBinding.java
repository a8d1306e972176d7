/*
 * Binds a SelectableContactItem to a member row: the checkbox's checked state, visibility and
 * click handler, plus the avatar, name and contact id text. There is one dirty bit for the item
 * (0x1) and one for invalidateAll (0x2). Every read and write tests mask 0x3, so any change
 * rewrites all views in a single pass. Checkbox clicks go through the nested MemberClickHandler,
 * which is created once and rebound to the current item on each pass.
 */
package im.rivers.client.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import im.rivers.client.common.RoundedImageView;
import im.rivers.client.groupchat.invite.SelectableContactItem;

public class TopicMemberItemBinding extends AddGhostMemberItemBaseBinding {
    
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    
    /**
     * The view in slot 0, the row's root.
     */
    private final LinearLayout rootLayout;
    
    /**
     * Created lazily on the first binding pass with a non-null item, then reused.
     */
    private MemberClickHandler clickHandler;
    
    private long mDirtyFlags = -1L;
    
    public TopicMemberItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    
    private TopicMemberItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order: checkbox 4, avatar 1, name 2, status 3. localFieldCount 1 gives the observed
        // item slot.
        super(bindingComponent, root, 1,
                (CheckBox) bindings[4], (RoundedImageView) bindings[1], (TextView) bindings[2], (TextView) bindings[3]);
        this.checkBox.setTag(null);
        this.avatar.setTag(null);
        this.nameText.setTag(null);
        this.statusText.setTag(null);
        this.rootLayout = (LinearLayout)bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 falls inside mask 0x3, so the first pass writes every view.
            mDirtyFlags = 0x2L;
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
    public void setContact(SelectableContactItem Item) {
        // Observes the item in slot 0, so its change notifications reach onChangeItem.
        updateRegistration(0, Item);
        this.contact = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // 9 is the only id that setVariable accepts.
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (9 == variableId) {
            setContact((SelectableContactItem) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItem((SelectableContactItem) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(SelectableContactItem Item, int fieldId) {
        // Only a change reported with field id 0 marks the row dirty. Other ids return false and
        // the views stay as they are.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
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
        java.lang.String NameTextAndroidStringEmpty = null;
        int SelectBoxAndroidViewViewVISIBLEViewGONE = 0;
        Drawable avatarDrawable = null;
        boolean NameTextIsChecked = false;
        java.lang.String StatusTextAndroidStringEmpty = null;
        // The item is read once into a local, so the whole pass uses the same object.
        SelectableContactItem Item = contact;
        boolean NameTextIsSelected2 = false;
        MemberClickHandler clickHandlerValue = null;
    
        if ((dirtyFlags & 0x3L) != 0) {
    
    
            // isChecked decides whether the checkbox is VISIBLE or GONE, while isSelected2 decides
            // whether it is ticked. A null item hides it and leaves it unticked.
            if ((dirtyFlags & 0x3L) != 0) {
    
                    // read item.isChecked()
                    NameTextIsChecked = ((Item != null) ? Item.isChecked() : false);
                if((dirtyFlags & 0x3L) != 0) {
                    if(NameTextIsChecked) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }
    
    
                    // read item.isChecked() ? View.VISIBLE : View.GONE
                    SelectBoxAndroidViewViewVISIBLEViewGONE = ((NameTextIsChecked) ? (View.VISIBLE) : (View.GONE));
            }
            if ((dirtyFlags & 0x3L) != 0) {
    
                    // read item.isSelected2()
                    NameTextIsSelected2 = ((Item != null) ? Item.isSelected2() : false);
            }
            // With a null item the listener, avatar and both texts are null. Otherwise the handler
            // is reused and bound to this item.
            if ((dirtyFlags & 0x3L) != 0) {
    
                    // read item == null ? null : clickHandler.bind(item)
                    clickHandlerValue = ((Item == null) ? (null) : (((clickHandler == null) ? (clickHandler = new MemberClickHandler()) : clickHandler).bind(Item)));
    
    
                    // read item == null ? null : item.getAvatar()
                    avatarDrawable = ((Item == null) ? (null) : (Item.getAvatar()));
    
                    // read item == null ? null : item.getName()
                    NameTextAndroidStringEmpty = ((Item == null) ? (null) : (Item.getName()));
    
                    // read item == null ? null : item.getContactId()
                    StatusTextAndroidStringEmpty = ((Item == null) ? (null) : (Item.getContactId()));
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
    
            // The listener is replaced on every pass, so a click always reaches the item bound
            // most recently.
            CompoundButtonBindingAdapter.setChecked(this.checkBox, NameTextIsSelected2);
            this.checkBox.setOnClickListener(clickHandlerValue);
            this.checkBox.setVisibility(SelectBoxAndroidViewViewVISIBLEViewGONE);
            ImageViewBindingAdapter.setImageDrawable(this.avatar, avatarDrawable);
            TextViewBindingAdapter.setText(this.nameText, NameTextAndroidStringEmpty);
            // The status line shows the contact id.
            TextViewBindingAdapter.setText(this.statusText, StatusTextAndroidStringEmpty);
        }
    }

    /**
     * Forwards a checkbox click to the item it was bound to last.
     */
    public static class MemberClickHandler implements View.OnClickListener{
        private SelectableContactItem member;
        /**
         * Returns itself for a non-null value and null for a null value, so setOnClickListener
         * removes the listener when there is no item.
         */
        public MemberClickHandler bind(SelectableContactItem value) {
            this.member = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            member.onItemClick(arg0);
        }
    }
}
