/*
 * Binds one TopicMemberViewModel to a member row and keeps the row in step with the model's
 * property changes. setMember registers the model as observed field 0 and marks it dirty.
 * onChangeMember turns each property change into one bit of mDirtyFlags. executeBindings takes
 * those bits and rewrites only the views whose mask matches. The two nested listeners are created
 * lazily, reused across passes and carry the current model to avatar and badge clicks.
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

import im.rivers.client.R;
import im.rivers.client.common.RoundedImageView;
import im.rivers.client.groupchat.groupview.GroupMemberViewModel;
import im.rivers.client.groupchat.topic.TopicMemberViewModel;
import im.rivers.client.taskulu.timeline.util.ContactAvatarViewModel;

public class MemberItemBinding2 extends MemberItemBaseBinding {
    
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Index 8 of the mapped view array is found by the id image_container, and the other indices
     * come from the layout's binding tags.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final LinearLayout mContainer;
    private final ImageView mIconA;
    private final ImageView mIconB;
    private PrimaryClickListener mPrimaryListener;
    private SecondaryClickListener mSecondaryListener;
    /**
     * Starts at -1 with every bit set, but the constructor's invalidateAll narrows it to 64. The
     * bits are: 1 for the model being set or all its properties changing, 2 for property 140, 4
     * for 42, 8 for 12, 16 for 144, 32 for 40 and 64 for a full rebind.
     */
    private long mDirtyFlags = -1L;

    static {
        
        sViewsWithIds.put(R.id.image_container, 8);
    }

    public MemberItemBinding2(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 9, sIncludes, sViewsWithIds));
    }

    
    private MemberItemBinding2(DataBindingComponent bindingComponent, View view, Object[] objArr) {
        // Passes 1 as the local field count because only the model is observed. objArr[8] is the
        // image_container view and objArr[1] the avatar.
        super(bindingComponent, view, 1, (TextView) objArr[6], (TextView) objArr[4], (TextView) objArr[5], (RelativeLayout) objArr[8], (ImageView) objArr[7], (RoundedImageView) objArr[1]);
        this.mNameView.setTag(null);
        this.mSubtitleView.setTag(null);
        this.mTimeView.setTag(null);
        this.mContainer = (LinearLayout) objArr[0];
        this.mContainer.setTag(null);
        this.mIconA = (ImageView) objArr[2];
        this.mIconA.setTag(null);
        this.mIconB = (ImageView) objArr[3];
        this.mIconB.setTag(null);
        this.mAvatarBadge.setTag(null);
        this.mAvatar.setTag(null);
        setRootTag(view);
        // With no model yet, the first pass writes null texts and listeners, shows mAvatarBadge,
        // hides mIconA and loads the avatar with a null url and drawable.
        invalidateAll();
    }

    
    @Override 
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 64L;
        }
        requestRebind();
    }

    
    @Override 
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, including one set while a pass is running, means a rebind is still
            // owed.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void setMember(TopicMemberViewModel topicMemberViewModel) {
        // Moves the field 0 observer to the new model, so the old model's property changes stop
        // reaching onFieldChange.
        updateRegistration(0, topicMemberViewModel);
        this.mMember = topicMemberViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only variable id 7 is accepted, and any other id returns false. A value of the wrong
        // type fails the cast.
        if (7 == variableId) {
            setMember((TopicMemberViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override 
    protected boolean onFieldChange(int i, Object obj, int i2) {
        switch (i) {
            case 0:
                return onChangeMember((TopicMemberViewModel) obj, i2);
            default:
                return false;
        }
    }

    private boolean onChangeMember(TopicMemberViewModel topicMemberViewModel, int i) {
        // Property id 0 means all properties changed and sets bit 1, which every mask in
        // executeBindings includes. Each other known id sets its own bit. An unknown id returns
        // false and marks nothing.
        if (i == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        } else if (i == 140) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        } else if (i == 42) {
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
            return true;
        } else if (i == 12) {
            synchronized (this) {
                this.mDirtyFlags |= 8;
            }
            return true;
        } else if (i == 144) {
            synchronized (this) {
                this.mDirtyFlags |= 16;
            }
            return true;
        } else if (i != 40) {
            return false;
        } else {
            synchronized (this) {
                this.mDirtyFlags |= 32;
            }
            return true;
        }
    }

    @Override
    protected void executeBindings() {
        long j;
        synchronized (this) {
            // The flags are copied and cleared in one locked step, so a change that arrives during
            // this pass sets fresh bits for the next pass instead of being lost.
            j = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        TopicMemberViewModel topicMemberViewModel = this.mMember;
        int newVisibility = 0;
        PrimaryClickListener primaryClickListener;
        SecondaryClickListener secondaryClickListener;
        int badgeVisibility;
        int roleBadge;
        String timeLabel;
        String name;
        String avatarUrl;
        String roleLabel;
        Drawable avatarDrawable;
        // 127 covers bits 1 through 64, and if none is set no view below is touched.
        if ((127 & j) != 0) {
            // Each mask is 64 plus 1 plus at most one property bit: 73 adds 8, 65 none, 97 adds
            // 32, 69 adds 4, 67 adds 2 and 81 adds 16. For example, a change to property 144 sets
            // only 16, so only the 81 mask matches and only mTimeView is rewritten.
            if ((j & 73) != 0 && topicMemberViewModel != null) {
                roleBadge = topicMemberViewModel.getRoleBadge();
            } else {
                roleBadge = 0;
            }
            long memberFlags = j & 65;
            if (memberFlags != 0) {
                boolean z;
                if (topicMemberViewModel != null) {
                    name = topicMemberViewModel.getName();
                    // Created on first use and kept, then pointed at the current model on each
                    // pass with bit 1 or 64 set.
                    PrimaryClickListener primaryClickListener2 = this.mPrimaryListener;
                    if (primaryClickListener2 == null) {
                        primaryClickListener2 = new PrimaryClickListener();
                        this.mPrimaryListener = primaryClickListener2;
                    }
                    primaryClickListener = primaryClickListener2.setMember(topicMemberViewModel);
                    z = topicMemberViewModel.isBadgeHidden();
                    SecondaryClickListener secondaryClickListener2 = this.mSecondaryListener;
                    if (secondaryClickListener2 == null) {
                        secondaryClickListener2 = new SecondaryClickListener();
                        this.mSecondaryListener = secondaryClickListener2;
                    }
                    secondaryClickListener = secondaryClickListener2.setMember(topicMemberViewModel);
                } else {
                    primaryClickListener = null;
                    secondaryClickListener = null;
                    name = null;
                    z = false;
                }
                if (memberFlags != 0) {
                    if (z) {
                        j |= 256;
                    } else {
                        j |= 128;
                    }
                }
                // 8 is View.GONE and 0 is View.VISIBLE, so the badge hides when isBadgeHidden is
                // true.
                badgeVisibility = z ? 8 : 0;
            } else {
                primaryClickListener = null;
                secondaryClickListener = null;
                name = null;
                badgeVisibility = 0;
            }
            if ((j & 97) != 0 && topicMemberViewModel != null) {
                roleLabel = topicMemberViewModel.getRoleLabel();
            } else {
                roleLabel = null;
            }
            long newFlags = j & 69;
            if (newFlags != 0) {
                boolean isNew;
                if (topicMemberViewModel != null) {
                    isNew = topicMemberViewModel.isNew();
                } else {
                    isNew = false;
                }
                if (newFlags != 0) {
                    if (isNew) {
                        j |= 1024;
                    } else {
                        j |= 512;
                    }
                }
                // mIconA is shown only for a new member; with no model, isNew is false, so it is
                // hidden.
                if (!isNew) {
                    newVisibility = 8;
                }
            }
            if ((j & 67) != 0 && topicMemberViewModel != null) {
                avatarUrl = topicMemberViewModel.getAvatarUrl();
                avatarDrawable = topicMemberViewModel.getAvatarDrawable();
            } else {
                avatarUrl = null;
                avatarDrawable = null;
            }
            if ((j & 81) != 0 && topicMemberViewModel != null) {
                timeLabel = topicMemberViewModel.getTimeLabel();
            } else {
                timeLabel = null;
            }
        } else {
            roleLabel = null;
            name = null;
            primaryClickListener = null;
            timeLabel = null;
            secondaryClickListener = null;
            avatarUrl = null;
            avatarDrawable = null;
            newVisibility = 0;
            badgeVisibility = 0;
            roleBadge = 0;
        }
        // mNameView takes the role label and mSubtitleView the member name, and each gets null
        // when no model is bound.
        if ((j & 97) != 0) {
            TextViewBindingAdapter.setText(this.mNameView, roleLabel);
        }
        if ((65 & j) != 0) {
            TextViewBindingAdapter.setText(this.mSubtitleView, name);
            this.mAvatarBadge.setVisibility(badgeVisibility);
            this.mAvatarBadge.setOnClickListener(secondaryClickListener);
            this.mAvatar.setOnClickListener(primaryClickListener);
        }
        if ((j & 81) != 0) {
            TextViewBindingAdapter.setText(this.mTimeView, timeLabel);
        }
        if ((69 & j) != 0) {
            this.mIconA.setVisibility(newVisibility);
        }
        if ((j & 73) != 0) {
            GroupMemberViewModel.setBadge(this.mIconB, roleBadge);
        }
        if ((j & 67) != 0) {
            // Url and drawable are read together under mask 67, so a property 140 change refreshes
            // both at once.
            ContactAvatarViewModel.loadAvatar(this.mAvatar, avatarUrl, avatarDrawable);
        }
    }

    /**
     * Attached to mAvatarBadge. A click calls showMenu on the stored model, passing the clicked
     * view.
     */
    public static class SecondaryClickListener implements View.OnClickListener {
        private TopicMemberViewModel mMember;

        public SecondaryClickListener setMember(TopicMemberViewModel topicMemberViewModel) {
            this.mMember = topicMemberViewModel;
            // Returning null for a null model lets executeBindings pass the result straight to
            // setOnClickListener and clear the handler, so onClick is never reached with a null
            // model from this binding.
            return topicMemberViewModel == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            this.mMember.showMenu(view);
        }
    }

    /**
     * Attached to mAvatar. A click calls onAvatarClick on the stored model, passing the clicked
     * view.
     */
    public static class PrimaryClickListener implements View.OnClickListener {
        private TopicMemberViewModel mMember;

        public PrimaryClickListener setMember(TopicMemberViewModel topicMemberViewModel) {
            this.mMember = topicMemberViewModel;
            return topicMemberViewModel == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            this.mMember.onAvatarClick(view);
        }
    }
}
