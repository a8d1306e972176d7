/*
 * Fills one row's views from a ForwardItem: name and secondary name text, an avatar loaded through
 * ContactAvatarViewModel, a badge, an icon, a checkbox and a background tint, plus the visibility
 * of the avatar, avatarStatus, row and icon. Setting a contact through setVariable or setContact
 * registers it as the single observed object. After that, each property change reaches
 * onContactFieldChanged, which turns the property id into one bit of dirtyFlags. executeBindings
 * takes and clears those bits under the lock and calls only the getters whose masks are hit. It
 * then writes only the matching views, so one property change touches one or two views rather than
 * the whole row.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.common.AvatarBuilder;
import im.rivers.client.share.ForwardItem;
import im.rivers.client.taskulu.timeline.util.ContactAvatarViewModel;
import im.rivers.client.util.ImageBinding;

public class ContactItemBindingImpl extends ForwardItemBinding  {

    /**
     * With no included layouts and a null id map, mapBindings finds each of the nine views only
     * through the binding tags on the layout, not by view id.
     */
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIdMap = null;
    // views
    private final android.widget.ImageView avatarStatus;

    // every binding starts out dirty
    private long dirtyFlags = -1;

    public ContactItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings returns one slot per tagged view, nine in all, and the private constructor
        // casts each slot to its view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, includes, viewIdMap));
    }

    private ContactItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes one local field, the observed contact at slot 0, and hands the base class eight
        // of the nine views in its parameter order; slot 4 is kept back for avatarStatus, which
        // the base class has no field for.
        super(bindingComponent, root, 1
                , (android.widget.LinearLayout) bindings[0]
                , (im.rivers.client.common.RoundedImageView) bindings[1]
                , (android.widget.RelativeLayout) bindings[2]
                , (im.rivers.client.common.RoundedImageView) bindings[3]
                , (android.widget.CheckBox) bindings[8]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[6]
                , (android.widget.ImageView) bindings[5]
        );
        // Each tag served only to locate its view in mapBindings, so it is cleared once the
        // reference is held; all nine views, avatarStatus included, are cleared this way.
        this.container.setTag(null);
        this.avatar.setTag(null);
        this.avatarStatus = (android.widget.ImageView) bindings[4];
        this.avatarStatus.setTag(null);
        this.row.setTag(null);
        this.badge.setTag(null);
        this.checkBox.setTag(null);
        this.name.setTag(null);
        this.subtitle.setTag(null);
        this.icon.setTag(null);
        // Marks the root as owned by this binding; invalidateAll then schedules a first full pass,
        // so the views are filled even before any contact is set, with the null-contact defaults
        // of executeBindings.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Sets only bit 0x200, which every mask in executeBindings includes, so the next pass
            // refreshes all views; assigning instead of OR-ing drops finer bits that this covers
            // anyway.
            dirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is still set, from a full invalidation down to a single property
            // change that executeBindings has not yet consumed.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 159 is the id of the contact variable; any other id is refused with false, so the caller
        // can tell that the variable does not belong to this layout.
        if (159 == variableId) {
            setContact((im.rivers.client.share.ForwardItem) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setContact(im.rivers.client.share.ForwardItem Contact) {
        // Moves the slot 0 observer from the previous contact to the new one before the field is
        // replaced, so onFieldChange reports changes from the current contact only.
        updateRegistration(0, Contact);
        this.contact = Contact;
        synchronized(this) {
            // Bit 0x1 is in every mask of executeBindings, so a new contact refreshes each view,
            // like a full invalidation but without bit 0x200.
            dirtyFlags |= 0x1L;
        }
        // Tells listeners of this binding that its contact variable changed, before the rebind is
        // requested.
        notifyPropertyChanged(159);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed object, so any other slot id returns false and marks nothing
        // dirty.
        switch (localFieldId) {
            case 0 :
                return onContactFieldChanged((im.rivers.client.share.ForwardItem) object, fieldId);
        }
        return false;
    }
    /**
     * Maps a property id of the contact to one dirty bit and returns true to ask for a rebind. Id
     * 0 means all properties changed and sets 0x1, which hits every view. For example, id 188 sets
     * 0x8, which only the 0x209 mask contains, so only hasTopic is read and only the row's
     * visibility changes. Unknown ids return false and trigger nothing.
     */
    private boolean onContactFieldChanged(im.rivers.client.share.ForwardItem Contact, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 164) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 140) {
            synchronized(this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 188) {
            synchronized(this) {
                    dirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 90) {
            synchronized(this) {
                    dirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 116) {
            synchronized(this) {
                    dirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 218) {
            synchronized(this) {
                    dirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 98) {
            synchronized(this) {
                    dirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 146) {
            synchronized(this) {
                    dirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    @Override
    protected void executeBindings() {
        // Copies and clears the flags in one locked step, so a change that arrives while views are
        // being written sets a fresh bit and gets its own later pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Each local keeps its default unless its mask is hit and the contact is non-null; with a
        // null contact the views receive null text, GONE and an icon resource of 0.
        java.lang.String ContactSecondaryName = null;
        java.lang.String javaLangStringContactName = null;
        java.lang.String ContactResolveAvatarUrl = null;
        java.lang.String javaLangStringContactImageUrl = null;
        java.lang.String ContactStatus = null;
        AvatarBuilder javaLangObjectNullContactImageUrl2 = null;
        boolean ContactHasContact = false;
        boolean ContactHasAvatar = false;
        boolean ContactHasTopic = false;
        boolean ContactSecret = false;
        boolean ContactSelected = false;
        int ContactHasContactViewVISIBLEViewGONE = 0;
        int ContactHasAvatarViewVISIBLEViewGONE = 0;
        int ContactHasTopicViewVISIBLEViewGONE = 0;
        int ContactSecretViewVISIBLEViewGONE = 0;
        int ContactIconRes = 0;
        // The field is read once into a local, so every getter in this pass works on the same
        // contact even if setContact is called meanwhile.
        im.rivers.client.share.ForwardItem Contact = contact;

        // 0x3ff covers all ten bits that setContact, onContactFieldChanged and invalidateAll can
        // set; when none is set, no getter is called.
        if ((dirtyFlags & 0x3ffL) != 0) {
            // Each block pairs one property bit with 0x1 (new contact or all properties) and 0x200
            // (full invalidation); here 0x281 adds 0x80, set by property id 98, and guards
            // secondaryName.
            if ((dirtyFlags & 0x281L) != 0) {
                if (Contact != null) {
                    // read Contact.secondaryName
                    ContactSecondaryName = Contact.getSecondaryName();
                }
            }
            // The visibility is computed outside the null check, so a null contact leaves
            // hasContact false and hides avatarStatus; property id 116 sets the 0x20 bit that
            // reaches this block.
            if ((dirtyFlags & 0x221L) != 0) {
                if (Contact != null) {
                    // read Contact.hasContact()
                    ContactHasContact = Contact.hasContact();
                }
                if ((dirtyFlags & 0x221L) != 0) {
                    if (ContactHasContact) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }
                    // read Contact.hasContact() ? View.VISIBLE : View.GONE
                    ContactHasContactViewVISIBLEViewGONE = ((ContactHasContact) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x211L) != 0) {
                if (Contact != null) {
                    // read Contact.resolveAvatarUrl
                    ContactResolveAvatarUrl = Contact.resolveAvatarUrl();
                }
            }
            // Property id 164 sets 0x2, which reaches only this block, so that change alone
            // toggles the avatar's visibility without reloading its image.
            if ((dirtyFlags & 0x203L) != 0) {
                if (Contact != null) {
                    // read Contact.hasAvatar()
                    ContactHasAvatar = Contact.hasAvatar();
                }
                if ((dirtyFlags & 0x203L) != 0) {
                    if (ContactHasAvatar) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }
                    // read Contact.hasAvatar() ? View.VISIBLE : View.GONE
                    ContactHasAvatarViewVISIBLEViewGONE = ((ContactHasAvatar) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // imageUrl and avatarOptions are read together under 0x205 because loadAvatar takes
            // both; property id 140 sets the 0x4 bit.
            if ((dirtyFlags & 0x205L) != 0) {
                if (Contact != null) {
                    // read Contact.imageUrl
                    javaLangStringContactImageUrl = Contact.getImageUrl();
                    // read Contact.avatarOptions
                    javaLangObjectNullContactImageUrl2 = Contact.getAvatarOptions();
                }
            }
            if ((dirtyFlags & 0x209L) != 0) {
                if (Contact != null) {
                    // read Contact.hasTopic()
                    ContactHasTopic = Contact.hasTopic();
                }
                if ((dirtyFlags & 0x209L) != 0) {
                    if (ContactHasTopic) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
                    // read Contact.hasTopic() ? View.VISIBLE : View.GONE
                    ContactHasTopicViewVISIBLEViewGONE = ((ContactHasTopic) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x241L) != 0) {
                if (Contact != null) {
                    // read Contact.iconRes
                    ContactIconRes = Contact.getIconRes();
                }
            }
            // Selection, secret and status share 0x201, which has no property bit of its own, so
            // they refresh only for a new contact, an all-properties change or a full
            // invalidation.
            if ((dirtyFlags & 0x201L) != 0) {
                if (Contact != null) {
                    // read Contact.selected
                    ContactSelected = Contact.isSelected();
                    // read Contact.secret
                    ContactSecret = Contact.isSecret();
                    // read Contact.status
                    ContactStatus = Contact.getStatus();
                }
                if ((dirtyFlags & 0x201L) != 0) {
                    if (ContactSecret) {
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                    }
                }
                    // read Contact.secret ? View.VISIBLE : View.GONE
                    ContactSecretViewVISIBLEViewGONE = ((ContactSecret) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x301L) != 0) {
                if (Contact != null) {
                    // read Contact.name
                    javaLangStringContactName = Contact.getName();
                }
            }
        }
        // Views are written only after all reads, each under the same mask that guarded its
        // values, so a view whose mask is not hit keeps its previous state.
        if ((dirtyFlags & 0x203L) != 0) {
            this.avatar.setVisibility(ContactHasAvatarViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x205L) != 0) {
            // Runs for a new contact, a full invalidation or property id 140, even while the
            // avatar is hidden; a null contact passes a null URL and null options.
            ContactAvatarViewModel.loadAvatar(this.avatar, javaLangStringContactImageUrl, javaLangObjectNullContactImageUrl2);
        }
        if ((dirtyFlags & 0x221L) != 0) {
            this.avatarStatus.setVisibility(ContactHasContactViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x209L) != 0) {
            this.row.setVisibility(ContactHasTopicViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x201L) != 0) {
            // Status tint, checkbox state and icon visibility are applied together under 0x201,
            // matching the block that read them.
            im.rivers.client.share.ForwardItem.tintBackground(this.row, ContactStatus);
            im.rivers.client.share.ForwardItem.bindChecked(this.checkBox, ContactSelected);
            this.icon.setVisibility(ContactSecretViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x211L) != 0) {
            ForwardItem.loadBadge(this.badge, ContactResolveAvatarUrl);
        }
        if ((dirtyFlags & 0x301L) != 0) {
            // TextViewBindingAdapter.setText skips the call when the text is unchanged, so
            // rebinding the same name does not reset the view.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.name, javaLangStringContactName);
        }
        if ((dirtyFlags & 0x281L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitle, ContactSecondaryName);
        }
        if ((dirtyFlags & 0x241L) != 0) {
            // Property id 218 sets 0x40, which refreshes only the icon image; the icon's
            // visibility depends on secret under 0x201.
            ImageBinding.setImageResource(this.icon, ContactIconRes);
        }
    }
}
