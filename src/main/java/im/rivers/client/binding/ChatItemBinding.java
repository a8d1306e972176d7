/*
 * Binds an AvatarViewModel item to a chat row: the name and formatted date fill the two text
 * views, an extra ImageView is shown only for a muted item, and the avatar is loaded from the
 * item's profile image URL and drawable. The code tells two kinds of change apart. Replacing the
 * item, or a whole-object change, rebinds every view, while a change to property 140 only reloads
 * the avatar. invalidateAll also covers every view.
 */
package im.rivers.client.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import im.rivers.client.common.RoundedImageView;
import im.rivers.client.groupchat.topic.AvatarViewModel;
import im.rivers.client.taskulu.timeline.util.ContactAvatarViewModel;

public class ChatItemBinding extends UserItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final ImageView avatarImage;

    // bit 0: item replaced, bit 1: field 140 changed, bit 2: full rebind
    private long mDirtyFlags = -1L;

    public ChatItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root layout in 0, the avatar in 1, the ImageView in 2, and the two text
        // views handed to the superclass in 3 and 4; with no id map, all are found by their
        // binding tags.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ChatItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (RoundedImageView) bindings[1], (TextView) bindings[3], (TextView) bindings[4]);
        this.avatar.setTag(null);
        this.primaryText.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.avatarImage = (ImageView) bindings[2];
        this.avatarImage.setTag(null);
        this.secondaryText.setTag(null);
        setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 4;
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
    public void setItem(@Nullable AvatarViewModel Item) {
        // Registers the item as local field 0, so its property changes reach onItemChange through
        // onFieldChange.
        this.updateRegistration(0, Item);
        this.item = Item;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        this.notifyPropertyChanged(139);

        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only variable id 139 is accepted; other ids return false.
        if (139 == variableId) {
            setItem((AvatarViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return this.onItemChange((AvatarViewModel) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onItemChange(AvatarViewModel Item, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        } else if (fieldId == 140) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }


        AvatarViewModel Item = this.item;
        String name = null;
        String formattedDate = null;
        boolean muted = false;
        int attachVisibility = 0;
        String profileImageUrl = null;
        Drawable avatar = null;

        // Mask 7 matches any dirty bit; mask 5 leaves out bit 1, so the text and the mute icon are
        // recomputed only for a new item or a full rebind.
        if ((dirtyFlags & 7) != 0L) {
            if ((dirtyFlags & 5) != 0L) {
                if (Item != null) {
                    name = Item.getName();
                    formattedDate = Item.getFormattedDate();
                    muted = Item.isMuted();
                }

                if ((dirtyFlags & 5) != 0L) {
                    if (muted) {
                        dirtyFlags |= 16;
                    } else {
                        dirtyFlags |= 8;
                    }
                }
                // Example: isMuted() true gives VISIBLE for avatarImage; false, or a null item,
                // gives GONE.
                attachVisibility = muted ? View.VISIBLE : View.GONE;
            }

            if (Item != null) {
                avatar = Item.getAvatar();
                profileImageUrl = Item.getProfileImageUrl();
            }
        }


        if ((dirtyFlags & 7) != 0L) {
            // Example: a change to property 140 alone leaves the flags at 2; 2 & 7 is 2, so the
            // avatar reloads, while 2 & 5 is 0, so the text views and icon stay as they were.
            ContactAvatarViewModel.loadAvatar(this.avatar, profileImageUrl, avatar);
        }
        if ((dirtyFlags & 5) != 0L) {
            TextViewBindingAdapter.setText(this.primaryText, name);
            this.avatarImage.setVisibility(attachVisibility);
            TextViewBindingAdapter.setText(this.secondaryText, formattedDate);
        }
    }
}
