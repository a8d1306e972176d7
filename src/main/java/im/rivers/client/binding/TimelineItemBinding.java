/*
 * Binds a timeline row: an observed ContactAvatarViewModel supplies the title text and the avatar
 * image. setTimelineEntry registers the entry as observed field 0. onFieldChange turns its
 * property changes into dirty bits, and executeBindings updates only the views whose mask matches.
 * collapseStateImage is found by id and has no expression, so it is never updated here.
 */
package im.rivers.client.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import im.rivers.client.R;
import im.rivers.client.common.RoundedImageView;
import im.rivers.client.taskulu.timeline.util.ContactAvatarViewModel;

public class TimelineItemBinding extends TimelineItemBindingBase {

	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	private static final SparseIntArray sViewsWithIds;

	static {
		sViewsWithIds = new SparseIntArray();
		// Only the collapse image needs an id entry (slot 3); slots 0–2 come from binding tags and
		// are the views with expressions.
		sViewsWithIds.put(R.id.collapse_state_img, 3);
	}
	private long dirtyFlags = -1L;

	public TimelineItemBinding(DataBindingComponent bindingComponent, View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
	}

	private TimelineItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 1
			, (ImageView) bindings[3]
			, (TextView) bindings[2]
			, (RelativeLayout) bindings[0]
			, (RoundedImageView) bindings[1]
		);
		this.titleText.setTag(null);
		this.rootLayout.setTag(null);
		this.avatarImage.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		// 0x8 is the full-refresh bit and is included in both masks in executeBindings.
		synchronized (this) { dirtyFlags = 0x8L; }
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			return dirtyFlags != 0;
		}
	}

	@Override
	public void setTimelineEntry(@Nullable ContactAvatarViewModel timelineEntry) {
		updateRegistration(0, timelineEntry);
		this.timelineEntry = timelineEntry;
		synchronized (this) {
			// Bit 0x1 is in both masks, so a new entry refreshes both the title and the avatar; 85
			// is the variable id that setVariable accepts.
			dirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(85);
		super.requestRebind();
	}

	@Override
	public boolean setVariable(int variableId, Object variable)  {
		boolean variableSet = true;
		if (85 == variableId) {
			setTimelineEntry((ContactAvatarViewModel) variable);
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
				return onChangeTimelineEntry((ContactAvatarViewModel) object, fieldId);
			default :
				return false;
		}
	}

	// fieldId 0 means that every property of the entry changed
	private boolean onChangeTimelineEntry(ContactAvatarViewModel timelineEntry, int fieldId) {
		// Property 140 sets 0x2 (avatar) and property 76 sets 0x4 (title); any other id returns
		// false and leaves the flags as they are.
		if (fieldId == 0) {
			synchronized (this) {
				dirtyFlags |= 0x1L;
				return true;
			}
		} else if (fieldId == 140) {
			synchronized (this) {
				dirtyFlags |= 0x2L;
				return true;
			}
		} else if (fieldId == 76) {
			synchronized (this) {
				dirtyFlags |= 0x4L;
				return true;
			}
		}
		return false;
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags;
		String imgUrl = null;
		Drawable color = null;
		String title = null;

		synchronized (this) {
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}

		ContactAvatarViewModel timelineEntry = this.timelineEntry;

		// 0xB is 0x1|0x2|0x8, the avatar mask, and 0xD is 0x1|0x4|0x8, the title mask. Example: if
		// only property 76 changed, the flags are 0x4. 0x4 & 0xB is 0 and 0x4 & 0xD is 0x4, so
		// only getDisplayName runs and only the title is set.
		if ((0xFL & dirtyFlags) != 0) {

			if ((dirtyFlags & 0xBL) != 0) {
				// A null entry leaves the title, URL and drawable null, so the views are still
				// updated but with null values.
				if (timelineEntry != null) {
					imgUrl = timelineEntry.getSmallImageUrl();
					color = timelineEntry.getAvatarDrawable();
				}
			}

			if ((dirtyFlags & 0xDL) != 0) {
				if (timelineEntry != null) {
					title = timelineEntry.getDisplayName();
				}
			}
		}

		if ((dirtyFlags & 0xDL) != 0) {
			TextViewBindingAdapter.setText(this.titleText, title);
		}
		if ((dirtyFlags & 0xBL) != 0) {
			ContactAvatarViewModel.loadAvatar(this.avatarImage, imgUrl, color);
		}
	}
}
