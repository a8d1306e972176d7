/*
 * Binds a chat message row that shows a media thumbnail, message text, media label, time and a
 * name line from a ChatMessageViewModel. The model is set through setModel or variable id 45.
 * Change events from the model map to dirty bits in onChangeModel. executeBindings snapshots the
 * bits, calls only the getters those bits need, and updates the matching views. Bits 0x1 (new
 * model) and 0x10 (full invalidate) are part of every output mask. The bubble's click and
 * long-click listeners are cached per binding and rebound to the current model.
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

public class ChatMessageBinding extends ChatMessageBase {

    // views for binding
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Only the RelativeLayout is found by id, at slot 8; the other slots come from tagged
        // views.
        sViewsWithIds.put(R.id.Image_layout, 8);
    }

    public static class ClickListener implements View.OnClickListener {
        private ChatMessageViewModel model;

        /**
         * Returns null for a null model so that no listener gets installed.
         */
        public ClickListener bindModel(ChatMessageViewModel model) {
            this.model = model;
            return model == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            model.onReplyClicked(view);
        }

    }

    public static class LongClickListener implements View.OnLongClickListener {
        private ChatMessageViewModel model;

        public LongClickListener bindModel(ChatMessageViewModel model) {
            this.model = model;
            return model == null ? null : this;
        }

        @Override
        public boolean onLongClick(final View view) {
            return model.onLongClicked(view);
        }
    }

    // views need to be bound
    private final ImageView imageView;
    public ChatMessageBinding(DataBindingComponent bindingComponent, View view) {
        // Nine slots are mapped: slots 0–7 are tagged views, and slot 8 is the RelativeLayout
        // found by id.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 9, sIncludes, sViewsWithIds));
    }

    private ChatMessageBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The casts are positional and must follow ChatMessageBase's constructor order; slot 6 is
        // kept here as imageView, whose visibility follows the read-only state.
        super(bindingComponent,
                view,
                1 /* localFieldCount */,
                (RelativeLayout) bindings[8],
                (FrameLayout) bindings[0],
                (ImageView) bindings[2],
                (EmojiTextView) bindings[5],
                (EmojiTextView) bindings[4],
                (TextView) bindings[7],
                (LinearLayout) bindings[1],
                (TextView) bindings[3]);
        // Clearing the tags removes the markers mapBindings used to locate these views.
        this.container.setTag(null);
        this.image.setTag(null);
        this.imageView = (ImageView) bindings[6];
        this.imageView.setTag(null);
        this.text.setTag(null);
        this.subtitle.setTag(null);
        this.time.setTag(null);
        this.bubble.setTag(null);
        this.name.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    // dirty flags
    private long mDirtyFlags = -1L;

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x10 is the full-refresh bit; every output mask in executeBindings includes it.
            mDirtyFlags = 0x10L;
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

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only variable id 45 is handled; any other id returns false.
        if (45 == variableId) {
            setModel((ChatMessageViewModel) variable);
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
                return onChangeModel((ChatMessageViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeModel(ChatMessageViewModel model, int fieldId) {
        // Field id 0 means all properties changed and, like a new model, it sets 0x1.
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
            } else if (fieldId == 189) {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            } else if (fieldId == 170) {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        return false;
    }

    // data
    @Override
    public void setModel(ChatMessageViewModel Model) {
        // Registers the new model as local field 0 so that its change events reach onFieldChange.
        updateRegistration(0, Model);
        this.model = Model;
        synchronized(this) {
                mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(45);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The snapshot is taken and reset under the lock so that concurrent changes wait for
            // the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        boolean ReadOnly = false;
        int srcReferred = 0;
        Message2 message = null;
        String time = null;
        String replyText = null;
        ChatMessageBinding.ClickListener MessageBindingClickListener = null;
        ChatMessageBinding.LongClickListener MessageBindingLongClickListener = null;
        ChatMessageViewModel model = this.model;


        // 0x1f spans the five bits; when none are set, nothing is read from the model.
        if ((dirtyFlags & 0x1fL) != 0) {

            // read readOnly

            if ((dirtyFlags & 0x15L) != 0) {

                    // A null model counts as not read-only, so imageView ends up GONE.
                    ReadOnly = ((model) != (null)) ? (model.isReadOnly()) : (false);

                if((dirtyFlags & 0x15L) != 0) {
                    if(ReadOnly) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }

                // read readOnly ? View#VISIBLE : View#GONE
                srcReferred = ReadOnly ? View.VISIBLE : View.GONE;
            }
            // read model.getTimeText()
            if ((dirtyFlags & 0x19L) != 0) {

                    // For a null model the getter is skipped, and the view receives null.
                    if(model != null) {
                        // read model.getTimeText()
                        time = model.getTimeText();
                    }
            }

            // read model.getReplyText()
            if ((dirtyFlags & 0x13L) != 0) {

                    if(model != null) {
                        // read model.getReplyText()
                        replyText = model.getReplyText();
                    }
            }
            // With no model, the listeners stay null and the write phase removes the ones on the
            // bubble.
            if ((dirtyFlags & 0x11L) != 0 && model != null) {

                    // the listeners are cached and rebound to the current model
                    if (MessageBindingLongClickListener__5_1StaticModel == null) {
                        // Created once and rebound to each new model.
                        MessageBindingLongClickListener__5_1StaticModel = new ChatMessageBinding.LongClickListener();
                    }
                    MessageBindingLongClickListener = MessageBindingLongClickListener__5_1StaticModel.bindModel(model);

                    // read model.getMessage()
                    message = model.getMessage();

                    // The field named view holds the cached click listener.
                    if (view == null) {
                        view = new ChatMessageBinding.ClickListener();
                    }
                    MessageBindingClickListener = view.bindModel(model);

            }
        }
        // batch finished

        if ((dirtyFlags & 0x11L) != 0) {
            // The thumbnail, text and media label all come from the same message and are refreshed
            // together; message is null when no model is set.
            ChatMessageViewModel.loadMediaThumbnail(this.image, message);

            ChatMessageViewModel.setMessageText(this.text, message);

            ChatMessageViewModel.setMediaTypeLabel(this.subtitle, message);

            // Passing a null listener removes the one set earlier.
            this.bubble.setOnClickListener(MessageBindingClickListener);

            this.bubble.setOnLongClickListener(MessageBindingLongClickListener);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            // Example: isReadOnly() returning true gives VISIBLE, and false gives GONE.
            this.imageView.setVisibility(srcReferred);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            TextViewBindingAdapter.setText(this.time, time);
        }
        if ((dirtyFlags & 0x13L) != 0) {
            // The model's reply text is shown in the name view.
            TextViewBindingAdapter.setText(this.name, replyText);
        }
    }
    /**
     * Per-binding listener caches reused for every model.
     */
    private ChatMessageBinding.LongClickListener MessageBindingLongClickListener__5_1StaticModel;
    private ChatMessageBinding.ClickListener view;
}
