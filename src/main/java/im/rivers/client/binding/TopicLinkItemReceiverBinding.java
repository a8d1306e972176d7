/*
 * Binds a GroupChatMessageViewModel to a link message row with a display name, avatar, quoted
 * text, link preview, time, read-only marker and badge. setViewModel registers the model as
 * observed field 0 and stores it in the inherited mViewModel. onChangeItem maps each property
 * change to one dirty bit, and executeBindings rereads only the getters whose mask matches before
 * writing the matching views. One IndexedClickListener is attached to photoImage on full rebinds
 * and routes clicks to onItemClick, which opens the model's avatar menu.
 */
package im.rivers.client.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.vanniktech.emoji.EmojiTextView;

import im.rivers.backend.message.Message2;
import im.rivers.client.R;
import im.rivers.client.adapters.ChatMessageViewModel;
import im.rivers.client.common.RoundedImageView;
import im.rivers.client.listener.IndexedClickListener;
import im.rivers.client.groupchat.topic.GroupChatMessageViewModel;
import im.rivers.client.taskulu.timeline.util.ContactAvatarViewModel;
import im.rivers.client.util.ImageBinding;

public class TopicLinkItemReceiverBinding extends ChatMemberItemBindingBase implements IndexedClickListener.ClickCallback {
    
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * These are two row views the base class has no field for: mBadgeView from objArr[10] and
     * mIconView from objArr[3].
     */
    private final ImageView mBadgeView;
    private final ImageView mIconView;
    private final View.OnClickListener mCallback;
    /**
     * The bits are: 1 for the model being set or all properties changing, 2 for property 140, 4
     * for 100, 8 for 189, 16 for 170, 32 for 106, 64 for 113, 128 for 134, 256 for 96, 512 for 12,
     * and 1024 for a full rebind.
     */
    private long mDirtyFlags = -1L;

    static {
        
        // Indices 11 and 12 are found by these ids, and 0 through 10 come from the layout's tags,
        // giving the 13 views mapped below.
        sViewsWithIds.put(R.id.constraintLayout5, 11);
        sViewsWithIds.put(R.id.constraintLayout, 12);
    }

    public TopicLinkItemReceiverBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 13, sIncludes, sViewsWithIds));
    }

    
    private TopicLinkItemReceiverBinding(DataBindingComponent bindingComponent, View view, Object[] objArr) {
        // objArr[12] and objArr[11] go in as the two ConstraintLayouts and objArr[0] as the
        // FrameLayout. Each cast position must match the base constructor's parameter order
        // exactly.
        super(bindingComponent, view, 1, (ConstraintLayout) objArr[12], (ConstraintLayout) objArr[11], (TextView) objArr[8], (ImageView) objArr[6], (TextView) objArr[9], (TextView) objArr[7], (FrameLayout) objArr[0], (EmojiTextView) objArr[5], (TextView) objArr[4], (RoundedImageView) objArr[1], (TextView) objArr[2]);
        this.mBadgeView = (ImageView) objArr[10];
        this.mBadgeView.setTag(null);
        this.mIconView = (ImageView) objArr[3];
        this.mIconView.setTag(null);
        this.nameText.setTag(null);
        this.avatarImage.setTag(null);
        this.statusText.setTag(null);
        this.subtitleText.setTag(null);
        this.frameContainer.setTag(null);
        this.emojiText.setTag(null);
        this.timeText.setTag(null);
        this.photoImage.setTag(null);
        this.badgeText.setTag(null);
        setRootTag(view);
        // The id 1 comes back as pos in onItemClick, which ignores it because this row has
        // only one such listener.
        this.mCallback = new IndexedClickListener(this, 1);
        invalidateAll();
    }

    
    @Override 
    public void invalidateAll() {
        synchronized (this) {
            // 1024 is in every mask, and the click listener is attached only on passes that carry
            // it.
            this.mDirtyFlags = 1024L;
        }
        requestRebind();
    }

    
    @Override 
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void setViewModel(GroupChatMessageViewModel groupChatMessageViewModel) {
        // Moves the field 0 observer to the new model, so the old model's changes stop arriving.
        updateRegistration(0, groupChatMessageViewModel);
        this.mViewModel = groupChatMessageViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(45);
        super.requestRebind();
    }

    
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only id 45 is accepted, and any other id returns false.
        if (45 == variableId) {
            setViewModel((GroupChatMessageViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override 
    protected boolean onFieldChange(int i, Object obj, int i2) {
        switch (i) {
            case 0:
                return onChangeItem((GroupChatMessageViewModel) obj, i2);
            default:
                return false;
        }
    }

    private boolean onChangeItem(GroupChatMessageViewModel groupChatMessageViewModel, int i) {
        // Property 0 sets bit 1, so every view is rewritten, while unknown ids return false and
        // mark nothing. Ids 189, 170, 106, 113, 134 and 96 drive the same getters as in the reply
        // row binding. 140 covers the avatar, 100 the display name and 12 the badge.
        if (i == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        } else if (i == 140) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        } else if (i == 100) {
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
            return true;
        } else if (i == 189) {
            synchronized (this) {
                this.mDirtyFlags |= 8;
            }
            return true;
        } else if (i == 170) {
            synchronized (this) {
                this.mDirtyFlags |= 16;
            }
            return true;
        } else if (i == 106) {
            synchronized (this) {
                this.mDirtyFlags |= 32;
            }
            return true;
        } else if (i == 113) {
            synchronized (this) {
                this.mDirtyFlags |= 64;
            }
            return true;
        } else if (i == 134) {
            synchronized (this) {
                this.mDirtyFlags |= 128;
            }
            return true;
        } else if (i == 96) {
            synchronized (this) {
                this.mDirtyFlags |= 256;
            }
            return true;
        } else if (i != 12) {
            return false;
        } else {
            synchronized (this) {
                this.mDirtyFlags |= 512;
            }
            return true;
        }
    }

    @Override
    protected void executeBindings() {
        long j;
        synchronized (this) {
            j = this.mDirtyFlags;
            // Flags are copied and cleared under the lock, so a change during this pass is kept
            // for the next one.
            this.mDirtyFlags = 0;
        }
        GroupChatMessageViewModel groupChatMessageViewModel = this.mViewModel;
        int badgeResource = 0;
        String avatarUrl;
        int defaultColor;
        Message2 message;
        Drawable avatarDrawable;
        String displayName;
        String linkDescription;
        int readOnlyVisibility;
        String timeString;
        String linkTitle;
        String linkThumbnailUrl;
        String linkCanonicalUrl;
        // 2047 covers bits 1 through 1024, and each mask is 1024 plus 1 plus at most one property
        // bit. For example, a change to property 12 sets 512, so only the 1537 mask matches,
        // getBadgeResource is reread and only mBadgeView is updated.
        if ((2047 & j) != 0) {
            if ((j & 1025) != 0 && groupChatMessageViewModel != null) {
                // Color and message have no property bit of their own. They are reread only when
                // the model is replaced, all its properties change or a full rebind runs.
                defaultColor = groupChatMessageViewModel.getDefaultColor();
                message = groupChatMessageViewModel.getMessage();
            } else {
                message = null;
                defaultColor = 0;
            }
            if ((j & 1029) != 0 && groupChatMessageViewModel != null) {
                displayName = groupChatMessageViewModel.getDisplayName();
            } else {
                displayName = null;
            }
            if ((j & 1153) != 0 && groupChatMessageViewModel != null) {
                linkDescription = groupChatMessageViewModel.getLinkDescription();
            } else {
                linkDescription = null;
            }
            long readOnlyFlags = j & 1033;
            if (readOnlyFlags != 0) {
                boolean isReadOnly;
                if (groupChatMessageViewModel != null) {
                    isReadOnly = groupChatMessageViewModel.isReadOnly();
                } else {
                    isReadOnly = false;
                }
                if (readOnlyFlags != 0) {
                    if (isReadOnly) {
                        j |= 4096;
                    } else {
                        j |= 2048;
                    }
                }
                // mIconView is visible only for a read-only message. 8 is View.GONE, and with no
                // model the flag is false, so the icon is hidden.
                if (isReadOnly) {
                    readOnlyVisibility = 0;
                } else {
                    readOnlyVisibility = 8;
                }
            } else {
                readOnlyVisibility = 0;
            }
            if ((j & 1041) != 0 && groupChatMessageViewModel != null) {
                timeString = groupChatMessageViewModel.getTimeText();
            } else {
                timeString = null;
            }
            if ((j & 1089) != 0 && groupChatMessageViewModel != null) {
                linkTitle = groupChatMessageViewModel.getLinkTitle();
            } else {
                linkTitle = null;
            }
            if ((j & 1057) != 0 && groupChatMessageViewModel != null) {
                linkThumbnailUrl = groupChatMessageViewModel.getLinkThumbnailUrl();
            } else {
                linkThumbnailUrl = null;
            }
            if ((j & 1281) != 0 && groupChatMessageViewModel != null) {
                linkCanonicalUrl = groupChatMessageViewModel.getLinkCanonicalUrl();
            } else {
                linkCanonicalUrl = null;
            }
            // badgeResource keeps 0 when the mask misses. The setter uses the same mask, so that
            // default reaches the view only when no model is bound.
            if ((j & 1537) != 0 && groupChatMessageViewModel != null) {
                badgeResource = groupChatMessageViewModel.getBadgeResource();
            }
            if ((j & 1027) != 0 && groupChatMessageViewModel != null) {
                avatarDrawable = groupChatMessageViewModel.getAvatarDrawable();
                avatarUrl = groupChatMessageViewModel.getAvatarUrl();
            } else {
                avatarUrl = null;
                avatarDrawable = null;
            }
        } else {
            linkDescription = null;
            linkThumbnailUrl = null;
            linkCanonicalUrl = null;
            linkTitle = null;
            message = null;
            timeString = null;
            avatarUrl = null;
            avatarDrawable = null;
            displayName = null;
            badgeResource = 0;
            readOnlyVisibility = 0;
            defaultColor = 0;
        }
        if ((j & 1537) != 0) {
            ImageBinding.setImageResource(this.mBadgeView, badgeResource);
        }
        if ((j & 1033) != 0) {
            this.mIconView.setVisibility(readOnlyVisibility);
        }
        if ((j & 1153) != 0) {
            // nameText shows the link description, avatarImage the link thumbnail, statusText the
            // canonical url, subtitleText the link title and timeText the time text.
            TextViewBindingAdapter.setText(this.nameText, linkDescription);
        }
        if ((j & 1057) != 0) {
            ChatMessageViewModel.loadImage(this.avatarImage, linkThumbnailUrl);
            ChatMessageViewModel.setVisibleIfNotEmpty(this.avatarImage, linkThumbnailUrl);
        }
        if ((j & 1281) != 0) {
            TextViewBindingAdapter.setText(this.statusText, linkCanonicalUrl);
        }
        if ((1089 & j) != 0) {
            TextViewBindingAdapter.setText(this.subtitleText, linkTitle);
        }
        if ((j & 1025) != 0) {
            GroupChatMessageViewModel.setQuotedText(this.emojiText, message);
            // badgeText gets its color under mask 1025 but its text under mask 1029, so a property
            // 100 change updates the name without recoloring it.
            this.badgeText.setTextColor(defaultColor);
        }
        if ((1041 & j) != 0) {
            TextViewBindingAdapter.setText(this.timeText, timeString);
        }
        if ((1024 & j) != 0) {
            // mCallback never changes, so attaching it on full rebinds is enough. It stays
            // attached even with no model bound, and onItemClick checks for that case.
            this.photoImage.setOnClickListener(this.mCallback);
        }
        if ((1027 & j) != 0) {
            // photoImage carries the click listener and also shows the avatar from url and
            // drawable, which property 140 refreshes.
            ContactAvatarViewModel.loadAvatar(this.photoImage, avatarUrl, avatarDrawable);
        }
        if ((j & 1029) != 0) {
            TextViewBindingAdapter.setText(this.badgeText, displayName);
        }
    }

    @Override
    public final void onItemClick(int pos, View view) {
        GroupChatMessageViewModel groupChatMessageViewModel = this.mViewModel;
        // The model may have been cleared through setViewModel(null) before a click arrives, so a
        // null model is ignored.
        if (groupChatMessageViewModel != null) {
            groupChatMessageViewModel.showAvatarMenu();
        }
    }
}
