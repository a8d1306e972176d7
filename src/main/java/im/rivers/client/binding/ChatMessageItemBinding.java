/*
 * Binds one chat message row to a GroupChatMessageViewModel and keeps its views in step with the
 * model's observable properties. setModel registers the model as observed field 0. Each later
 * property change arrives through onFieldChange and onChangeModel, which only record one dirty bit
 * per property under the object lock. When a rebind runs, executeBindings takes and clears those
 * bits, calls only the getters whose bits are set, and writes the values into the matching views.
 * Bit 0x1 (a new model) and bit 0x8000 (invalidateAll) refresh every getter and view. Three cached
 * handler objects send clicks back to the model.
 */
package im.rivers.client.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import at.grabner.circleprogress.CircleProgressView;

import im.rivers.backend.message.Message2;
import im.rivers.client.adapters.ChatMessageViewModel;
import im.rivers.client.common.RoundedImageView;
import im.rivers.client.listener.IndexedClickListener;
import im.rivers.client.groupchat.topic.GroupChatMessageViewModel;
import im.rivers.client.taskulu.timeline.util.ContactAvatarViewModel;
import im.rivers.client.util.ImageBinding;

public class ChatMessageItemBinding extends ItemBaseBinding  implements IndexedClickListener.ClickCallback {
    /**
     * Passed to mapBindings as null, so there are no included layouts or extra id-only views to
     * collect.
     */
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = null;
    // views
    private final LinearLayout headerLayout;
    private final TextView nameText;
    private final TextView timeText;
    private final TextView dateText;
    private final android.widget.ImageView avatarView;
    private final android.widget.ImageView iconView;
    private final android.widget.ImageView statusIcon;
    private final TextView bodyText;
    private final RelativeLayout actionLayout;
    private final TextView countText;
    // cached listener instances bound to the model
    private PrimaryClickHandler primaryClickHandler;
    private LongClickHandler longClickHandler;
    private SecondaryClickHandler secondaryClickHandler;
    // listeners
    private final View.OnClickListener clickListener;
    /**
     * Holds one bit per observed property plus 0x8000 for a full refresh. It starts at -1, and the
     * constructor's invalidateAll replaces that with 0x8000. Every read and write happens under
     * synchronized(this).
     */
    private long dirtyFlags = -1;

    public ChatMessageItemBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings returns the layout's 17 views in an array indexed 0 to 16, which the private
        // constructor casts into fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, includes, viewsWithIds));
    }

    private ChatMessageItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed fields: only the model, in slot 0. Indexes 7, 8, 0, 14,
        // 2, 15 and 4 fill the base class views in the order its constructor expects.
        super(bindingComponent, root, 1
                , (android.widget.ImageView) bindings[7]
                , (at.grabner.circleprogress.CircleProgressView) bindings[8]
                , (android.widget.RelativeLayout) bindings[0]
                , (android.widget.TextView) bindings[14]
                , (android.widget.TextView) bindings[2]
                , (im.rivers.client.common.RoundedImageView) bindings[15]
                , (android.widget.ImageView) bindings[4]
        );
        // The tags served only to find the views, so each one is cleared and the view's tag is
        // free again.
        this.iconImage.setTag(null);
        this.progressView.setTag(null);
        this.headerLayout = (android.widget.LinearLayout) bindings[1];
        this.headerLayout.setTag(null);
        this.nameText = (android.widget.TextView) bindings[10];
        this.nameText.setTag(null);
        this.timeText = (android.widget.TextView) bindings[11];
        this.timeText.setTag(null);
        this.dateText = (android.widget.TextView) bindings[12];
        this.dateText.setTag(null);
        this.avatarView = (android.widget.ImageView) bindings[13];
        this.avatarView.setTag(null);
        this.iconView = (android.widget.ImageView) bindings[16];
        this.iconView.setTag(null);
        this.statusIcon = (android.widget.ImageView) bindings[3];
        this.statusIcon.setTag(null);
        this.bodyText = (android.widget.TextView) bindings[5];
        this.bodyText.setTag(null);
        this.actionLayout = (android.widget.RelativeLayout) bindings[6];
        this.actionLayout.setTag(null);
        this.countText = (android.widget.TextView) bindings[9];
        this.countText.setTag(null);
        this.containerLayout.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.avatarImage.setTag(null);
        this.badgeImage.setTag(null);
        // Stores this binding on the root view so the binding can be looked up again from that
        // view.
        setRootTag(root);
        // listeners
        clickListener = new IndexedClickListener(this, 1);
        // Sets the full-refresh bit, so the first executeBindings installs clickListener and reads
        // every property.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs: 0x8000 alone already selects every read and every view
            // update, because each mask in executeBindings includes it.
            dirtyFlags = 0x8000l;
        }
        // Schedules executeBindings instead of running it immediately.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true after invalidateAll or any recorded change until executeBindings clears
            // the bits.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setModel(GroupChatMessageViewModel model) {
        // Moves the property observer in slot 0 to this model, so its later notifications reach
        // onFieldChange.
        updateRegistration(0, model);
        this.model = model;
        synchronized (this) {
            // Bit 0x1 is in every read mask, so a new model re-reads all of its getters on the
            // next bind.
            dirtyFlags |= 0x1l;
        }
        // 45 is the same variable id that setVariable accepts. The binding is itself observable
        // and announces the new model under that id.
        notifyPropertyChanged(45);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Any other id returns false, telling the caller this layout has no such variable.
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
        switch (localFieldId) {
            case 0:
                // Only slot 0 is registered, so only model changes arrive here, and fieldId says
                // which property changed.
                return onChangeModel((GroupChatMessageViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(GroupChatMessageViewModel Model, int fieldId) {
        // Field id 0 stands for a change to all properties. It is marked like a new model, so
        // everything is re-read.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1l;
            }
            return true;
        }
        else if (fieldId == 100) {
            synchronized (this) {
                dirtyFlags |= 0x2l;
            }
            return true;
        }
        else if (fieldId == 206) {
            synchronized (this) {
                dirtyFlags |= 0x4l;
            }
            return true;
        }
        else if (fieldId == 204) {
            synchronized (this) {
                dirtyFlags |= 0x8l;
            }
            return true;
        }
        else if (fieldId == 122) {
            synchronized (this) {
                dirtyFlags |= 0x10l;
            }
            return true;
        }
        else if (fieldId == 176) {
            synchronized (this) {
                dirtyFlags |= 0x20l;
            }
            return true;
        }
        else if (fieldId == 117) {
            synchronized (this) {
                dirtyFlags |= 0x40l;
            }
            return true;
        }
        else if (fieldId == 50) {
            synchronized (this) {
                dirtyFlags |= 0x80l;
            }
            return true;
        }
        else if (fieldId == 38) {
            synchronized (this) {
                dirtyFlags |= 0x100l;
            }
            return true;
        }
        else if (fieldId == 203) {
            synchronized (this) {
                dirtyFlags |= 0x200l;
            }
            return true;
        }
        else if (fieldId == 153) {
            synchronized (this) {
                dirtyFlags |= 0x400l;
            }
            return true;
        }
        else if (fieldId == 189) {
            synchronized (this) {
                dirtyFlags |= 0x800l;
            }
            return true;
        }
        else if (fieldId == 170) {
            synchronized (this) {
                dirtyFlags |= 0x1000l;
            }
            return true;
        }
        else if (fieldId == 140) {
            synchronized (this) {
                dirtyFlags |= 0x2000l;
            }
            return true;
        }
        else if (fieldId == 12) {
            // For example, id 12 sets 0x4000, which matches only mask 0xc001, so getIcon is
            // re-read and iconView gets the new image resource.
            synchronized (this) {
                dirtyFlags |= 0x4000l;
            }
            return true;
        }
        // An unknown property id leaves the bits unchanged and reports that no rebind is needed.
        return false;
    }

    @Override
    protected void executeBindings() {
        // The field is copied into this local and zeroed under the lock. A change that arrives
        // during the bind then sets a fresh bit for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        GroupChatMessageViewModel model = this.model;
        // These defaults stand for an absent model: null texts, zero ints and false flags. The
        // view updates below apply them and so clear the row.
        String modelDocumentFileSize = null;
        String modelSubtitle = null;
        int modelTextColor = 0;
        PrimaryClickHandler androidViewViewOnClickModelFormattedActionAndroidViewViewOnClickListener = null;
        LongClickHandler androidViewViewOnLongClickModelFormattedActionAndroidViewViewOnLongClickListener = null;
        Message2 modelPreviewMsg = null;
        SecondaryClickHandler androidViewViewOnClickModelDownloadActionAndroidViewViewOnClickListener = null;
        String modelBodyText = null;
        int modelThumbnailVisibility = 0;
        String modelTimeString = null;
        String modelTitle = null;
        int modelProgress = 0;
        int modelPageCountVisibility = 0;
        boolean modelReadOnly = false;
        int modelReadOnlyVisibility = 0;
        int modelBadgeIcon = 0;
        String modelCaption = null;
        int modelSubtitleVisibility = 0;
        boolean modelDownloaded = false;
        int modelDownloadedVisibility = 0;
        int modelIcon = 0;
        String modelPageCountString = null;
        Drawable modelDefaultAvatar = null;
        String modelAvatarUrl = null;
        // 0xffff covers bits 0x1 to 0x8000. Each test below combines 0x8000, 0x1 and at most one
        // property bit.
        if ((dirtyFlags & 0xffffL) != 0) {
            if ((dirtyFlags & 0x8401L) != 0 && model != null) {
                // read model.documentFileSize
                modelDocumentFileSize = model.getDocumentFileSize();
            }
            // Subtitle, text color, preview message, body text and the three listeners have no
            // property bit of their own. They refresh only for a new model or a full refresh.
            if ((dirtyFlags & 0x8001L) != 0 && model != null) {
                // read model.subtitle
                modelSubtitle = model.getSubtitle();
                // read model.textColor
                modelTextColor = model.getTextColor();
                // With a null model this block is skipped and the listener locals stay null, so
                // the setOnClickListener calls below remove the old listeners.
                androidViewViewOnClickModelFormattedActionAndroidViewViewOnClickListener = ((primaryClickHandler == null) ? (primaryClickHandler = new PrimaryClickHandler()) : primaryClickHandler).setValue(model);
                androidViewViewOnLongClickModelFormattedActionAndroidViewViewOnLongClickListener = ((longClickHandler == null) ? (longClickHandler = new LongClickHandler()) : longClickHandler).setValue(model);
                // read model.previewMsg
                modelPreviewMsg = model.getPreviewMsg();
                androidViewViewOnClickModelDownloadActionAndroidViewViewOnClickListener = ((secondaryClickHandler == null) ? (secondaryClickHandler = new SecondaryClickHandler()) : secondaryClickHandler).setValue(model);
                // read model.bodyText
                modelBodyText = model.getBodyText();
            }
            // Bit 0x4, for example from id 206, re-reads only thumbnailVisibility, which drives
            // statusIcon's visibility.
            if ((dirtyFlags & 0x8005L) != 0 && model != null) {
                // read model.thumbnailVisibility
                modelThumbnailVisibility = model.getThumbnailVisibility();
            }
            if ((dirtyFlags & 0x8201L) != 0 && model != null) {
                // read model.timeString
                modelTimeString = model.getTimeText();
            }
            if ((dirtyFlags & 0x8003L) != 0 && model != null) {
                // read model.title
                modelTitle = model.getTitle();
            }
            if ((dirtyFlags & 0x8021L) != 0 && model != null) {
                // read model.progress
                modelProgress = model.getProgress();
            }
            if ((dirtyFlags & 0x8101L) != 0 && model != null) {
                // read model.pageCountVisibility
                modelPageCountVisibility = model.getPageCountVisibility();
            }
            // The outer test has no model check. With a null model readOnly stays false, and
            // avatarView is set to GONE.
            if ((dirtyFlags & 0x8801L) != 0) {
                if (model != null) {
                    // read model.readOnly
                    modelReadOnly = model.isReadOnly();
                }
                if ((dirtyFlags & 0x8801L) != 0) {
                    if (modelReadOnly) {
                        dirtyFlags |= 0x20000L;
                    } else {
                        dirtyFlags |= 0x10000L;
                    }
                }
                // VISIBLE when read-only, otherwise GONE
                modelReadOnlyVisibility = modelReadOnly ? 0 : 8;
            }
            if ((dirtyFlags & 0x8009L) != 0 && model != null) {
                // read model.badgeIcon
                modelBadgeIcon = model.getBadgeIcon();
            }
            if ((dirtyFlags & 0x9001L) != 0 && model != null) {
                // read model.caption
                modelCaption = model.getCaption();
            }
            if ((dirtyFlags & 0x8041L) != 0 && model != null) {
                // read model.subtitleVisibility
                modelSubtitleVisibility = model.getSubtitleVisibility();
            }
            // With a null model downloaded stays false, so actionLayout is made VISIBLE.
            if ((dirtyFlags & 0x8011L) != 0) {
                if (model != null) {
                    // read model.downloaded
                    modelDownloaded = model.isDownloaded();
                }
                if ((dirtyFlags & 0x8011L) != 0) {
                    if (modelDownloaded) {
                        dirtyFlags |= 0x80000L;
                    } else {
                        dirtyFlags |= 0x40000L;
                    }
                }
                // GONE when downloaded, otherwise VISIBLE
                modelDownloadedVisibility = modelDownloaded ? 8 : 0;
            }
            if ((dirtyFlags & 0xc001L) != 0 && model != null) {
                // read model.icon
                modelIcon = model.getIcon();
            }
            if ((dirtyFlags & 0x8081L) != 0 && model != null) {
                // read model.pageCountString
                modelPageCountString = model.getPageCountString();
            }
            // Avatar URL and default drawable share bit 0x2000 (id 140), so they are always read
            // and applied together.
            if ((dirtyFlags & 0xa001L) != 0 && model != null) {
                // read model.defaultAvatar
                modelDefaultAvatar = model.getDefaultAvatar();
                // read model.avatarUrl
                modelAvatarUrl = model.getAvatarUrl();
            }
        }
        // batch finished
        if ((dirtyFlags & 0x8001l) != 0) {
            // iconImage clicks go to the download handler and headerLayout clicks to the primary
            // handler, while both views share the one long click handler.
            this.iconImage.setOnClickListener(androidViewViewOnClickModelDownloadActionAndroidViewViewOnClickListener);
            this.iconImage.setOnLongClickListener(androidViewViewOnLongClickModelFormattedActionAndroidViewViewOnLongClickListener);
            this.headerLayout.setOnClickListener(androidViewViewOnClickModelFormattedActionAndroidViewViewOnClickListener);
            this.headerLayout.setOnLongClickListener(androidViewViewOnLongClickModelFormattedActionAndroidViewViewOnLongClickListener);
            // statusIcon gets its image from previewMsg here. Its visibility is set further down
            // on its own bit 0x4, so a change to visibility alone does not reload the image.
            ChatMessageViewModel.loadPreviewImage(this.statusIcon, modelPreviewMsg);
            TextViewBindingAdapter.setText(this.bodyText, modelBodyText);
            TextViewBindingAdapter.setText(this.countText, modelSubtitle);
            // With a null model the color is 0, which Android treats as fully transparent text.
            this.subtitleText.setTextColor(modelTextColor);
        }
        if ((dirtyFlags & 0x8021l) != 0) {
            // Bit 0x20 (id 176) refreshes only the progress value on the base class progressView.
            ChatMessageViewModel.setCircleProgress(this.progressView, modelProgress);
        }
        if ((dirtyFlags & 0x8081l) != 0) {
            // nameText takes its text and its visibility from two separate properties, bits 0x80
            // and 0x100, so either one can change without touching the other.
            TextViewBindingAdapter.setText(this.nameText, modelPageCountString);
        }
        if ((dirtyFlags & 0x8101l) != 0) {
            this.nameText.setVisibility(modelPageCountVisibility);
        }
        if ((dirtyFlags & 0x8201l) != 0) {
            TextViewBindingAdapter.setText(this.timeText, modelTimeString);
        }
        if ((dirtyFlags & 0x8401l) != 0) {
            TextViewBindingAdapter.setText(this.dateText, modelDocumentFileSize);
        }
        if ((dirtyFlags & 0x8801l) != 0) {
            this.avatarView.setVisibility(modelReadOnlyVisibility);
        }
        if ((dirtyFlags & 0xc001l) != 0) {
            ImageBinding.setImageResource(this.iconView, modelIcon);
        }
        if ((dirtyFlags & 0x8005l) != 0) {
            this.statusIcon.setVisibility(modelThumbnailVisibility);
        }
        if ((dirtyFlags & 0x8011l) != 0) {
            this.actionLayout.setVisibility(modelDownloadedVisibility);
        }
        if ((dirtyFlags & 0x8041l) != 0) {
            this.countText.setVisibility(modelSubtitleVisibility);
        }
        if ((dirtyFlags & 0x9001l) != 0) {
            TextViewBindingAdapter.setText(this.titleText, modelCaption);
        }
        if ((dirtyFlags & 0x8003l) != 0) {
            TextViewBindingAdapter.setText(this.subtitleText, modelTitle);
        }
        // Only the full-refresh bit selects this step, so the shared listener is attached once per
        // invalidateAll and not on every model change.
        if ((dirtyFlags & 0x8000l) != 0) {
            this.avatarImage.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0xa001l) != 0) {
            ContactAvatarViewModel.loadAvatar(this.avatarImage, modelAvatarUrl, modelDefaultAvatar);
        }
        if ((dirtyFlags & 0x8009l) != 0) {
            ImageBinding.setImageResource(this.badgeImage, modelBadgeIcon);
        }
    }

    @Override
    public final void onItemClick(int sourceId, View callbackArg_0) {
        // Read into a local so the null check and the call use the same model.
        final GroupChatMessageViewModel model = this.model;

        boolean modelJavaLangObjectNull = (model) != (null);
        if (modelJavaLangObjectNull) {
            // A click with no model bound does nothing.
            model.onContainerClick();
        }
    }

    /**
     * Holds the model for one row. setValue returns this handler, or null for a null model, so the
     * caller can clear the view's listener.
     */
    public static class PrimaryClickHandler implements View.OnClickListener {
        private GroupChatMessageViewModel value;
        public PrimaryClickHandler setValue(GroupChatMessageViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            // value is non-null here, because executeBindings installs this handler only after
            // setValue with a non-null model.
            value.onItemClick(arg0); 
        }
    }
    public static class LongClickHandler implements android.view.View.OnLongClickListener {
        private GroupChatMessageViewModel value;
        public LongClickHandler setValue(GroupChatMessageViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public boolean onLongClick(View arg0) {
            // Returns the model's answer, which tells Android whether the long click was consumed.
            return value.onItemLongClick(arg0); 
        }
    }
    public static class SecondaryClickHandler implements android.view.View.OnClickListener {
        private GroupChatMessageViewModel value;
        public SecondaryClickHandler setValue(GroupChatMessageViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            // Bound only to iconImage clicks and forwards the tapped view to onDownloadClick.
            value.onDownloadClick(arg0); 
        }
    }
}
