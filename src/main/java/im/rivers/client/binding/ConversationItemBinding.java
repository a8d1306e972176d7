/*
 * Binds one conversation row to a RosterItemViewModel and refreshes only the views whose inputs
 * changed. setViewModel registers the model as observed slot 0, sets dirty bit 0x1 and requests a
 * rebind. Property changes from the model reach onFieldChange, and onChangeItem turns each
 * property id into one dirty bit. executeBindings takes and clears the flags under the lock, reads
 * only the model values whose bits are set, and writes them into the views inherited from
 * ItemBindingBase. Every mask tested there includes 0x4000 (set by invalidateAll) and 0x1 (model
 * replaced), so either of those refreshes every view.
 */
package im.rivers.client.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.vanniktech.emoji.EmojiTextView;

import im.rivers.client.R;
import im.rivers.client.common.RoundedImageView;
import im.rivers.client.roster.RosterItemViewModel;

public class ConversationItemBinding extends ItemBindingBase {
	
	/**
	 * No included layouts and no views mapped by id, so mapBindings finds all nine views through
	 * their binding tags alone.
	 */
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	private static final SparseIntArray sViewsWithIds = null;
	// views
	private final ImageView iconImage;
	// listeners
	private ItemClickHandler clickListener;
	/**
	 * Pending-change bits, guarded by this. Bits 0x1 to 0x2000 stand for model properties and
	 * 0x4000 for a full rebind. The starting value of -1 is replaced with 0x4000 by invalidateAll
	 * in the constructor.
	 */
	private long dirtyFlags = -1L;
	
	public ConversationItemBinding(DataBindingComponent bindingComponent, View root) {
		// 9 is the number of slots in the bindings array; the slot indexes fix which view each
		// constructor argument receives, e.g. slot 0 is the container and slot 5 the status icon
		// image.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
	}
	
	private ConversationItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// A local field count of 1 gives one observable slot, used for the view model.
		super(bindingComponent, root, 1
				, (RoundedImageView) bindings[1]
				, (EmojiTextView) bindings[6]
				, (RelativeLayout) bindings[0]
				, (TextView) bindings[2]
				, (ImageView) bindings[3]
				, (ImageView) bindings[7]
				, (TextView) bindings[4]
				, (TextView) bindings[8]
		);
		this.avatar.setTag(null);
		this.content.setTag(null);
		this.container.setTag(null);
		this.iconImage = (ImageView) bindings[5];
		this.iconImage.setTag(null);
		this.title.setTag(null);
		this.icon.setTag(null);
		this.badge.setTag(null);
		this.subtitle.setTag(null);
		this.time.setTag(null);
		setRootTag(root);
		// Schedules the first full bind so every view gets a value even before a model is set.
		// With no model, texts become null and the badge and time views become GONE.
		invalidateAll();
	}
	
	@Override
	public void invalidateAll() {
		synchronized (this) {
			// 0x4000 is shared by every mask in executeBindings, so setting it alone forces every
			// branch to run.
			dirtyFlags = 0x4000L;
		}
		requestRebind();
	}
	
	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			// Any set bit means a bind is still owed; this binding has no child bindings to ask.
			if (dirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void setViewModel(RosterItemViewModel ViewModel) {
		// Moves the observer in slot 0 to the new model so its property changes reach
		// onFieldChange.
		updateRegistration(0, ViewModel);
		this.viewModel = ViewModel;
		synchronized (this) {
			// 0x1 means the whole model changed, which matches every mask in executeBindings.
			dirtyFlags |= 0x1L;
		}
		// 110 is the variable id for the view model, the same id setVariable accepts.
		notifyPropertyChanged(110);
		super.requestRebind();
	}
	
	@Override
	public boolean setVariable(int variableId, Object variable)  {
		boolean variableSet = true;
		// Only id 110 is handled; any other id returns false so the caller knows the variable is
		// not part of this layout.
		if (110 == variableId) {
			setViewModel((RosterItemViewModel) variable);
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
				// Slot 0 is the only registered observable, so any other slot is ignored.
				return onChangeItem((RosterItemViewModel) object, fieldId);
		}
		return false;
	}
	
	// Maps the view model's property ids to their dirty-flag bits.
	private boolean onChangeItem(RosterItemViewModel Item, int fieldId) {
		// Field id 0 means every property changed and is treated like a new model (0x1). Each
		// other id sets a single bit. For example, id 148 sets 0x2, which appears only in mask
		// 0x4003, so only the favorite background is recomputed.
		if (fieldId == 0) {
			synchronized (this) {
				dirtyFlags |= 0x1L;
			}
			return true;
		}
		else if (fieldId == 148) {
			synchronized (this) {
				dirtyFlags |= 0x2L;
			}
			return true;
		}
		else if (fieldId == 140) {
			synchronized (this) {
				dirtyFlags |= 0x4L;
			}
			return true;
		}
		else if (fieldId == 43) {
			synchronized (this) {
				dirtyFlags |= 0x8L;
			}
			return true;
		}
		else if (fieldId == 152) {
			synchronized (this) {
				dirtyFlags |= 0x10L;
			}
			return true;
		}
		else if (fieldId == 118) {
			synchronized (this) {
				dirtyFlags |= 0x20L;
			}
			return true;
		}
		else if (fieldId == 78) {
			synchronized (this) {
				dirtyFlags |= 0x40L;
			}
			return true;
		}
		else if (fieldId == 24) {
			synchronized (this) {
				dirtyFlags |= 0x80L;
			}
			return true;
		}
		else if (fieldId == 207) {
			synchronized (this) {
				dirtyFlags |= 0x100L;
			}
			return true;
		}
		else if (fieldId == 49) {
			synchronized (this) {
				dirtyFlags |= 0x200L;
			}
			return true;
		}
		else if (fieldId == 198) {
			synchronized (this) {
				dirtyFlags |= 0x400L;
			}
			return true;
		}
		else if (fieldId == 191) {
			synchronized (this) {
				dirtyFlags |= 0x800L;
			}
			return true;
		}
		else if (fieldId == 64) {
			synchronized (this) {
				dirtyFlags |= 0x1000L;
			}
			return true;
		}
		else if (fieldId == 21) {
			synchronized (this) {
				dirtyFlags |= 0x2000L;
			}
			return true;
		}
		// An unknown property id returns false and causes no rebind.
		return false;
	}
	
	@Override
	protected void executeBindings() {
		// Copying and clearing under the lock means a change arriving during this pass sets a
		// fresh bit and leads to another pass instead of being lost.
		long dirtyFlags = 0;
		synchronized (this) {
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}
		RosterItemViewModel viewModel = this.viewModel;
		boolean groupChat = false;
		int badgeVisibilityGroupChatGONEStatus = 0;
		int statusIconRes = 0;
		String previewText = null;
		boolean unread = false;
		int timeVisibilityUnreadStatus = 0;
		boolean deleted = false;
		boolean favorite = false;
		int containerColor = 0;
		boolean showStatusIcon = false;
		int iconImageVisibilityShowStatusIconStatus = 0;
		boolean online = false;
		String timestampText = null;
		String avatarUrl = null;
		Drawable avatarDrawable = null;
		String contactName = null;
		String timeText = null;
		String highlightText = null;
		boolean highlighted = false;
		ItemClickHandler AndroidViewViewOnClickListenerItem = null;
		
		// 0x7fff covers all fifteen input bits, 0x1 through 0x4000.
		if ((dirtyFlags & 0x7fffL) != 0) {
			
			if ((dirtyFlags & 0x4801L) != 0) {
				// With a null model each value keeps its default (false, 0 or null), and the views
				// are reset to match.
				if (viewModel != null) {
					groupChat = viewModel.isGroupChat();
				}
				if ((dirtyFlags & 0x4801L) != 0) {
					if (groupChat) {
						dirtyFlags |= 0x100000L;
					}
					else {
						dirtyFlags |= 0x80000L;
					}
				}
				
				// E.g. a group chat makes the badge VISIBLE; otherwise it is GONE and takes no
				// space.
				badgeVisibilityGroupChatGONEStatus = (groupChat) ? View.VISIBLE : View.GONE;
			}
			if ((dirtyFlags & 0x4081L) != 0) {
				
				if (viewModel != null) {
					statusIconRes = viewModel.getStatusIconRes();
				}
			}
			if ((dirtyFlags & 0x4401L) != 0) {
				
				if (viewModel != null) {
					previewText = viewModel.getPreviewText();
				}
			}
			if ((dirtyFlags & 0x6001L) != 0) {
				if (viewModel != null) {
					unread = viewModel.hasUnread();
				}
				if ((dirtyFlags & 0x6001L) != 0) {
					if (unread) {
						dirtyFlags |= 0x400000L;
					}
					else {
						dirtyFlags |= 0x200000L;
					}
				}
				
				// The time view is only shown for rows with unread messages.
				timeVisibilityUnreadStatus = (unread) ? View.VISIBLE : View.GONE;
			}
			if ((dirtyFlags & 0x4201L) != 0) {
				
				if (viewModel != null) {
					deleted = viewModel.isDeleted();
				}
			}
			if ((dirtyFlags & 0x4003L) != 0) {
				
				if (viewModel != null) {
					favorite = viewModel.isFavorite();
				}
				if ((dirtyFlags & 0x4003L) != 0) {
					if (favorite) {
						dirtyFlags |= 0x1000000L;
					}
					else {
						dirtyFlags |= 0x800000L;
					}
				}
				
				// Favorite rows get the river_gray_ee color as background; all others get white.
				containerColor = (favorite) ? getColorFromResource(this.container, R.color.river_gray_ee) : getColorFromResource(this.container, R.color.white);
			}
			if ((dirtyFlags & 0x4101L) != 0) {
				
				if (viewModel != null) {
					showStatusIcon = viewModel.showStatusIcon();
				}
				if ((dirtyFlags & 0x4101L) != 0) {
					if (showStatusIcon) {
						dirtyFlags |= 0x40000000L;
					}
					else {
						dirtyFlags |= 0x20000000L;
					}
				}
				
				iconImageVisibilityShowStatusIconStatus = (showStatusIcon) ? View.VISIBLE : View.GONE;
			}
			// 0x4031 fires on property 152 (0x10) or 118 (0x20). When offline, bits 0x8000 and
			// 0x20000 are set on the local copy, and the muted block below tests exactly these
			// bits, so isMuted is only read for offline items.
			if ((dirtyFlags & 0x4031L) != 0) {
				
				if (viewModel != null) {
					online = viewModel.isOnline();
				}
				if ((dirtyFlags & 0x4031L) != 0) {
					if (online) {
						dirtyFlags |= 0x10000L;
						dirtyFlags |= 0x40000L;
					}
					else {
						dirtyFlags |= 0x8000L;
						dirtyFlags |= 0x20000L;
					}
				}
			}
			if ((dirtyFlags & 0x5001L) != 0) {
				
				if (viewModel != null) {
					timestampText = viewModel.getTimestampText();
				}
			}
			if ((dirtyFlags & 0x4005L) != 0) {
				
				if (viewModel != null) {
					avatarUrl = viewModel.getAvatarUrl();
					avatarDrawable = viewModel.getAvatarDrawable();
				}
			}
			if ((dirtyFlags & 0x4009L) != 0) {
				
				if (viewModel != null) {
					contactName = viewModel.getContactName();
				}
			}
			if ((dirtyFlags & 0x4041L) != 0) {
				
				if (viewModel != null) {
					timeText = viewModel.getTimeText();
				}
			}
			// Highlight state is reread when either the contact name (0x8) or the preview (0x400)
			// changes, because both text views below use it.
			if ((dirtyFlags & 0x4409L) != 0) {
				
				if (viewModel != null) {
					highlighted = viewModel.isHighlighted();
					highlightText = viewModel.getHighlightText();
				}
			}
			if ((dirtyFlags & 0x4001L) != 0) {
				
				if (viewModel != null) {
					// One handler is created lazily and reused; withItem only points it at the
					// current model.
					if (clickListener == null) {
						clickListener = new ItemClickHandler();
					}
					AndroidViewViewOnClickListenerItem = clickListener.withItem(viewModel);
				}
			}
		}
		boolean muted = false;
		int iconVisibilityMutedStatus = 0;
		Drawable timeBackgroundMuted = null;
		// the muted state is only read when the item is not online
		if ((dirtyFlags & 0x28000L) != 0) {
			
			if (viewModel != null) {
				muted = viewModel.isMuted();
			}
			// 0x8000 and 0x20000 are each set only for offline items, so the muted values are
			// computed only when they will be used.
			if ((dirtyFlags & 0x8000L) != 0) {
				if (muted) {
					dirtyFlags |= 0x4000000L;
				}
				else {
					dirtyFlags |= 0x2000000L;
				}
			}
			if ((dirtyFlags & 0x20000L) != 0) {
				if (muted) {
					dirtyFlags |= 0x10000000L;
				}
				else {
					dirtyFlags |= 0x8000000L;
				}
			}
			if ((dirtyFlags & 0x8000L) != 0) {
				
				// INVISIBLE rather than GONE, so the icon keeps its space in the layout when
				// hidden.
				iconVisibilityMutedStatus = (muted) ? View.VISIBLE : View.INVISIBLE;
			}
			if ((dirtyFlags & 0x20000L) != 0) {
				if (muted) {
					// Muted items get the silver round background; unmuted ones get the
					// unread-count background.
					timeBackgroundMuted = getDrawableFromResource(this.time, R.drawable.background_round_silver);
				}
				else {
					timeBackgroundMuted = getDrawableFromResource(this.time, R.drawable.background_unread_count);
				}
			}
		}
		int iconVisibilityStatus = 0;
		Drawable timeBackgroundOnline = null;
		// Uses the same mask that computed online, so the muted values it falls back on were
		// computed in this same pass.
		if ((dirtyFlags & 0x4031L) != 0) {
			
			// Worked cases: online gives an INVISIBLE icon and a silver time background whatever
			// the muted state; offline and muted gives a VISIBLE icon and a silver background;
			// offline and not muted gives an INVISIBLE icon and the unread-count background.
			iconVisibilityStatus = (online) ? View.INVISIBLE : iconVisibilityMutedStatus;
			timeBackgroundOnline = (online) ? getDrawableFromResource(this.time, R.drawable.background_round_silver) : timeBackgroundMuted;
		}
		if ((dirtyFlags & 0x4001L) != 0) {
			
			// With a null model the listener is null, which removes any earlier click handler from
			// the avatar.
			this.avatar.setOnClickListener(AndroidViewViewOnClickListenerItem);
		}
		if ((dirtyFlags & 0x4005L) != 0) {
			
			// Runs when the model (0x1) or property 140 (0x4) changes; both URL and drawable are
			// handed over and loadAvatar picks which one to show.
			RosterItemViewModel.loadAvatar(this.avatar, avatarUrl, avatarDrawable);
		}
		if ((dirtyFlags & 0x4201L) != 0) {
			
			RosterItemViewModel.applyFontStyle(this.content, deleted);
		}
		if ((dirtyFlags & 0x4401L) != 0) {
			
			// The content view shows the preview text, marked up with the current highlight text
			// and flag.
			RosterItemViewModel.highlightMatchNegated(this.content, previewText, highlightText, highlighted);
		}
		if ((dirtyFlags & 0x4003L) != 0) {
			
			ViewBindingAdapter.setBackground(this.container, Converters.convertColorToDrawable(containerColor));
		}
		if ((dirtyFlags & 0x4081L) != 0) {
			
			RosterItemViewModel.setIconResource(this.iconImage, statusIconRes);
		}
		if ((dirtyFlags & 0x4101L) != 0) {
			
			this.iconImage.setVisibility(iconImageVisibilityShowStatusIconStatus);
		}
		if ((dirtyFlags & 0x4009L) != 0) {
			
			// The title shows the contact name, marked up with the same highlight text as the
			// preview.
			RosterItemViewModel.highlightMatch(this.title, contactName, highlightText, highlighted);
		}
		if ((dirtyFlags & 0x4031L) != 0) {
			
			this.icon.setVisibility(iconVisibilityStatus);
			ViewBindingAdapter.setBackground(this.time, timeBackgroundOnline);
		}
		if ((dirtyFlags & 0x4801L) != 0) {
			
			this.badge.setVisibility(badgeVisibilityGroupChatGONEStatus);
		}
		if ((dirtyFlags & 0x4041L) != 0) {
			
			TextViewBindingAdapter.setText(this.subtitle, timeText);
		}
		if ((dirtyFlags & 0x5001L) != 0) {
			
			TextViewBindingAdapter.setText(this.time, timestampText);
		}
		if ((dirtyFlags & 0x6001L) != 0) {
			
			this.time.setVisibility(timeVisibilityUnreadStatus);
		}
	}
	
	/**
	 * Click listener set on the avatar that forwards each click to the bound item's onItemClick
	 * with the clicked view.
	 */
	public static class ItemClickHandler implements android.view.View.OnClickListener {
		private RosterItemViewModel item;
		
		public ItemClickHandler withItem(RosterItemViewModel value) {
			this.item = value;
			// Returning null for a null item means the view gets no listener rather than one
			// holding no item.
			return (value == null) ? null : this;
		}
		
		@Override
		public void onClick(android.view.View arg0) {
			// executeBindings only calls withItem with a non-null model, so item is set whenever
			// this handler is attached.
			this.item.onItemClick(arg0);
		}
	}
}
