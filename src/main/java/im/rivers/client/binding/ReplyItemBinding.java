/*
 * Binds one GroupChatMessageViewModel to a reply row showing quoted text, link preview fields, a
 * status icon, a read-only marker and a time. setItem registers the model as observed field 0, and
 * onChangeItem turns each property change into one dirty bit. executeBindings takes the bits under
 * lock, rereads only the getters whose mask matches and writes only the matching views.
 */
package im.rivers.client.binding;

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
import im.rivers.client.groupchat.topic.GroupChatMessageViewModel;
import im.rivers.client.util.ImageBinding;

public class ReplyItemBinding extends ReplyItemBaseBinding {
    
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final ImageView mIcon2;
    /**
     * The bits are: 1 for the model being set or all properties changing, 2 for property 189, 4
     * for 170, 8 for 220, 16 for 106, 32 for 113, 64 for 134, 128 for 96, and 256 for a full
     * rebind set by invalidateAll.
     */
    private long mDirtyFlags = -1L;

    static {
        
        // Index 9 of the mapped array is found by this id, and the rest come from layout tags.
        sViewsWithIds.put(R.id.constraintLayout, 9);
    }

    public ReplyItemBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 10, sIncludes, sViewsWithIds));
    }

    
    private ReplyItemBinding(DataBindingComponent bindingComponent, View view, Object[] objArr) {
        // objArr[0] is the FrameLayout passed as mContainer and objArr[9] the id-mapped
        // ConstraintLayout passed as mRoot. objArr[1] is kept locally as mIcon2 because the base
        // class has no field for it.
        super(bindingComponent, view, 1, (ConstraintLayout) objArr[9], (ImageView) objArr[3], (TextView) objArr[7], (ImageView) objArr[5], (TextView) objArr[8], (TextView) objArr[6], (FrameLayout) objArr[0], (EmojiTextView) objArr[4], (TextView) objArr[2]);
        this.mBadge.setTag(null);
        this.mIcon2 = (ImageView) objArr[1];
        this.mIcon2.setTag(null);
        this.mTitle.setTag(null);
        this.mIcon.setTag(null);
        this.mSubtitle.setTag(null);
        this.mTime.setTag(null);
        this.mContainer.setTag(null);
        this.mBody.setTag(null);
        this.mCount.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    
    @Override 
    public void invalidateAll() {
        synchronized (this) {
            // 256 is included in every mask below, so a full rebind rewrites every view.
            this.mDirtyFlags = 256L;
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
    public void setItem(GroupChatMessageViewModel groupChatMessageViewModel) {
        // Moves the observer to the new model, so only its property changes reach onChangeItem.
        updateRegistration(0, groupChatMessageViewModel);
        this.mItem = groupChatMessageViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(45);
        super.requestRebind();
    }

    
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 45 is the only accepted variable id, and any other id returns false.
        if (45 == variableId) {
            setItem((GroupChatMessageViewModel) variable);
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
        // Property id 0, meaning every property changed, sets bit 1, which every mask includes. An
        // unknown id returns false and marks nothing.
        if (i == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        } else if (i == 189) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        } else if (i == 170) {
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
            return true;
        } else if (i == 220) {
            synchronized (this) {
                this.mDirtyFlags |= 8;
            }
            return true;
        } else if (i == 106) {
            synchronized (this) {
                this.mDirtyFlags |= 16;
            }
            return true;
        } else if (i == 113) {
            synchronized (this) {
                this.mDirtyFlags |= 32;
            }
            return true;
        } else if (i == 134) {
            synchronized (this) {
                this.mDirtyFlags |= 64;
            }
            return true;
        } else if (i != 96) {
            return false;
        } else {
            synchronized (this) {
                this.mDirtyFlags |= 128;
            }
            return true;
        }
    }

    @Override
    protected void executeBindings() {
        long j;
        synchronized (this) {
            j = this.mDirtyFlags;
            // Copying and clearing in one locked step means a change arriving mid-pass sets new
            // bits for a later pass.
            this.mDirtyFlags = 0;
        }
        GroupChatMessageViewModel groupChatMessageViewModel = this.mItem;
        int statusIcon = 0;
        String linkDescription;
        int readOnlyVisibility;
        String linkCanonicalUrl;
        String timeText;
        String linkTitle;
        String linkThumbnailUrl;
        Message2 message2;
        // Each mask is 256 plus 1 plus at most one property bit: 321 adds 64, 259 adds 2, 261 adds
        // 4, 265 adds 8, 289 adds 32, 273 adds 16, 385 adds 128 and 257 adds none. For example, a
        // change to property 220 sets 8, so only statusIcon is reread and only mBadge is updated.
        if ((511 & j) != 0) {
            linkDescription = (j & 321) != 0 && groupChatMessageViewModel != null ? groupChatMessageViewModel.getLinkDescription() : null;
            long readOnlyFlags = j & 259;
            if (readOnlyFlags != 0) {
                boolean z;
                if (groupChatMessageViewModel != null) {
                    z = groupChatMessageViewModel.isReadOnly();
                } else {
                    z = false;
                }
                if (readOnlyFlags != 0) {
                    if (z) {
                        j |= 1024;
                    } else {
                        j |= 512;
                    }
                }
                // mIcon2 is visible only when the message is read only, and it is hidden when no
                // model is bound.
                readOnlyVisibility = z ? 0 : 8;
            } else {
                readOnlyVisibility = 0;
            }
            if ((j & 261) != 0 && groupChatMessageViewModel != null) {
                timeText = groupChatMessageViewModel.getTimeText();
            } else {
                timeText = null;
            }
            // statusIcon keeps its 0 default when this mask misses, but the mBadge setter uses the
            // same mask, so that default reaches the view only when no model is bound.
            if ((j & 265) != 0 && groupChatMessageViewModel != null) {
                statusIcon = groupChatMessageViewModel.getStatusIcon();
            }
            if ((j & 289) != 0 && groupChatMessageViewModel != null) {
                linkTitle = groupChatMessageViewModel.getLinkTitle();
            } else {
                linkTitle = null;
            }
            if ((j & 273) != 0 && groupChatMessageViewModel != null) {
                linkThumbnailUrl = groupChatMessageViewModel.getLinkThumbnailUrl();
            } else {
                linkThumbnailUrl = null;
            }
            if ((j & 257) != 0 && groupChatMessageViewModel != null) {
                message2 = groupChatMessageViewModel.getMessage();
            } else {
                message2 = null;
            }
            if ((j & 385) != 0 && groupChatMessageViewModel != null) {
                linkCanonicalUrl = groupChatMessageViewModel.getLinkCanonicalUrl();
            } else {
                linkCanonicalUrl = null;
            }
        } else {
            linkDescription = null;
            linkThumbnailUrl = null;
            linkCanonicalUrl = null;
            linkTitle = null;
            message2 = null;
            timeText = null;
            statusIcon = 0;
            readOnlyVisibility = 0;
        }
        if ((265 & j) != 0) {
            ImageBinding.setImageResource(this.mBadge, statusIcon);
        }
        if ((j & 259) != 0) {
            this.mIcon2.setVisibility(readOnlyVisibility);
        }
        if ((j & 321) != 0) {
            // mTitle gets the link description and mTime the link title, while mSubtitle gets the
            // canonical url and mCount the time text.
            TextViewBindingAdapter.setText(this.mTitle, linkDescription);
        }
        if ((j & 273) != 0) {
            // The thumbnail url both loads the image and, through setVisibleIfNotEmpty, decides
            // whether mIcon is shown.
            ChatMessageViewModel.loadImage(this.mIcon, linkThumbnailUrl);
            ChatMessageViewModel.setVisibleIfNotEmpty(this.mIcon, linkThumbnailUrl);
        }
        if ((j & 385) != 0) {
            TextViewBindingAdapter.setText(this.mSubtitle, linkCanonicalUrl);
        }
        if ((289 & j) != 0) {
            TextViewBindingAdapter.setText(this.mTime, linkTitle);
        }
        if ((257 & j) != 0) {
            // Quoted text is built from the whole Message2 by a static helper on the view model.
            // It reruns only on bit 1 or 256 because no single property maps to it.
            GroupChatMessageViewModel.setQuotedText(this.mBody, message2);
        }
        if ((j & 261) != 0) {
            TextViewBindingAdapter.setText(this.mCount, timeText);
        }
    }
}
