/*
 * Fills a message item from a ChatMessageViewModel: a read-only image, a status icon, the message
 * content, a link thumbnail, title, description and URL, and a time string. setPresenter and
 * observed property changes set bits in mDirtyFlags and request a rebind. executeBindings
 * snapshots the mask, calls only the getters whose masks overlap it and writes each value into its
 * view. Nine dirty bits are used, with 0x100 as the full-refresh bit that invalidateAll sets and
 * every mask contains.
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
import im.rivers.client.util.ImageBinding;

public class ThreadItemBindingImpl extends MediaMessageBinding  {

    /**
     * sViewsWithIds maps R.id.constraintLayout to index 9, so mapBindings finds that view by its
     * id instead of by a tag.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.constraintLayout, 9);
    }

    /**
     * 0x1 marks a new or wholly changed model. Field ids 189, 170, 220, 106, 113, 134 and 96 map
     * to 0x2 through 0x80 in that order, and 0x100 is the full refresh.
     */
    private long mDirtyFlags = -1L;
    private final ImageView mBoundView1;

    public ThreadItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Ten slots, indices 0 to 9. Index 9 is the id-mapped constraint layout and index 1 is the
        // ImageView kept as mBoundView1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private ThreadItemBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // The views go to the parent constructor in its own parameter order, not in index order,
        // so each index must stay paired with its parameter.
        super(bindingComponent, root, 1
                , (ConstraintLayout) bindings[9]
                , (ImageView) bindings[3]
                , (TextView) bindings[7]
                , (ImageView) bindings[5]
                , (TextView) bindings[8]
                , (TextView) bindings[6]
                , (FrameLayout) bindings[0]
                , (EmojiTextView) bindings[4]
                , (TextView) bindings[2]
        );
        // Every tag-mapped view has its tag cleared here; the constraint layout at index 9 is
        // skipped because it was found by id.
        this.avatarView.setTag(null);
        this.mBoundView1 = (ImageView) bindings[1];
        this.mBoundView1.setTag(null);
        this.nameText.setTag(null);
        this.imageView.setTag(null);
        this.timeText.setTag(null);
        this.statusText.setTag(null);
        this.bubbleLayout.setTag(null);
        this.contentText.setTag(null);
        this.actionText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
                return mDirtyFlags != 0;
        }
    }

    @Override
    public void setPresenter(ChatMessageViewModel presenter) {
        // Registers the presenter in observable slot 0, replacing any earlier one. It then sets
        // bit 0x1 so every view is refreshed on the next pass.
        updateRegistration(0, presenter);
        this.presenter = presenter;
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            notifyPropertyChanged(45);
            super.requestRebind();
    }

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
                return onChangeViewModel((ChatMessageViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(ChatMessageViewModel ViewModel, int fieldId) {
        // Example: field id 106 sets 0x10, and only mask 0x111 contains it, so only the thumbnail
        // image is reloaded and its visibility rechecked.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 189) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 170) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 220) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 106) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 113) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 134) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 96) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The snapshot is taken and cleared under the lock; bits set by changes during binding
        // wait for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int presenterIsReadOnlyViewVISIBLEViewGONE = 0;
        int presenterStatusIcon = 0;
        Message2 presenterMessage = null;
        String presenterTimeText = null;
        String presenterLinkDescription = null;
        boolean presenterIsReadOnly = false;
        String presenterLinkTitle = null;
        String presenterLinkThumbnailUrl = null;
        String presenterLinkCanonicalUrl = null;
        im.rivers.client.adapters.ChatMessageViewModel presenter = this.presenter;

        // 0x1ff covers all nine bits, so a pass with no known bit set skips every getter.
        if ((dirtyFlags & 0x1ffL) != 0) {


                // Mask 0x103 joins the full refresh, field id 189 and a new presenter. A null
                // presenter leaves isReadOnly false and hides mBoundView1.
                if ((dirtyFlags & 0x103L) != 0) {
                        if (presenter != null) {
                            // read presenter.isReadOnly
                            presenterIsReadOnly = presenter.isReadOnly();
                        }
                    if((dirtyFlags & 0x103L) != 0) {
                        if(presenterIsReadOnly) {
                                dirtyFlags |= 0x400L;
                        }
                        else {
                                dirtyFlags |= 0x200L;
                        }
                    }
                        if(presenterIsReadOnly) {
                            presenterIsReadOnlyViewVISIBLEViewGONE = View.VISIBLE;
                        } else {
                            presenterIsReadOnlyViewVISIBLEViewGONE = View.GONE;
                        }
                }
                // Each block follows one pattern: its mask is 0x101 plus one field bit, so the
                // getter runs on a full refresh, a new presenter, or a change to that one
                // property. For example, 0x141 adds 0x40 (field id 134) for the link description.
                if ((dirtyFlags & 0x141L) != 0) {
                        if (presenter != null) {
                            // read presenter.getLinkDescription
                            presenterLinkDescription = presenter.getLinkDescription();
                        }
                }
                if ((dirtyFlags & 0x105L) != 0) {
                        if (presenter != null) {
                            // read presenter.getTimeText
                            presenterTimeText = presenter.getTimeText();
                        }
                }
                if ((dirtyFlags & 0x109L) != 0) {
                        if (presenter != null) {
                            // read presenter.getStatusIcon
                            presenterStatusIcon = presenter.getStatusIcon();
                        }
                }
                if ((dirtyFlags & 0x121L) != 0) {
                        if (presenter != null) {
                            // read presenter.getLinkTitle
                            presenterLinkTitle = presenter.getLinkTitle();
                        }
                }
                if ((dirtyFlags & 0x111L) != 0) {
                        if (presenter != null) {
                            // read presenter.getLinkThumbnailUrl
                            presenterLinkThumbnailUrl = presenter.getLinkThumbnailUrl();
                        }
                }
                // getMessage has no field bit of its own (mask 0x101), so it is reread only on a
                // full refresh or a new presenter.
                if ((dirtyFlags & 0x101L) != 0) {
                        if (presenter != null) {
                            // read presenter.getMessage
                            presenterMessage = presenter.getMessage();
                        }
                }
                if ((dirtyFlags & 0x181L) != 0) {
                        if (presenter != null) {
                            // read presenter.getLinkCanonicalUrl
                            presenterLinkCanonicalUrl = presenter.getLinkCanonicalUrl();
                        }
                }
        }
        if ((dirtyFlags & 0x105L) != 0) {

            // actionText receives getTimeText, while timeText further down receives
            // getLinkCanonicalUrl.
            TextViewBindingAdapter.setText( this.actionText, presenterTimeText);
        }
        if ((dirtyFlags & 0x103L) != 0) {

            this.mBoundView1.setVisibility(presenterIsReadOnlyViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x101L) != 0) {

            // The content goes through setTextContent, whereas the other rows use setMessageText.
            im.rivers.client.adapters.ChatMessageViewModel.setTextContent(this.contentText, presenterMessage);
        }
        if ((dirtyFlags & 0x141L) != 0) {

            // nameText receives the link description, and statusText below receives the link
            // title.
            TextViewBindingAdapter.setText( this.nameText, presenterLinkDescription);
        }
        if ((dirtyFlags & 0x109L) != 0) {

            // A null presenter passes icon resource 0.
            ImageBinding.setImageResource(this.avatarView, presenterStatusIcon);
        }
        if ((dirtyFlags & 0x121L) != 0) {

            TextViewBindingAdapter.setText( this.statusText, presenterLinkTitle);
        }
        if ((dirtyFlags & 0x111L) != 0) {

            // Both calls receive the same thumbnail URL, which is null when no presenter is bound.
            im.rivers.client.adapters.ChatMessageViewModel.loadImage(this.imageView, presenterLinkThumbnailUrl);
            im.rivers.client.adapters.ChatMessageViewModel.setVisibleIfNotEmpty(this.imageView, presenterLinkThumbnailUrl);
        }
        if ((dirtyFlags & 0x181L) != 0) {

            TextViewBindingAdapter.setText( this.timeText, presenterLinkCanonicalUrl);
        }
    }
}
