/*
 * Binds a card to a presenter. The presenter supplies the title and two click handlers, and its
 * contact item supplies the avatar and subtitle. setPresenter stores the presenter and watches it
 * as observed slot 1, and each pass re-watches the presenter's current contact item as slot 0.
 * Change callbacks only set bits in mDirtyFlags; executeBindings takes and clears those bits and
 * refreshes only the views whose masks they hit, with 0x20 forcing every view.
 */
package im.rivers.client.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import im.rivers.client.R;
import im.rivers.client.common.RoundedImageView;
import im.rivers.client.contact.ContactItemViewModel;
import im.rivers.client.cubeselect.TopicRequestModel;
import im.rivers.client.taskulu.timeline.util.ContactAvatarViewModel;

public class ItemCardBinding extends CardBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private final ConstraintLayout mboundView0;
    /**
     * Cached listener instances, created on first need and re-bound to the current presenter on
     * each pass.
     */
    private ItemClickListener mCardClickListener;
    private ActionClickListener mCardActionListener;

    /**
     * Dirty bits: 0x1 is the contact item wholly changed, 0x2 the presenter, 0x8 and 0x10 single
     * contact item properties, and 0x20 a full refresh. Starting at -1 reports a pending pass
     * until the constructor resets the flags.
     */
    private long mDirtyFlags = -1L;

    public ItemCardBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ItemCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observed slots: 0 for the contact item and 1 for the presenter.
        super(bindingComponent, root, 2
                , (ImageView) bindings[2]
                , (ConstraintLayout) bindings[6]
                , (TextView) bindings[5]
                , (RoundedImageView) bindings[1]
                , (ImageView) bindings[3]
                , (TextView) bindings[4]
        );
        // Clears the tags that located these views during mapping, leaving the tags free after
        // construction.
        this.badgeImage.setTag(null);
        this.titleText.setTag(null);
        this.avatar.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.imageView.setTag(null);
        this.subtitleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x20 is in every mask tested in executeBindings, so the next pass refreshes all
            // views.
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setPresenter(TopicRequestModel presenter) {
        // Watching the new presenter as slot 1 routes its change callbacks to onChangePresenter.
        updateRegistration(1, presenter);
        this.mPresenter = presenter;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Announces variable 136, the same id that setVariable routes here.
        notifyPropertyChanged(136);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only id 136 is accepted; any other id returns false and leaves state untouched.
        if (136 == variableId) {
            setPresenter((TopicRequestModel) variable);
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
                return onChangeItemData((ContactItemViewModel) object, fieldId);
            case 1 :
                return onChangePresenter((TopicRequestModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemData(ContactItemViewModel ItemData, int fieldId) {
        // Field id 0 means the whole item changed, so every item-based view is redone. The other
        // two ids touch only their own bit. Returning true makes the base class request a rebind.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 140) {
            synchronized (this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 76) {
            synchronized (this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePresenter(TopicRequestModel Presenter, int fieldId) {
        // Only a whole-presenter change is handled; any other field id returns false and schedules
        // nothing.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so a change arriving during this pass
        // sets new bits and leads to another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String presenterName = null;
        ItemClickListener presenterOnBadgeClickAndroidViewViewOnClickListener = null;
        ActionClickListener presenterOnImageViewClickAndroidViewViewOnClickListener = null;
        TopicRequestModel presenter = mPresenter;
        String itemDataUrl = null;
        Drawable itemDataDrawable = null;
        String itemDataSubtitle = null;
        ContactItemViewModel itemData = null;

        // 0x3b is the union of both item masks below, so the item is looked up whenever either of
        // its views needs work.
        if ((dirtyFlags & 0x3bL) != 0) {

                if (presenter != null) {
                    // read presenter.itemData
                    itemData = presenter.getContactItem();
                }
                // Runs even when the presenter or its item is null, re-pointing slot 0 at whatever
                // item is current now.
                updateRegistration(0, itemData);

            // 0x33 covers a full refresh, the presenter, the whole item and bit 0x10.
            if ((dirtyFlags & 0x33L) != 0) {
                    if (itemData != null) {
                        // read itemData.subtitle
                        itemDataSubtitle = itemData.getPhone();
                    }
            }
            if ((dirtyFlags & 0x2bL) != 0) {
                    if (itemData != null) {
                        // read itemData.url
                        itemDataUrl = itemData.getSmallImageUrl();
                        // read itemData.drawable
                        itemDataDrawable = itemData.getAvatar();
                    }
            }
        }
        // The title and listeners depend only on the presenter (0x2) or a full refresh (0x20);
        // contact item bits never reach here.
        if ((dirtyFlags & 0x22L) != 0) {

                if (presenter != null) {
                    // read presenter::onReject
                    presenterOnBadgeClickAndroidViewViewOnClickListener = (mCardClickListener == null) ? (mCardClickListener = new ItemClickListener()) : mCardClickListener;
                    // bind returns null only for a null presenter, so inside this branch it
                    // returns the cached listener itself.
                    presenterOnBadgeClickAndroidViewViewOnClickListener = presenterOnBadgeClickAndroidViewViewOnClickListener.bind(presenter);
                    // read presenter::onAccept
                    presenterOnImageViewClickAndroidViewViewOnClickListener = (mCardActionListener == null) ? (mCardActionListener = new ActionClickListener()) : mCardActionListener;
                    presenterOnImageViewClickAndroidViewViewOnClickListener = presenterOnImageViewClickAndroidViewViewOnClickListener.bind(presenter);
                    // read presenter.name
                    presenterName = presenter.getName();
                }
        }
        // When the presenter is null, these values stay null, which clears both click listeners
        // and passes a null title.
        if ((dirtyFlags & 0x22L) != 0) {

            this.imageView.setOnClickListener(presenterOnImageViewClickAndroidViewViewOnClickListener);
            this.badgeImage.setOnClickListener(presenterOnBadgeClickAndroidViewViewOnClickListener);
            TextViewBindingAdapter.setText(this.titleText, presenterName);
        }
        if ((dirtyFlags & 0x2bL) != 0) {

            // Example: after setPresenter the bits are 0x2, and 0x2 & 0x2b is nonzero, so the
            // avatar loads from the item's URL and drawable.
            ContactAvatarViewModel.loadAvatar(this.avatar, itemDataUrl, itemDataDrawable);
        }
        if ((dirtyFlags & 0x33L) != 0) {

            TextViewBindingAdapter.setText(this.subtitleText, itemDataSubtitle);
        }
    }
    // Listener Stub Implementations
    public static class ItemClickListener implements android.view.View.OnClickListener{
        private TopicRequestModel value;
        public ItemClickListener bind(TopicRequestModel value) {
            // Rebinding replaces the stored presenter, and the same instance is reused across
            // passes.
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Clicks on badgeImage reach the presenter's onReject with the clicked view.
            this.value.onReject(arg0);
        }
    }
    public static class ActionClickListener implements android.view.View.OnClickListener{
        private TopicRequestModel value;
        public ActionClickListener bind(TopicRequestModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Clicks on imageView reach the presenter's onAccept with the clicked view.
            this.value.onAccept(arg0);
        }
    }
    static {
        sViewsWithIds = new SparseIntArray();
        // Only the inner ConstraintLayout is found by id, into slot 6; the other views reach their
        // slots without an id entry.
        sViewsWithIds.put(R.id.constraintLayout2, 6);
    }
}
