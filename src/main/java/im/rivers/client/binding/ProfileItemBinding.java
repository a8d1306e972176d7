/*
 * Binds one profile row from an observed ContactItemViewModel: the avatar, the name with search
 * highlighting, a topic label and two click handlers. setItem stores the model and registers it as
 * observed field 0. Later property changes reach onFieldChange, which sets one dirty bit per
 * property. executeBindings takes and clears the bits, calls only the getters whose masks match,
 * and updates only the matching views. Bits 0x1 (new item or every property) and 0x20
 * (invalidateAll) are in every mask, so either one refreshes everything.
 */
package im.rivers.client.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import im.rivers.client.common.RoundedImageView;
import im.rivers.client.contact.ContactItemViewModel;
import im.rivers.client.taskulu.timeline.util.ContactAvatarViewModel;

public class ProfileItemBinding extends ContactDetailBinding {

	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	/**
	 * There is no id table: all four slots, the root and three views, come from the layout's
	 * binding tags.
	 */
	private static final SparseIntArray sViewsWithIds = null;
	// views
	@NonNull
	private final RelativeLayout rootLayout;
	// variables
	private ProfileClickListener profileClickListener;
	/**
	 * Both listeners are created on the first bind with a non-null item and reused afterwards;
	 * each rebind only changes the profile they point at.
	 */
	private ProfileActionListener profileActionListener;
	private long dirtyFlags = -1L;

	public ProfileItemBinding(DataBindingComponent bindingComponent, View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
	}

	private ProfileItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 1
			, (RoundedImageView) bindings[1]
			, (TextView) bindings[2]
			, (TextView) bindings[3]
		);
		this.avatarImg.setTag(null);
		this.name.setTag(null);
		this.topic.setTag(null);
		this.rootLayout = (RelativeLayout) bindings[0];
		this.rootLayout.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		// 0x20 is the full-refresh bit and is part of every mask in executeBindings, so each view
		// is rebound.
		synchronized (this) { dirtyFlags = 0x20L; }
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			return dirtyFlags != 0;
		}
	}

	@Override
	public void setItem(@Nullable ContactItemViewModel item) {
		// Registers the new item as observed field 0 so that its property changes call
		// onFieldChange; 60 is the same variable id that setVariable matches.
		updateRegistration(0, item);
		this.item = item;
		synchronized (this) {
			dirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(60);
		super.requestRebind();
	}

	@Override
	public boolean setVariable(int variableId, Object variable)  {
		boolean variableSet = true;
		if (60 == variableId) {
			setItem((ContactItemViewModel) variable);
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
				return onChangeProfile((ContactItemViewModel) object, fieldId);
			default :
				return false;
		}
	}

	// fieldId 0 means that every property of the item changed
	private boolean onChangeProfile(ContactItemViewModel item, int fieldId) {
		// Each watched property id gets its own bit: 140 sets 0x2 (avatar), 76 sets 0x4 (name),
		// 144 sets 0x8 (topic text) and 126 sets 0x10 (topic visibility). Any other id returns
		// false and leaves the flags untouched.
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
		} else if (fieldId == 144) {
			synchronized (this) {
				dirtyFlags |= 0x8L;
				return true;
			}
		} else if (fieldId == 126) {
			synchronized (this) {
				dirtyFlags |= 0x10L;
				return true;
			}
		}
		return false;
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags;
		boolean temp2 = false;
		Drawable color = null;
		boolean temp1 = false;
		String rangeLabel = null;
		ProfileClickListener profileAvatarClickListener = null;
		ProfileActionListener profileNameClickListener = null;
		String placeholder = null;
		String imageUrl = null;
		String searchText = null;

		synchronized (this) {
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}

		ContactItemViewModel item = this.item;

		// 0x3F covers all six change bits; when none is set, no getter runs. Example: if only
		// property 140 changed, the flags are 0x2, which matches only mask 0x23. So only the image
		// URL and drawable are read, and only loadAvatar runs.
		if ((0x3FL & dirtyFlags) != 0) {

			if ((dirtyFlags & 0x31L) != 0) {
				// A null item counts as having no range label, so the topic view is hidden.
				temp2 = item != null ? item.hasRangeLabel() : false;

				if ((dirtyFlags & 0x31L) != 0) {
					if (temp2) {
						dirtyFlags |= 0x80L;
					} else {
						dirtyFlags |= 0x40L;
					}
				}

				// get view visibilities
				temp1 = !temp2;
			}

			if ((dirtyFlags & 0x21L) != 0) {
				// With a null item both listener variables stay null, and the views below are
				// given null click listeners.
				if (item != null) {
					profileAvatarClickListener = profileClickListener;
					if (profileAvatarClickListener == null) {
						profileAvatarClickListener = new ProfileClickListener();
						profileClickListener = profileAvatarClickListener;
					}
					profileAvatarClickListener = profileAvatarClickListener.withProfile(item);

					profileNameClickListener = profileActionListener;
					if (profileNameClickListener == null) {
						profileNameClickListener = new ProfileActionListener();
						profileActionListener = profileNameClickListener;
					}
					profileNameClickListener = profileNameClickListener.withProfile(item);
				}
			}

			if ((dirtyFlags & 0x25L) != 0) {
				if (item != null) {
					searchText = item.getSearchText();
					placeholder = item.getName();
				}
			}

			if ((dirtyFlags & 0x23L) != 0) {
				if (item != null) {
					imageUrl = item.getSmallImageUrl();
					color = item.getAvatar();
				}
			}

			if ((dirtyFlags & 0x29L) != 0) {
				if (item != null) {
					rangeLabel = item.getRangeLabel();
				}
			}
		}

		if ((dirtyFlags & 0x31L) != 0) {
			this.topic.setVisibility(temp1 ? View.GONE : View.VISIBLE);
		}
		if ((dirtyFlags & 0x21L) != 0) {
			// A click on the avatar image goes to the item's onNameClick, and a click anywhere on
			// the row goes to onAvatarClick.
			this.avatarImg.setOnClickListener(profileNameClickListener);
			this.rootLayout.setOnClickListener(profileAvatarClickListener);
		}
		if ((dirtyFlags & 0x23L) != 0) {
			ContactAvatarViewModel.loadAvatar(this.avatarImg, imageUrl, color);
		}
		if ((dirtyFlags & 0x25L) != 0) {
			ContactItemViewModel.highlightText(this.name, placeholder, searchText);
		}
		if ((dirtyFlags & 0x29L) != 0) {
			TextViewBindingAdapter.setText(this.topic, rangeLabel);
		}
	}

	/**
	 * Click adapter whose target is replaced by withProfile. onClick forwards to the profile's
	 * onNameClick, so withProfile must have set a non-null profile before any click.
	 */
	public static class ProfileActionListener implements View.OnClickListener {
		private ContactItemViewModel profile;

		public ProfileActionListener withProfile(ContactItemViewModel profile) {
			this.profile = profile;
			// Returning null for a null profile lets the caller clear the view's listener in the
			// same call.
			return (profile == null) ? null : this;
		}

		@Override
		public void onClick(View view) {
			this.profile.onNameClick(view);
		}
	}

	/**
	 * Uses the same pattern as ProfileActionListener but forwards clicks to the profile's
	 * onAvatarClick.
	 */
	public static class ProfileClickListener implements View.OnClickListener {
		private ContactItemViewModel profile;

		public ProfileClickListener withProfile(ContactItemViewModel profile) {
			this.profile = profile;
			return (profile == null) ? null : this;
		}

		@Override
		public void onClick(View view) {
			this.profile.onAvatarClick(view);
		}
	}
}
