/*
 * Binds one GroupChatMessageViewModel to a chat list row: texts, icons, progress rings,
 * visibilities and click handlers. setModel registers the model as observed field 0 and sets bit
 * 0. Later property changes arrive through onFieldChange and onChangeItem, which set one bit per
 * recognised property id. executeBindings takes and clears the bits under the lock, calls only the
 * getters whose mask matches, and then pushes the values to the views in a second pass. Five
 * listener holders are re-pointed at each new model.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import im.rivers.backend.message.Message2;
import im.rivers.client.adapters.ChatMessageViewModel;
import im.rivers.client.groupchat.topic.GroupChatMessageViewModel;
import im.rivers.client.util.ImageBinding;

public class GroupTopicItemBinding extends ChatBannerBinding {
    /**
     * Forwards clicks to the model's onDownloadClicked. setValue returns null for a null model, so
     * the view is given no listener rather than one that would dereference null on click.
     */
    public static class ForumClickListener implements android.view.View.OnClickListener{
        private GroupChatMessageViewModel model;
        public ForumClickListener setValue(GroupChatMessageViewModel value) {
            this.model = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.model.onDownloadClicked(arg0);
        }
    }    public static class TeamClickListener implements android.view.View.OnClickListener{
        /**
         * The holder around this field forwards clicks to the model's onCancelClicked. It follows
         * the same null rule as the other holders.
         */
        private GroupChatMessageViewModel model;
        public TeamClickListener setValue(GroupChatMessageViewModel value) {
            this.model = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.model.onCancelClicked(arg0);
        }
    }    public static class ItemLongClickListener implements android.view.View.OnLongClickListener{
        /**
         * Returns the model's onItemLongClicked result. A true result tells Android the long press
         * was consumed, so no click follows it.
         */
        private GroupChatMessageViewModel model;
        public ItemLongClickListener setValue(GroupChatMessageViewModel value) {
            this.model = value;
            return value == null ? null : this;
        }

        @Override
        public boolean onLongClick(android.view.View arg0) {
            return this.model.onItemLongClicked(arg0);
        }
    }    public static class ProjectClickListener implements android.view.View.OnClickListener{
        /**
         * Forwards clicks to the model's onItemClicked.
         */
        private GroupChatMessageViewModel model;
        public ProjectClickListener setValue(GroupChatMessageViewModel value) {
            this.model = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.model.onItemClicked(arg0);
        }
    }    public static class OtherTopicClickListener implements android.view.View.OnClickListener{
        /**
         * Forwards clicks to the model's onMediaClicked.
         */
        private GroupChatMessageViewModel model;
        public OtherTopicClickListener setValue(GroupChatMessageViewModel value) {
            this.model = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.model.onMediaClicked(arg0);
        }
    }

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * With no id table, mapBindings finds all 17 views through their tags alone.
     */
    private static final SparseIntArray viewsWithIds = null;
    // views
    private final android.widget.LinearLayout topicLayout;
    private final android.widget.TextView statusText;
    private final android.widget.TextView subtitleText;
    private final android.widget.TextView titleText2;
    private final android.widget.TextView dateText;
    private final android.widget.ImageView statusIcon;
    private final android.widget.ImageView topicIcon;
    private final android.widget.TextView countText;
    // listener holders, created lazily and reused
	private ForumClickListener forumClickListener;
	private TeamClickListener teamClickListener;
	private OtherTopicClickListener otherTopicClickListener;
	private ProjectClickListener projectClickListener;
	private ItemLongClickListener itemLongClickListener;

    public GroupTopicItemBinding(DataBindingComponent bindingComponent, View root) {
        // The 17 slots are indices 0 to 16, and the constructor reads every one of them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, includes, viewsWithIds));
    }
    private GroupTopicItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A localFieldCount of 1 reserves observed slot 0 for the model registered in setModel.
        // Slots 5, 7, 8, 0, 16, 15, 9, 3 and 6 go to ChatBannerBinding in its parameter order. The
        // eight private views take the remaining slots 1, 2, 4 and 10 to 14.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[7]
            , (at.grabner.circleprogress.CircleProgressView) bindings[8]
            , (android.widget.FrameLayout) bindings[0]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.TextView) bindings[15]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[3]
            , (at.grabner.circleprogress.CircleProgressView) bindings[6]
            );
        // Clears the tags that mapBindings matched each view by, on inherited and private views
        // alike, before setRootTag stores this binding on the root.
        this.backgroundImage.setTag(null);
        this.overlayImage.setTag(null);
        this.progressView.setTag(null);
        this.topicLayout = (android.widget.LinearLayout) bindings[1];
        this.topicLayout.setTag(null);
        this.statusText = (android.widget.TextView) bindings[10];
        this.statusText.setTag(null);
        this.subtitleText = (android.widget.TextView) bindings[11];
        this.subtitleText.setTag(null);
        this.titleText2 = (android.widget.TextView) bindings[12];
        this.titleText2.setTag(null);
        this.dateText = (android.widget.TextView) bindings[13];
        this.dateText.setTag(null);
        this.statusIcon = (android.widget.ImageView) bindings[14];
        this.statusIcon.setTag(null);
        this.topicIcon = (android.widget.ImageView) bindings[2];
        this.topicIcon.setTag(null);
        this.countText = (android.widget.TextView) bindings[4];
        this.countText.setTag(null);
        this.frame.setTag(null);
        this.coverImage.setTag(null);
        this.titleText.setTag(null);
        this.iconStart.setTag(null);
        this.iconEnd.setTag(null);
        this.progressRing.setTag(null);
        setRootTag(root);
        // The first pass after construction fills every view, because invalidateAll sets bit 16
        // and every mask in executeBindings includes it.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, since bit 16 alone already selects every branch of
                // executeBindings.
                mDirtyFlags = 0x10000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction onward, because mDirtyFlags starts with all bits set, until
            // executeBindings clears it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setModel(GroupChatMessageViewModel Model) {
        // Moves observed slot 0 to the new model and drops the listener on the previous one.
        // Property changes on the new model come back through onFieldChange with localFieldId 0.
        // Passing null just stops observing.
        updateRegistration(0, Model);
        this.model = Model;
        synchronized(this) {
            // Bit 0 appears in every mask in executeBindings, so a new model refreshes every view
            // on the next pass.
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that variable 45 changed, then schedules
        // executeBindings.
        notifyPropertyChanged(45);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only variable id 45 is handled, and its value must be a GroupChatMessageViewModel or
        // null, otherwise the cast throws. Any other id returns false, so the caller knows the
        // variable was not set here.
        if (45 == variableId) {
            setModel((GroupChatMessageViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed field: the model registered by setModel.
        switch (localFieldId) {
            case 0 :
                return onChangeItem((GroupChatMessageViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(GroupChatMessageViewModel Item, int fieldId) {
        // Field id 0 is what an Observable reports when all its properties change. It therefore
        // marks the same bit as a new model and refreshes everything.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 206) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 204) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 25) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 210) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 122) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 176) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 91) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 117) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 50) {
            // Example: property 50 sets 0x200, which matches only mask 0x10201, so only
            // getMessageText is read and only subtitleText's text is set.
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == 38) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == 203) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        else if (fieldId == 153) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        else if (fieldId == 189) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        else if (fieldId == 170) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        else if (fieldId == 220) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        // Unlisted property ids return false, so no rebind is requested for them.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the flags in one locked step. A change notified during this pass sets
        // fresh bits and triggers another pass instead of being wiped.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemTitle = null;
        java.lang.String ChatBannerViewModelTitle = null;
        int ChatBannerViewModelExpireVisibility = 0;
        int ChatBannerViewModelOverlayVisibility = 0;
        java.lang.String ChatBannerViewModelExpireDate = null;
        // The model is read once into a local. If it is null, every value keeps its default above:
        // null text, resource 0, progress 0, and the visibilities worked out below.
        GroupChatMessageViewModel item = model;
        boolean itemResolved = false;
        boolean itemOverlayHidden = false;
        boolean itemStartIconVisible = false;
        boolean itemExpireVisible = false;
        int ChatBannerViewModelPostDateVisibility = 0;
        String ChatBannerViewModelProgressMessage = null;
        String ChatBannerViewModelGroupCount = null;
        int ChatBannerViewModelProgress = 0;
        int ChatBannerViewModelStartIconVisibility = 0;
        ForumClickListener forumClickListenerValue = null;
        TeamClickListener teamClickListenerValue = null;
        ProjectClickListener projectClickListenerValue = null;
        OtherTopicClickListener otherTopicClickListenerValue = null;
        ItemLongClickListener itemLongClickListenerValue = null;
        int ChatBannerViewModelSubtitleVisibility = 0;
        String ChatBannerViewModelSubTitle = null;
        int ChatBannerViewModelCoverIcon = 0;
        int ChatBannerViewModelErrorVisibility = 0;
        int ChatBannerViewModelResolvedVisibility = 0;
        Message2 itemChatMessage = null;
        int ChatBannerViewModelEndIcon = 0;
        int ChatBannerViewModelProgressValue = 0;


        // 0x1ffff covers bits 0 to 16, so this block runs whenever anything is dirty. Each inner
        // mask is bit 16 plus bit 0, plus at most one property bit.
        if ((dirtyFlags & 0x1ffffL) != 0) {


            if (((dirtyFlags & 0x11001L) != 0)) {

                    if (item != null) {
                        ChatBannerViewModelExpireDate = item.getTimeText();
                    }
            }
            // This mask has no property bit, so listeners, title, message and count text change
            // only on a new model or a full rebind.
            if (((dirtyFlags & 0x10001L) != 0)) {

                    if (item != null) {
                        ChatBannerViewModelTitle = item.getTitle();
                        // This block runs only with a non-null model, so each setValue here
                        // returns the holder itself, never null.
                        otherTopicClickListenerValue = ((this.otherTopicClickListener == null) ? (this.otherTopicClickListener = new OtherTopicClickListener()) : this.otherTopicClickListener).setValue(item);
                        projectClickListenerValue = ((this.projectClickListener == null) ? (this.projectClickListener = new ProjectClickListener()) : this.projectClickListener).setValue(item);
                        itemLongClickListenerValue = ((this.itemLongClickListener == null) ? (this.itemLongClickListener = new ItemLongClickListener()) : this.itemLongClickListener).setValue(item);
                        itemChatMessage = item.getMessage();
                        teamClickListenerValue = ((this.teamClickListener == null) ? (this.teamClickListener = new TeamClickListener()) : this.teamClickListener).setValue(item);
                        forumClickListenerValue = ((this.forumClickListener == null) ? (this.forumClickListener = new ForumClickListener()) : this.forumClickListener).setValue(item);
                        ChatBannerViewModelGroupCount = item.getFileSizeText();
                    }
            }
            if (((dirtyFlags & 0x10003L) != 0)) {

                    if (item != null) {
                        ChatBannerViewModelPostDateVisibility = item.getThumbnailVisibility();
                    }
            }
            if (((dirtyFlags & 0x10801L) != 0)) {

                    if (item != null) {
                        ChatBannerViewModelSubTitle = item.getSubTitle();
                    }
            }
            if (((dirtyFlags & 0x10041L) != 0)) {

                    if (item != null) {
                        ChatBannerViewModelProgress = item.getProgress();
                    }
            }
            if (((dirtyFlags & 0x10401L) != 0)) {

                    if (item != null) {
                        ChatBannerViewModelSubtitleVisibility = item.getSubtitleVisibility();
                    }
            }
            if (((dirtyFlags & 0x12001L) != 0)) {

                    if (item != null) {
                        itemResolved = item.getMessage().isStarred();
                    }
                if((dirtyFlags & 0x12001L) != 0) {
                    if(itemResolved) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }

                    // 0 and 8 are View.VISIBLE and View.GONE. A starred message shows statusIcon;
                    // a null model leaves itemResolved false, so statusIcon is hidden.
                    ChatBannerViewModelResolvedVisibility = ((itemResolved) ? (0) : (8));
            }
            if (((dirtyFlags & 0x10005L) != 0)) {

                    if (item != null) {
                        ChatBannerViewModelEndIcon = item.getDocumentIcon();
                    }
            }
            if (((dirtyFlags & 0x14001L) != 0)) {

                    if (item != null) {
                        itemTitle = item.getDocumentName();
                    }
            }
            if (((dirtyFlags & 0x10101L) != 0)) {

                    if (item != null) {
                        ChatBannerViewModelErrorVisibility = item.getTitleVisibility();
                    }
            }
            if (((dirtyFlags & 0x18001L) != 0)) {

                    if (item != null) {
                        ChatBannerViewModelCoverIcon = item.getStatusIcon();
                    }
            }
            if (((dirtyFlags & 0x10011L) != 0)) {

                    if (item != null) {
                        ChatBannerViewModelProgressValue = item.getTransferProgress();
                    }
            }
            if (((dirtyFlags & 0x10021L) != 0)) {

                    if (item != null) {
                        itemOverlayHidden = !item.isPending();
                    }
                if((dirtyFlags & 0x10021L) != 0) {
                    if(itemOverlayHidden) {
                            dirtyFlags |= 0x1000000L;
                    }
                    else {
                            dirtyFlags |= 0x800000L;
                    }
                }

                    // The test is inverted: a pending item gives 0 and shows overlayImage and
                    // progressView, and a non-pending item gives 8. With a null model,
                    // itemOverlayHidden stays false, so both views are shown.
                    ChatBannerViewModelOverlayVisibility = ((itemOverlayHidden) ? (8) : (0));
            }
            if (((dirtyFlags & 0x10081L) != 0)) {

                    if (item != null) {
                        itemStartIconVisible = item.isError();
                    }
                if((dirtyFlags & 0x10081L) != 0) {
                    if(itemStartIconVisible) {
                            dirtyFlags |= 0x400000L;
                    }
                    else {
                            dirtyFlags |= 0x200000L;
                    }
                }

                    // An item in error shows iconStart with 0. Otherwise, or with no model,
                    // iconStart is hidden with 8.
                    ChatBannerViewModelStartIconVisibility = ((itemStartIconVisible) ? (0) : (8));
            }
            if (((dirtyFlags & 0x10009L) != 0)) {

                    if (item != null) {
                        itemExpireVisible = item.isDownloadable();
                    }
                if((dirtyFlags & 0x10009L) != 0) {
                    if(itemExpireVisible) {
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x80000L;
                    }
                }

                    // A downloadable item gets 0, otherwise 8. backgroundImage and progressRing
                    // share this single value.
                    ChatBannerViewModelExpireVisibility = ((itemExpireVisible) ? (0) : (8));
            }
            if (((dirtyFlags & 0x10201L) != 0)) {

                    if (item != null) {
                        ChatBannerViewModelProgressMessage = item.getMessageText();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x10001L) != 0) {

            // Four views share the one long-click holder, so a long press on backgroundImage,
            // overlayImage, topicLayout or iconStart reaches onItemLongClicked. With a null model,
            // every listener set here is null.
            this.backgroundImage.setOnClickListener(forumClickListenerValue);
            this.backgroundImage.setOnLongClickListener(itemLongClickListenerValue);
            this.overlayImage.setOnClickListener(teamClickListenerValue);
            this.overlayImage.setOnLongClickListener(itemLongClickListenerValue);
            this.topicLayout.setOnClickListener(projectClickListenerValue);
            this.topicLayout.setOnLongClickListener(itemLongClickListenerValue);
            TextViewBindingAdapter.setText(this.statusText, ChatBannerViewModelTitle);
            // The message passed here is null when no model is bound.
            ChatMessageViewModel.loadPreviewImage(this.topicIcon, itemChatMessage);
            TextViewBindingAdapter.setText(this.countText, ChatBannerViewModelGroupCount);
            this.iconStart.setOnClickListener(otherTopicClickListenerValue);
            this.iconStart.setOnLongClickListener(itemLongClickListenerValue);
        }
        if ((dirtyFlags & 0x10009L) != 0) {

            this.backgroundImage.setVisibility(ChatBannerViewModelExpireVisibility);
            this.progressRing.setVisibility(ChatBannerViewModelExpireVisibility);
        }
        if ((dirtyFlags & 0x10021L) != 0) {

            this.overlayImage.setVisibility(ChatBannerViewModelOverlayVisibility);
            this.progressView.setVisibility(ChatBannerViewModelOverlayVisibility);
        }
        if ((dirtyFlags & 0x10041L) != 0) {

            // progressView gets getProgress under bit 0x40, while progressRing below gets
            // getTransferProgress under bit 0x10.
            ChatMessageViewModel.setCircleProgress(this.progressView, ChatBannerViewModelProgress);
        }
        if ((dirtyFlags & 0x10101L) != 0) {

            this.statusText.setVisibility(ChatBannerViewModelErrorVisibility);
        }
        if ((dirtyFlags & 0x10201L) != 0) {

            // subtitleText's text comes from getMessageText (bit 0x200), while its visibility
            // comes from getSubtitleVisibility (bit 0x400).
            TextViewBindingAdapter.setText(this.subtitleText, ChatBannerViewModelProgressMessage);
        }
        if ((dirtyFlags & 0x10401L) != 0) {

            this.subtitleText.setVisibility(ChatBannerViewModelSubtitleVisibility);
        }
        if ((dirtyFlags & 0x10801L) != 0) {

            // titleText2 shows getSubTitle, under bit 0x800.
            TextViewBindingAdapter.setText(this.titleText2, ChatBannerViewModelSubTitle);
        }
        if ((dirtyFlags & 0x11001L) != 0) {

            TextViewBindingAdapter.setText(this.dateText, ChatBannerViewModelExpireDate);
        }
        if ((dirtyFlags & 0x12001L) != 0) {

            this.statusIcon.setVisibility(ChatBannerViewModelResolvedVisibility);
        }
        if ((dirtyFlags & 0x10003L) != 0) {

            this.topicIcon.setVisibility(ChatBannerViewModelPostDateVisibility);
        }
        if ((dirtyFlags & 0x18001L) != 0) {

            // The resource id is 0 when no model is bound.
            ImageBinding.setImageResource(this.coverImage, ChatBannerViewModelCoverIcon);
        }
        if ((dirtyFlags & 0x14001L) != 0) {

            // titleText gets getDocumentName under bit 0x4000, separate from the getTitle text
            // placed in statusText.
            TextViewBindingAdapter.setText(this.titleText, itemTitle);
        }
        if ((dirtyFlags & 0x10081L) != 0) {

            this.iconStart.setVisibility(ChatBannerViewModelStartIconVisibility);
        }
        if ((dirtyFlags & 0x10005L) != 0) {

            ImageBinding.setImageResource(this.iconEnd, ChatBannerViewModelEndIcon);
        }
        if ((dirtyFlags & 0x10011L) != 0) {

            // Under bit 0x10, so a transfer-progress change alone only touches progressRing.
            ChatMessageViewModel.setProgressValue(this.progressRing, ChatBannerViewModelProgressValue);
        }
    }
    // dirty flag: bit 0 is the model itself, bits 1-15 its observed properties, bit 16 a full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
