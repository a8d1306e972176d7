/*
 * Binds a ChatMessageViewModel for an image or media message to its bubble layout. The layout
 * shows a thumbnail, message text, a media type label, a status icon, the time, the reply text,
 * and a second image shown only for read-only messages. setModel or an observed property change
 * sets bits in mDirtyFlags and requests a rebind. executeBindings then reads only the flagged
 * properties. Reusable stubs send bubble clicks to onReplyClicked and long clicks to
 * onLongClicked.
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

public class ImageItemBinding extends MessageItemBase {
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	private static final SparseIntArray sViewsWithIds;
	static{
		sViewsWithIds = new SparseIntArray();
		// The Image_layout id is mapped to slot 9, so mapBindings places that view at index 9. It
		// is the first view handed to the base constructor.
		sViewsWithIds.put(R.id.Image_layout, 9);
	}
	// views
	private final ImageView image2;
	// listeners
	private LongClickListener longClickListener;
	private ClickListener clickListener;

	public ImageItemBinding(DataBindingComponent bindingComponent,
			View root) {
		// mapBindings fills a 10-slot array, one slot per indexed view, which the private
		// constructor casts to view types.
		this(bindingComponent, root, ViewDataBinding.mapBindings(
				bindingComponent, root, 10, sIncludes, sViewsWithIds));
	}
	private ImageItemBinding(DataBindingComponent bindingComponent, View root,
			Object[] bindings) {
		// The local field count is 1 because only the model is observed, as local field 0
		// registered in setModel.
		super(bindingComponent, root, 1,
				(RelativeLayout) bindings[9],
				(FrameLayout) bindings[0],
				(ImageView) bindings[2],
				(ImageView) bindings[8],
				(EmojiTextView) bindings[5],
				(EmojiTextView) bindings[4],
				(TextView) bindings[7],
				(LinearLayout) bindings[1],
				(TextView) bindings[3]);
		this.container.setTag(null);
		this.image.setTag(null);
		this.image2 = (ImageView) bindings[6];
		this.image2.setTag(null);
		this.icon.setTag(null);
		this.title.setTag(null);
		this.subtitle.setTag(null);
		this.time.setTag(null);
		this.bubble.setTag(null);
		this.name.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized(this) {
			mDirtyFlags = 0x20L;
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
	public void setModel(ChatMessageViewModel Model) {
		updateRegistration(0, Model);
		this.model = Model;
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
			return onItemChange((ChatMessageViewModel) object, fieldId);
		}
		return false;
	}
	// field ids come from the generated BR class
	private boolean onItemChange(ChatMessageViewModel Model, int fieldId) {
		// Each recognized field id sets one bit; unknown ids return false and cause no rebind. For
		// example, fieldId 220 sets 0x10, which only mask 0x31 tests, so only the status icon is
		// reloaded. fieldId 27 sets 0x2, which reaches the reply text through mask 0x23.
		if (fieldId == 0) {
			synchronized(this) {
				mDirtyFlags |= 0x1L;
			}
			return true;
		}
		else if (fieldId == 27) {
			synchronized(this) {
				mDirtyFlags |= 0x2L;
			}
			return true;
		}
		else if (fieldId == 189) {
			synchronized(this) {
				mDirtyFlags |= 0x4L;
			}
			return true;
		}
		else if (fieldId == 170) {
			synchronized(this) {
				mDirtyFlags |= 0x8L;
			}
			return true;
		}
		else if (fieldId == 220) {
			synchronized(this) {
				mDirtyFlags |= 0x10L;
			}
			return true;
		}
		return false;
	}

	@Override
	protected void executeBindings() {
		// Copies and clears the dirty bits under the lock, so changes made during the pass trigger
		// a later pass. With a null model the defaults apply: status icon 0, null texts, image2
		// GONE, a null message passed to the static helpers, and null bubble listeners.
		long dirtyFlags = 0;
		synchronized(this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		int modelStatusIcon = 0;
		String modelTimeText = null;
		ChatMessageViewModel model = this.model;
		boolean modelIsReadOnly = false;
		Message2 modelMessage = null;
		java.lang.String modelReplyText = null;
		int image2Visibility = 0;
		ClickListener modelOnReplyClickedAndroidViewViewOnClickListener = null;
		LongClickListener modelOnLongClickedAndroidViewViewOnLongClickListener = null;

		if ((dirtyFlags & 0x3fL) != 0) {



			// image2 is visible only for read-only messages and GONE otherwise.
			if ((dirtyFlags & 0x25L) != 0) {

					if (model != null) {
						// read model.isReadOnly()
						modelIsReadOnly = model.isReadOnly();
					}
				if((dirtyFlags & 0x25L) != 0) {
					if(modelIsReadOnly) {
							dirtyFlags |= 0x80L;
					}
					else {
							dirtyFlags |= 0x40L;
					}
				}


					// read model.isReadOnly() ? View.VISIBLE : View.GONE
					image2Visibility = ((modelIsReadOnly) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
			}
			if ((dirtyFlags & 0x29L) != 0) {

					if (model != null) {
						// read model.getTimeText()
						modelTimeText = model.getTimeText();
					}
			}
			if ((dirtyFlags & 0x31L) != 0) {

					if (model != null) {
						// read model.getStatusIcon()
						modelStatusIcon = model.getStatusIcon();
					}
			}
			// The message and both click stubs depend only on the model, so they refresh only when
			// the model is replaced or everything is invalidated. Each stub is created once and
			// rebound to the current model.
			if ((dirtyFlags & 0x21L) != 0) {

					if (model != null) {
						// read model.getMessage()
						modelMessage = model.getMessage();

						modelOnLongClickedAndroidViewViewOnLongClickListener = this.longClickListener;
						if (modelOnLongClickedAndroidViewViewOnLongClickListener == null) {
							modelOnLongClickedAndroidViewViewOnLongClickListener = new LongClickListener();
							this.longClickListener = modelOnLongClickedAndroidViewViewOnLongClickListener;
						}
						modelOnLongClickedAndroidViewViewOnLongClickListener = modelOnLongClickedAndroidViewViewOnLongClickListener.bindItem(model);


						modelOnReplyClickedAndroidViewViewOnClickListener = this.clickListener;
						if (modelOnReplyClickedAndroidViewViewOnClickListener == null) {
							modelOnReplyClickedAndroidViewViewOnClickListener = new ClickListener();
							this.clickListener = modelOnReplyClickedAndroidViewViewOnClickListener;
						}
						modelOnReplyClickedAndroidViewViewOnClickListener = modelOnReplyClickedAndroidViewViewOnClickListener.bindItem(model);
					}
			}
			if ((dirtyFlags & 0x23L) != 0) {

					if (model != null) {
						// read model.getReplyText()
						modelReplyText = model.getReplyText();
					}
			}
		}
		// The one message object feeds the thumbnail, the title text and the subtitle label
		// through ChatMessageViewModel's static helpers. A bubble tap goes to onReplyClicked.
		if ((dirtyFlags & 0x21L) != 0) {

			ChatMessageViewModel.loadMediaThumbnail(this.image, modelMessage);
			ChatMessageViewModel.setMessageText(this.title, modelMessage);
			ChatMessageViewModel.setMediaTypeLabel(this.subtitle, modelMessage);
			this.bubble.setOnClickListener(modelOnReplyClickedAndroidViewViewOnClickListener);
			this.bubble.setOnLongClickListener(modelOnLongClickedAndroidViewViewOnLongClickListener);
		}
		if ((dirtyFlags & 0x25L) != 0) {

			this.image2.setVisibility(image2Visibility);
		}
		if ((dirtyFlags & 0x31L) != 0) {

			// The int from getStatusIcon is passed as the image resource to
			// ImageBinding.setImageResource; for a null model it is 0.
			ImageBinding.setImageResource(this.icon, modelStatusIcon);
		}
		if ((dirtyFlags & 0x29L) != 0) {

			TextViewBindingAdapter.setText(this.time, modelTimeText);
		}
		if ((dirtyFlags & 0x23L) != 0) {

			// The name view shows the model's reply text.
			TextViewBindingAdapter.setText(this.name, modelReplyText);
		}
	}
	// Listener Stub Implementations
	public static class LongClickListener implements android.view.View.OnLongClickListener{
		private ChatMessageViewModel item;

		/**
		 * Returns null for a null model so the bubble's listener is cleared. executeBindings only
		 * calls it with a non-null model, so attached stubs never hold null.
		 */
		public LongClickListener bindItem(ChatMessageViewModel item) {
			this.item = item;
			return (item == null) ? null : this;
		}
		@Override
		public boolean onLongClick(android.view.View arg0) {
			return this.item.onLongClicked(arg0);
		}
	}
	public static class ClickListener implements android.view.View.OnClickListener{
		private ChatMessageViewModel item;

		/**
		 * Same contract as the long-click stub: null in, null out; otherwise the stub itself,
		 * rebound to the given model.
		 */
		public ClickListener bindItem(ChatMessageViewModel item) {
			this.item = item;
			return (item == null) ? null : this;
		}
		@Override
		public void onClick(android.view.View arg0) {
			this.item.onReplyClicked(arg0);
		}
	}
	// dirty flag
	private  long mDirtyFlags = 0xffffffffffffffffL;
	/* flag mapping
		flag 0 (0x1L): model
		flag 1 (0x2L): model.replyText
		flag 2 (0x4L): model.isReadOnly
		flag 3 (0x8L): model.timeText
		flag 4 (0x10L): model.statusIcon
		flag 5 (0x20L): null
		flag 6 (0x40L): model.isReadOnly() ? View.VISIBLE : View.GONE, not read only
		flag 7 (0x80L): model.isReadOnly() ? View.VISIBLE : View.GONE, read only
	flag mapping end*/
}
