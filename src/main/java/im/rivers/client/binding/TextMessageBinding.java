/*
 * Binds a text chat message from a ChatMessageViewModel onto its layout: the author image and
 * name, the chat name, the message body, the time, the date and the visibility of a badge.
 * setPresenter, invalidateAll and the presenter's property changes each OR a bit into mDirtyFlags
 * and request a rebind. executeBindings snapshots and clears those bits under the lock, re-reads
 * only the getters whose mask matches and writes only the matching views.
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

public class TextMessageBinding extends P2pLinkItemReceiverBaseBinding  {
 
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot 8 is filled by looking up R.id.constraintLayout rather than through a binding tag,
     * which is why rootLayout is not among the views whose tags the constructor clears.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.constraintLayout, 8);
    }
     // views
    private final ImageView badgeView;
    // state
    private long mDirtyFlags = -1;

    /**
     * mapBindings fills 9 slots (0 to 8): tagged views plus the one found by id.
     */
    public TextMessageBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private TextMessageBinding(DataBindingComponent bindingComponent, View root,
         Object[] bindings) {
        // localFieldCount 1: only the presenter is observed, at local field id 0.
        super(bindingComponent, root, 1 
            , (ConstraintLayout) bindings[8] 
            , (TextView) bindings[6] 
            , (ImageView) bindings[4] 
            , (TextView) bindings[7] 
            , (TextView) bindings[5] 
            , (FrameLayout) bindings[0] 
            , (EmojiTextView) bindings[3] 
            , (TextView) bindings[2] 
        );
        this.badgeView = (ImageView) bindings[1];
        this.badgeView.setTag(null);
        this.titleText.setTag(null);
        this.avatarView.setTag(null);
        this.timeText.setTag(null);
        this.nameText.setTag(null);
        this.bubbleLayout.setTag(null);
        this.contentText.setTag(null);
        this.statusText.setTag(null);
        setRootTag(root);
        invalidateAll();
    
    }

    /**
     * Assigns 0x80, a bit contained in every mask in executeBindings, so the next pass rewrites
     * every view.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x80L;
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

    /**
     * Registering at local field 0 routes the presenter's change notices to onFieldChange; bit 0x1
     * is in every mask, so a new presenter refreshes all views.
     */
    @Override
    public void setPresenter(ChatMessageViewModel Item) {
        updateRegistration(0, Item);
        this.presenter = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(45);
        super.requestRebind();
    }

    
    /**
     * Only variable id 45 is accepted; any other id returns false, and a value that is not a
     * ChatMessageViewModel throws ClassCastException at the cast.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (45 == variableId) {
            setPresenter((ChatMessageViewModel) variable);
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
            return onPresenterFieldChange((ChatMessageViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Property ids map to bits: 189→0x2 badge, 170→0x4 message date, 106→0x8 author image,
     * 113→0x10 chat name, 134→0x20 author name, 96→0x40 time text. Id 0 sets 0x1 and refreshes
     * everything, and any other id returns false and triggers no rebind.
     */
    private boolean onPresenterFieldChange(ChatMessageViewModel object, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case 189: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
            case 170: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
            case 106: {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
            case 113: {
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
            case 134: {
                synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
            case 96: {
                synchronized(this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            }
        }
        return false;
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags in one locked step keeps bits set by another thread during
        // this pass for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ChatMessageViewModel Item = this.presenter;
        int isAnonymous1 = 0;
        String downloadImage = null;
        String messageStatus = null;
        String authorImageId = null;
        Message2 textString = null;
        String authorName = null;
        String messageDate = null;

        // 0xff covers bits 0x1 through 0x80, which are all the bits this class sets.
        if ((dirtyFlags & 0xffL) != 0) {



                if (((dirtyFlags & 0xa1L) != 0)) {
                        if (Item != null) {
                            authorName = Item.getAuthorName();
                        }
                }
                if (((dirtyFlags & 0x83L) != 0)) {
                        boolean badgeVisible = false;

                        if (Item != null) {
                            badgeVisible = Item.isBadgeVisible();
                        }

                        if (((dirtyFlags & 0x83L) != 0)) {
                            if (badgeVisible) {
                                    dirtyFlags |= 0x200L;
                            }
                            else {
                                    dirtyFlags |= 0x100L;
                            }
                        }
                        // false, including a null presenter, gives GONE.
                        isAnonymous1 = badgeVisible ? View.VISIBLE : View.GONE;
                }
                if (((dirtyFlags & 0x85L) != 0)) {

                        if (Item != null) {
                            messageDate = Item.getMessageDate();
                        }
                }
                if (((dirtyFlags & 0x91L) != 0)) {

                        if (Item != null) {
                            downloadImage = Item.getChatName();
                        }
                }
                if (((dirtyFlags & 0x89L) != 0)) {

                        if (Item != null) {
                            authorImageId = Item.getAuthorImage();
                        }
                }
                // Mask 0x81 has no property bit of its own, so the message body is re-read only
                // for a new presenter, property id 0 or invalidateAll.
                if (((dirtyFlags & 0x81L) != 0)) {

                        if (Item != null) {
                            textString = Item.getMessage();
                        }
                }
                if (((dirtyFlags & 0xc1L) != 0)) {

                        if (Item != null) {
                            messageStatus = Item.getTimeText();
                        }
                }
        }
        if ((dirtyFlags & 0x83L) != 0) {

            this.badgeView.setVisibility(isAnonymous1);
        }

        if ((dirtyFlags & 0xa1L) != 0) {

            TextViewBindingAdapter.setText(this.titleText, authorName);
        }

        // Both adapters receive the same image id, loadAuthorImage first.
        if ((dirtyFlags & 0x89L) != 0) {

            ChatMessageViewModel.loadAuthorImage(this.avatarView, authorImageId);
            ChatMessageViewModel.bindAuthorImage((View) this.avatarView, authorImageId);
        }

        // Example: property 170 sets 0x4; 0x4 & 0x85 is nonzero, so only statusText is rewritten
        // with the message date, while 0x4 & 0xc1 is 0 and the time text here is skipped.
        if ((dirtyFlags & 0xc1L) != 0) {

            TextViewBindingAdapter.setText(this.timeText, messageStatus);
        }

        if ((dirtyFlags & 0x91L) != 0) {

            TextViewBindingAdapter.setText(this.nameText, downloadImage);
        }

        if ((dirtyFlags & 0x81L) != 0) {

            ChatMessageViewModel.bindMessageText(this.contentText, textString);
        }

        if ((dirtyFlags & 0x85L) != 0) {

            TextViewBindingAdapter.setText(this.statusText, messageDate);
        }

    }
}
