/*
 * Binds one chat row that shows an image, driving its views from a ChatMessageViewModel passed in
 * through setItem or variable id 45. The model's change events reach onFieldChange, which maps
 * each field id to a dirty bit. executeBindings snapshots those bits, calls only the getters that
 * the set bits need, then writes just the affected views. Bits 0x1 (new model) and 0x40 (full
 * invalidate) belong to every output mask, so replacing the model refreshes the whole row. Click
 * and long-click listeners are created once per binding and rebound to whichever model is current.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.vanniktech.emoji.EmojiTextView;

import im.rivers.backend.message.Message2;
import im.rivers.client.R;
import im.rivers.client.adapters.ChatMessageViewModel;
import im.rivers.client.util.ImageBinding;

public class ChatImageItemBinding extends MessageBaseBinding {

    // views for binding
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // These two views carry no binding tags, so they are located by id and given fixed slots 8
        // and 9 in the mapped array.
        sViewsWithIds.put(R.id.Image_layout, 8);
        sViewsWithIds.put(R.id.image_id, 9);
    }

    public static class ClickListener implements View.OnClickListener {
        private ChatMessageViewModel model;

        /**
         * Stores the model and returns this listener, or null when the model is null so that no
         * listener is installed.
         */
        public ChatImageItemBinding.ClickListener bindModel(ChatMessageViewModel model) {
            this.model = model;
            return model == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            // Forwards the click, together with the clicked view, to the model's reply handler.
            model.onReplyClicked(view);
        }

    }

    public static class LongClickListener implements View.OnLongClickListener {
        private ChatMessageViewModel model;

        public ChatImageItemBinding.LongClickListener bindModel(ChatMessageViewModel model) {
            this.model = model;
            return model == null ? null : this;
        }

        @Override
        public boolean onLongClick(final View view) {
            // The model's return value decides whether the long press is consumed.
            return model.onLongClicked(view);
        }
    }

    // views need to be bound
    private final ImageView imageView;
    public ChatImageItemBinding(DataBindingComponent bindingComponent, View view) {
        // Ten slots are mapped: slots 0–7 are tagged views, and slots 8 and 9 come from
        // sViewsWithIds.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 10, sIncludes, sViewsWithIds));
    }

    private ChatImageItemBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The casts are positional and must follow the order of MessageBaseBinding's constructor
        // parameters; slot 5 is not passed up and is kept here as imageView.
        super(bindingComponent,
                view,
                1 /* localFieldCount */,
                (RelativeLayout) bindings[8],
                (FrameLayout) bindings[0],
                (ImageView) bindings[9],
                (ImageView) bindings[7],
                (EmojiTextView) bindings[4],
                (TextView) bindings[3],
                (TextView) bindings[6],
                (LinearLayout) bindings[1],
                (TextView) bindings[2]);
        // Clearing the tags removes the markers that mapBindings used to find each view in the
        // layout.
        this.container.setTag(null);
        this.imageView = (ImageView) bindings[5];
        this.imageView.setTag(null);
        this.avatarImage.setTag(null);
        this.messageText.setTag(null);
        this.senderText.setTag(null);
        this.timeText.setTag(null);
        this.replyLayout.setTag(null);
        this.replyText.setTag(null);
        setRootTag(view);
        // Schedules the first bind, with bit 0x40 set so that every view is written.
        invalidateAll();
    }

    // dirty flags
    private long mDirtyFlags = -1L;

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x40 is the full-refresh bit; every output mask in executeBindings includes it.
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means executeBindings still has views to update.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only variable id 45 is handled; other ids return false so the caller knows the value was
        // not taken.
        if (45 == variableId) {
            setItem((ChatMessageViewModel) variable);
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
                // Local field 0 is the model registered in setItem.
                return onChangeModel((ChatMessageViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeModel(ChatMessageViewModel model, int fieldId) {
        // Field id 0 means all properties changed, and it sets the same bit as replacing the
        // model.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 27) {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            } else if (fieldId == 6) {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            } else if (fieldId == 189) {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            } else if (fieldId == 170) {
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            } else if (fieldId == 220) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
            return true;
        }
        return false;
    }

    // data
    @Override
    public void setItem(ChatMessageViewModel Model) {
        // Registers the new model as local field 0 so its property changes reach onFieldChange,
        // replacing the earlier registration.
        updateRegistration(0, Model);
        this.item = Model;
        synchronized(this) {
                // Bit 0x1 is part of every output mask, so a new model refreshes all views.
                mDirtyFlags |= 0x1L;
        }
        // Observers of this binding hear that variable 45 changed before the rebind is scheduled.
        notifyPropertyChanged(45);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The bits are snapshotted and reset under the lock, so changes arriving during this
            // pass are kept for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        boolean ReadOnly = false;
        int srcReferred = 0;
        Message2 message = null;
        int iconId = 0;
        String time = null;
        String replyText = null;
        String ReplyPreview = null;
        ChatImageItemBinding.ClickListener MessageBindingClickListener = null;
        ChatImageItemBinding.LongClickListener MessageBindingLongClickListener = null;
        ChatMessageViewModel model = this.item;


        // 0x7f spans all seven bits; when none are set, no model getter runs.
        if ((dirtyFlags & 0x7fL) != 0) {

            // read readOnly

            if ((dirtyFlags & 0x49L) != 0) {

                    // A null model counts as not read-only, which leads to View.GONE for
                    // imageView.
                    ReadOnly = ((model) != (null)) ? (model.isReadOnly()) : (false);

                if((dirtyFlags & 0x49L) != 0) {
                    if(ReadOnly) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }

                // read readOnly ? View#VISIBLE : View#GONE
                srcReferred = ReadOnly ? View.VISIBLE : View.GONE;
            }
            // read model.getTimeText()
            if ((dirtyFlags & 0x51L) != 0) {

                    // Without a model, each value keeps its null or zero default, and the write
                    // phase applies that default to the view.
                    if(model != null) {
                        // read model.getTimeText()
                        time = model.getTimeText();
                    }
            }
            // read model.getStatusIcon()
            if ((dirtyFlags & 0x61L) != 0) {

                    if(model != null) {
                        // read model.getStatusIcon()
                        iconId = model.getStatusIcon();
                    }
            }
            // read model.getReplyPreview()
            if ((dirtyFlags & 0x45L) != 0) {

                    if(model != null) {
                        // read model.getReplyPreview()
                        ReplyPreview = model.getReplyPreview();
                    }
            }


            // read model.getReplyText()
            if ((dirtyFlags & 0x43L) != 0) {

                    if(model != null) {
                        // read model.getReplyText()
                        replyText = model.getReplyText();
                    }
            }
            // The message and both listeners are computed only when a model is present; with a
            // null model they stay null, and the write phase then removes the listeners.
            if ((dirtyFlags & 0x41L) != 0 && model != null) {

                    // the listeners are cached and rebound to the current model
                    if (MessageBindingLongClickListener__5_1StaticModel == null) {
                        // Created lazily on first need and reused for every later model.
                        MessageBindingLongClickListener__5_1StaticModel = new ChatImageItemBinding.LongClickListener();
                    }
                    MessageBindingLongClickListener = MessageBindingLongClickListener__5_1StaticModel.bindModel(model);

                    // read model.getMessage()
                    message = model.getMessage();

                    // The field named view caches the click listener in the same way.
                    if (view == null) {
                        view = new ChatImageItemBinding.ClickListener();
                    }
                    MessageBindingClickListener = view.bindModel(model);

            }
        }
        // batch finished

        if ((dirtyFlags & 0x49L) != 0) {
            // Example: isReadOnly() returning true gives VISIBLE; false, or no model, gives GONE.
            this.imageView.setVisibility(srcReferred);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            // With no model, iconId stays 0 and is passed through as is.
            ImageBinding.setImageResource(this.avatarImage, iconId);
        }
        if ((dirtyFlags & 0x41L) != 0) {
            // message is null here when no model is bound.
            ChatMessageViewModel.setMessageText(this.messageText, message);

            // The click and long-press handlers are attached to the reply layout, not to the whole
            // row.
            this.replyLayout.setOnClickListener(MessageBindingClickListener);

            this.replyLayout.setOnLongClickListener(MessageBindingLongClickListener);
        }
        if ((dirtyFlags & 0x45L) != 0) {
            // The reply preview text is written into senderText.
            TextViewBindingAdapter.setText(this.senderText, ReplyPreview);
        }
        if ((dirtyFlags & 0x51L) != 0) {
            TextViewBindingAdapter.setText(this.timeText, time);
        }
        if ((dirtyFlags & 0x43L) != 0) {
            TextViewBindingAdapter.setText(this.replyText, replyText);
        }
    }
    /**
     * Listener caches that live as long as this binding, so rebinding to a new model creates no
     * new listener objects.
     */
    private ChatImageItemBinding.LongClickListener MessageBindingLongClickListener__5_1StaticModel;
    private ChatImageItemBinding.ClickListener view;
}
