/*
 * Binds a GroupViewModel to a group list row that can show a joinable call, copying model values
 * into views lazily through a dirty-bit mask. setItem and property-change callbacks
 * (onFieldChange, then onChangeItem) only set bits and request a rebind. executeBindings later
 * takes and clears the mask under the lock, calls only the getters whose mask bits are set, and
 * writes only the matching views. Bit 0x1 marks the whole item, bits 0x2 to 0x2000 one observed
 * property each, and 0x4000 a full rebind. Clicks reach the item through two reusable listener
 * classes and a long-click callback.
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
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.vanniktech.emoji.EmojiTextView;

import im.rivers.client.R;

public class GroupCallItemBinding extends BaseItemBinding implements im.rivers.client.listener.IndexedLongClickListener.LongClickCallback {

    /**
     * There are no included layouts, so mapBindings receives null for them.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * These views are found by id, into slots 10 and 11 of the bindings array; slot 10 is the join
     * button's container (contentContainer), whose visibility follows the call, and slot 0 the row.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        // Views listed here are located by id during mapBindings rather than by a binding tag,
        // which is why their slots are not among the setTag(null) calls in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.constraintLayout3, 10);
        sViewsWithIds.put(R.id.top_constraint, 11);
    }

    /**
     * Starts with all bits set, but the constructor's invalidateAll replaces it with 0x4000 before
     * any pass runs; every later read or write holds the lock on this.
     */
    private long mDirtyFlags = -1;

    /**
     * Built once in the constructor with this binding as its callback; it is attached to
     * statusText only on a pass that carries bit 0x4000.
     */
    private final View.OnLongClickListener mLongClickListener;

    /**
     * Created on first need and reused across passes; bind() re-points it at the current item.
     */
    private GroupCallItemBinding.ItemClickListener mItemListener;

    private GroupCallItemBinding.JoinClickListener mJoinListener;

    public GroupCallItemBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks root and fills a 12-slot array, which the private constructor casts
        // and hands to BaseItemBinding in the order that constructor takes them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private GroupCallItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed local: slot 0, the item that setItem registers.
        super(bindingComponent, root, 1
                , (TextView) bindings[4]
                , (ConstraintLayout) bindings[0]
                , (TextView) bindings[3]
                , (ConstraintLayout) bindings[10]
                , (ImageView) bindings[2]
                , (ImageView) bindings[8]
                , (ImageView) bindings[6]
                , (ConstraintLayout) bindings[11]
                , (ImageView) bindings[5]
                , (EmojiTextView) bindings[7]
                , (TextView) bindings[1]
                , (TextView) bindings[9]
        );
        // Clears the binding tags of the tagged views so they carry no layout marker; setRootTag
        // then links root back to this binding.
        this.contentContainer.setTag(null);
        this.messageText.setTag(null);
        this.statusText.setTag(null);
        this.timeText.setTag(null);
        this.titleText.setTag(null);
        this.extraText.setTag(null);
        this.iconImage.setTag(null);
        this.actionImage.setTag(null);
        this.badgeImage.setTag(null);
        this.avatarImage.setTag(null);
        setRootTag(root);
        // listeners
        mLongClickListener = new im.rivers.client.listener.IndexedLongClickListener(this, 1);
        // Schedules a first full pass even before any item is set. With a null item the guarded
        // getters fall back to null or false, so, for example, iconImage becomes GONE and
        // contentContainer INVISIBLE.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs. 0x4000 belongs to every view mask below, so this one
            // bit makes the next pass refresh every view and reinstall the long-click listener.
            mDirtyFlags = 0x4000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, including the full-rebind bit, means a pass is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setItem(im.rivers.client.groupchat.groupview.GroupViewModel Item) {
        // Moves the observer at local slot 0 onto the new item, so that item's later property
        // changes arrive in onFieldChange.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x1 is in every view mask except the long-click one, so a new item refreshes all
            // item-driven views without reinstalling the long-click listener.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(216);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only id 216 is accepted; any other id returns false so the caller knows this layout has
        // no such variable.
        if (216 == variableId) {
            setItem((im.rivers.client.groupchat.groupview.GroupViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0, the item, is ever registered, so any other slot reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeItem((im.rivers.client.groupchat.groupview.GroupViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeItem(im.rivers.client.groupchat.groupview.GroupViewModel Item, int fieldId) {
        // Id 0 means the whole item changed and maps to the same bit as setItem. Each other known
        // id sets one bit, and an unknown id returns false, so no rebind is requested.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 148) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 177) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 152) {
            synchronized(this) {
                    // Ids 152 and 118 both land in mask 0x4019, the restricted state, which
                    // recomputes actionImage's visibility and extraText's background.
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 118) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 78) {
            // Example: id 78 sets 0x20, which only mask 0x4021 (besides 0x7fff) contains, so the
            // pass reads getDetailsText() and rewrites timeText's text and nothing else.
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 169) {
            // 0x40 is found only in mask 0x4041, so this id re-reads isEditable() and swaps the
            // visibility of contentContainer and timeText.
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 28) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 162) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 63) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == 82) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == 191) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        else if (fieldId == 142) {
            synchronized(this) {
                    // 0x1000 drives extraText's text through mask 0x5001, while id 227 below
                    // (0x2000) drives its visibility through 0x6001, so each id updates only one
                    // of the two.
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        else if (fieldId == 227) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock. A property change that arrives while views are being
        // written sets fresh bits and requests another pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local so a setItem from another thread cannot swap the model partway
        // through the pass.
        im.rivers.client.groupchat.groupview.GroupViewModel item = mItem;
        Drawable joinBackground;
        GroupCallItemBinding.ItemClickListener itemListener;
        GroupCallItemBinding.JoinClickListener joinListener;
        int rootColor;
        boolean itemInactive;
        String itemDateText;
        String itemUnreadCountText;
        int indicatorVisibility;
        int itemUnreadCountVisibility;
        String itemLastMessage;
        boolean itemHasSearchMessage;
        int dateVisibility;
        int joinVisibility;
        String itemChatName;
        im.rivers.backend.topic.Message2 itemTopic;
        String itemHighlightText;
        boolean itemSecret;
        // 0x7fff covers the full-rebind bit and all fourteen item bits. When none of them is set,
        // every value takes its default and no view below is written.
        if ((dirtyFlags & 0x7fffL) != 0) {
            if ((dirtyFlags & 0x5001L) != 0 && item != null) {
                itemUnreadCountText = item.getChatTitle();
            } else {
                itemUnreadCountText = null;
            }
            // isJoinable() picks iconImage's visibility: true gives VISIBLE, while false or a null
            // item gives GONE.
            long indicatorFlags = dirtyFlags & 0x4801L;
            if (indicatorFlags != 0) {
                boolean itemIndicatorVisible;
                if (item != null) {
                    itemIndicatorVisible = item.isJoinable();
                } else {
                    itemIndicatorVisible = false;
                }
                if (indicatorFlags != 0) {
                    // The high bits set here and in the later branches record which side of a
                    // condition was taken; of these, only 0x20000000 and 0x80000000 are tested
                    // again, below.
                    if (itemIndicatorVisible) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }
                indicatorVisibility = itemIndicatorVisible ? View.VISIBLE : View.GONE;
            } else {
                // This is never applied, because the write to iconImage is guarded by the same
                // mask 0x4801.
                indicatorVisibility = 0;
            }
            if ((dirtyFlags & 0x6001L) != 0 && item != null) {
                itemUnreadCountVisibility = item.getCountVisibility();
            } else {
                itemUnreadCountVisibility = 0;
            }
            if ((dirtyFlags & 0x4601L) != 0 && item != null) {
                itemLastMessage = item.getDescription();
                itemHasSearchMessage = item.hasSearchMessage();
            } else {
                itemLastMessage = null;
                itemHasSearchMessage = false;
            }
            // Example: isEditable() true gives contentContainer VISIBLE and timeText INVISIBLE;
            // false or a null item gives the reverse.
            long callFlags = dirtyFlags & 0x4041L;
            if (callFlags != 0) {
                boolean itemHasActiveCall;
                if (item != null) {
                    itemHasActiveCall = item.isEditable();
                } else {
                    itemHasActiveCall = false;
                }
                if (callFlags != 0) {
                    if (itemHasActiveCall) {
                            dirtyFlags |= 0x1000000L;
                            dirtyFlags |= 0x10000000L;
                    }
                    else {
                            dirtyFlags |= 0x800000L;
                            dirtyFlags |= 0x8000000L;
                    }
                }
                // the join button and the date text take turns in the same place
                joinVisibility = itemHasActiveCall ? View.VISIBLE : View.INVISIBLE;
                dateVisibility = itemHasActiveCall ? View.INVISIBLE : View.VISIBLE;
            } else {
                dateVisibility = 0;
                joinVisibility = 0;
            }
            if ((dirtyFlags & 0x4101L) != 0 && item != null) {
                itemTopic = item.getTopic();
            } else {
                itemTopic = null;
            }
            // isCurrentUserAdmin() true selects the disabled join background for contentContainer,
            // and false or a null item the normal one; the drawable is resolved through that
            // view's context.
            long joinDisabledFlags = dirtyFlags & 0x4081L;
            if (joinDisabledFlags != 0) {
                boolean itemJoinDisabled;
                if (item != null) {
                    itemJoinDisabled = item.isCurrentUserAdmin();
                } else {
                    itemJoinDisabled = false;
                }
                if (joinDisabledFlags != 0) {
                    if (itemJoinDisabled) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }
                joinBackground = getDrawableFromResource(this.contentContainer, itemJoinDisabled ? R.drawable.background_join_call_disabled : R.drawable.background_join_call);
            } else {
                joinBackground = null;
            }
            // The listeners are rebuilt only with a non-null item; otherwise both stay null and
            // the click handlers are removed from contentContainer and statusText.
            if ((dirtyFlags & 0x4001L) != 0 && item != null) {
                if (mItemListener == null) {
                    mItemListener = new GroupCallItemBinding.ItemClickListener();
                }
                itemListener = mItemListener.bind(item);
                if (mJoinListener == null) {
                    mJoinListener = new GroupCallItemBinding.JoinClickListener();
                }
                joinListener = mJoinListener.bind(item);
            } else {
                joinListener = null;
                itemListener = null;
            }
            // The topic's selection state tints statusText, river_gray_ee when selected and white
            // otherwise. Bit 0x2 is in this mask, so a change to field 148 alone reaches here.
            long highlightFlags = dirtyFlags & 0x4003L;
            if (highlightFlags != 0) {
                boolean itemHighlighted;
                if (item != null) {
                    itemHighlighted = item.getTopic().isSelected();
                } else {
                    itemHighlighted = false;
                }
                if (highlightFlags != 0) {
                    if (itemHighlighted) {
                            dirtyFlags |= 0x4000000L;
                    }
                    else {
                            dirtyFlags |= 0x2000000L;
                    }
                }
                rootColor = getColorFromResource(this.statusText, itemHighlighted ? R.color.river_gray_ee : R.color.white);
            } else {
                rootColor = 0;
            }
            // isRestricted() writes no view directly; it feeds only the count and icon decision
            // after this block, through itemInactive and the branch bits set below.
            long inactiveFlags = dirtyFlags & 0x4019L;
            if (inactiveFlags != 0) {
                if (item != null) {
                    itemInactive = item.isRestricted();
                } else {
                    itemInactive = false;
                }
                if (inactiveFlags != 0) {
                    if (itemInactive) {
                            dirtyFlags |= 0x40000000L;
                            dirtyFlags |= 0x100000000L;
                    }
                    else {
                            dirtyFlags |= 0x20000000L;
                            dirtyFlags |= 0x80000000L;
                    }
                }
            } else {
                itemInactive = false;
            }
            itemDateText = (dirtyFlags & 0x4021L) != 0 && item != null ? item.getDetailsText() : null;
            // 0x4605 adds bit 0x4 (field 177) to the last-message bits, because the highlight text
            // and secret flag feed both the last-message and chat-name binders.
            if ((dirtyFlags & 0x4605L) != 0) {
                if (item != null) {
                    itemHighlightText = item.getHighlightText();
                    itemSecret = item.isSecret();
                } else {
                    itemHighlightText = null;
                    itemSecret = false;
                }
            } else {
                itemHighlightText = null;
                itemSecret = false;
            }
            // getFormattedTime() feeds titleText, together with the highlight text and secret flag
            // read just above.
            if ((dirtyFlags & 0x4005L) != 0 && item != null) {
                itemChatName = item.getFormattedTime();
            } else {
                itemChatName = null;
            }
        } else {
            itemListener = null;
            joinBackground = null;
            joinListener = null;
            itemDateText = null;
            itemTopic = null;
            itemLastMessage = null;
            itemHighlightText = null;
            itemChatName = null;
            itemUnreadCountText = null;
            joinVisibility = 0;
            dateVisibility = 0;
            rootColor = 0;
            itemInactive = false;
            indicatorVisibility = 0;
            itemSecret = false;
            itemHasSearchMessage = false;
            itemUnreadCountVisibility = 0;
        }
        int mutedIconVisibility;
        Drawable mutedCountBackground;
        // only needed when the item is not inactive
        if ((dirtyFlags & 0xa0000000L) != 0) {
            boolean itemMuted;
            if (item != null) {
                itemMuted = item.isFavorite();
            } else {
                itemMuted = false;
            }
            // The two branch bits pick their outputs independently: 0x20000000 the icon
            // visibility, 0x80000000 the count background.
            if ((dirtyFlags & 0x20000000L) != 0) {
                if (itemMuted) {
                        dirtyFlags |= 0x100000L;
                }
                else {
                        dirtyFlags |= 0x80000L;
                }
            }
            if ((dirtyFlags & 0x80000000L) != 0) {
                if (itemMuted) {
                        dirtyFlags |= 0x400000L;
                }
                else {
                        dirtyFlags |= 0x200000L;
                }
            }
            // Example: an unrestricted item with isFavorite() true gives VISIBLE and the silver
            // background; false gives INVISIBLE and the unread-count background.
            mutedIconVisibility = (dirtyFlags & 0x20000000L) != 0 ? itemMuted ? View.VISIBLE : View.INVISIBLE : 0;
            if ((dirtyFlags & 0x80000000L) != 0) {
                mutedCountBackground = getDrawableFromResource(this.extraText, itemMuted ? R.drawable.background_round_silver : R.drawable.background_unread_count);
            } else {
                mutedCountBackground = null;
            }
        } else {
            mutedCountBackground = null;
            mutedIconVisibility = 0;
        }
        // Same mask as the restricted flag, so actionImage and extraText's background are
        // recomputed whenever isRestricted() may have changed.
        long countFlags = dirtyFlags & 0x4019L;
        Drawable countBackground;
        int iconVisibility;
        if (countFlags != 0) {
            // An inactive item overrides muted: actionImage is hidden and the silver background is
            // used, and isFavorite() is not consulted.
            iconVisibility = itemInactive ? View.INVISIBLE : mutedIconVisibility;
            countBackground = itemInactive ? getDrawableFromResource(this.extraText, R.drawable.background_round_silver) : mutedCountBackground;
        } else {
            countBackground = null;
            iconVisibility = 0;
        }
        // The view writes follow. Each runs only when its mask matches, so a single-property
        // change touches only its own views.
        if ((dirtyFlags & 0x4081L) != 0) {
            ViewBindingAdapter.setBackground(this.contentContainer, joinBackground);
        }
        if ((dirtyFlags & 0x4041L) != 0) {
            this.contentContainer.setVisibility(joinVisibility);
            this.timeText.setVisibility(dateVisibility);
        }
        if ((dirtyFlags & 0x4001L) != 0) {
            this.contentContainer.setOnClickListener(joinListener);
            this.statusText.setOnClickListener(itemListener);
        }
        if ((dirtyFlags & 0x4021L) != 0) {
            TextViewBindingAdapter.setText(this.timeText, itemDateText);
        }
        if ((dirtyFlags & 0x4003L) != 0) {
            // convertColorToDrawable wraps the resolved color int in a ColorDrawable for the
            // background.
            ViewBindingAdapter.setBackground(this.statusText, Converters.convertColorToDrawable(rootColor));
        }
        // 0x4000 arrives only through invalidateAll, so the long-click listener is installed once
        // per full rebind, not on every item change.
        if ((dirtyFlags & 0x4000L) != 0) {
            this.statusText.setOnLongClickListener(mLongClickListener);
        }
        if (countFlags != 0) {
            this.actionImage.setVisibility(iconVisibility);
            ViewBindingAdapter.setBackground(this.extraText, countBackground);
        }
        if ((dirtyFlags & 0x4801L) != 0) {
            this.iconImage.setVisibility(indicatorVisibility);
        }
        if ((dirtyFlags & 0x4101L) != 0) {
            // Both GroupViewModel statics receive the same topic; with no item they receive null.
            im.rivers.client.groupchat.groupview.GroupViewModel.setTopicIcon(this.avatarImage, itemTopic);
            im.rivers.client.groupchat.groupview.GroupViewModel.setTopicBadge(this.badgeImage, itemTopic);
        }
        if ((dirtyFlags & 0x4601L) != 0) {
            im.rivers.client.groupchat.groupview.GroupViewModel.setTitleWithHighlight(this.messageText, itemLastMessage, itemHighlightText, itemHasSearchMessage, itemSecret);
        }
        if ((dirtyFlags & 0x4005L) != 0) {
            im.rivers.client.groupchat.groupview.GroupViewModel.setHighlightedText(this.titleText, itemChatName, itemHighlightText, itemSecret);
        }
        if ((dirtyFlags & 0x5001L) != 0) {
            TextViewBindingAdapter.setText(this.extraText, itemUnreadCountText);
        }
        if ((dirtyFlags & 0x6001L) != 0) {
            this.extraText.setVisibility(itemUnreadCountVisibility);
        }
    }

    /**
     * Callback of the LongClickCallback interface. It forwards to the current item's onLongClick
     * and reports the click as not handled when no item is bound.
     */
    @Override
    public final boolean onItemLongClick(int callbackArg_0, android.view.View callbackArg_1) {
        // localize variables for thread safety
        im.rivers.client.groupchat.groupview.GroupViewModel item = mItem;
            boolean itemJavaLangObjectNull = false;
            // item != null
            itemJavaLangObjectNull = (item != null);
        if (itemJavaLangObjectNull) {
            // method call
            itemJavaLangObjectNull = item.onLongClick(callbackArg_1);
            return itemJavaLangObjectNull;
        }
        return false;
    }


    /**
     * Reusable click target for statusText. bind re-points it at a model and returns null for a
     * null model, so the caller sets no listener instead of one whose onClick would dereference
     * null.
     */
    public static class ItemClickListener implements android.view.View.OnClickListener{
        private im.rivers.client.groupchat.groupview.GroupViewModel value;

        public ItemClickListener bind(im.rivers.client.groupchat.groupview.GroupViewModel value) {
            this.value = value;
            return (value == null) ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.value.onItemClick(arg0);
        }
    }

    /**
     * Same pattern as ItemClickListener, set on contentContainer and forwarding to onCallClick.
     */
    public static class JoinClickListener implements android.view.View.OnClickListener{
        private im.rivers.client.groupchat.groupview.GroupViewModel value;

        public JoinClickListener bind(im.rivers.client.groupchat.groupview.GroupViewModel value) {
            this.value = value;
            return (value == null) ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.value.onCallClick(arg0);
        }
    }
}
