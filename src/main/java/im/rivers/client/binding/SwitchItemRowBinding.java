/*
 * Binds a NotificationItem to a settings row: the title and text color go to the label, the
 * switch's checked state follows isOff(), the switch is shown only when the item is toggleable,
 * and a click anywhere on the row is forwarded to the item. Each observed property sets its own
 * dirty bit, so executeBindings updates only the views that depend on what changed. A new view
 * model, or invalidateAll, updates them all. Flags are read and cleared under the lock before any
 * view is touched.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import im.rivers.client.alert.NotificationItem;

public class SwitchItemRowBinding extends SwitchItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final FrameLayout rootLayout;
    /**
     * Kept across passes and re-pointed at the current view model by withViewModel, so a new model
     * does not allocate a new listener.
     */
    private SwitchItemRowBinding.SwitchClickListener listener;

    /**
     * Bits: 1 for a new model or whole-object change, 2 for property 98, 4 for property 160, 8 for
     * property 22, 16 for property 58, 32 for a full rebind.
     */
    private long mDirtyFlags = -1L;

    public SwitchItemRowBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private SwitchItemRowBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (SwitchCompat) bindings[2], (TextView) bindings[1]);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.switchButton.setTag(null);
        this.label.setTag(null);
        setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 32 is the full-rebind bit; it falls inside every mask below (33, 35, 37, 41, 49), so
            // the next pass writes every view.
            this.mDirtyFlags = 32;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable NotificationItem viewModel) {
        // Registers the model as local field 0, so its property changes reach onViewModelChange.
        this.updateRegistration(0, viewModel);
        this.viewModel = viewModel;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        this.notifyPropertyChanged(16);

        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only variable id 16 is accepted; any other id returns false.
        if (16 == variableId) {
            setViewModel((NotificationItem) variable);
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
                return this.onViewModelChange((NotificationItem) object, fieldId);
            default:
                return false;
        }
    }

    // each observed property of the view model marks its own dirty bit
    private boolean onViewModelChange(NotificationItem viewModel, int fieldId) {
        // Property ids not listed here return false, so their changes cause no rebind.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        } else if (fieldId == 98) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        } else if (fieldId == 160) {
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
            return true;
        } else if (fieldId == 22) {
            synchronized (this) {
                this.mDirtyFlags |= 8;
            }
            return true;
        } else if (fieldId == 58) {
            synchronized (this) {
                this.mDirtyFlags |= 16;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }


        NotificationItem viewModel = this.viewModel;
        SwitchItemRowBinding.SwitchClickListener userItemClickCtjNotificationsItemAndroidViewViewOnClickListener = null;
        int textViewTextColor = 0;
        String labelText = null;
        int switchButtonVisibility = 0;
        boolean switchButtonChecked = false;

        if ((dirtyFlags & 63) != 0L) {
            // Mask 33 (bit 1 or bit 32): the click listener depends only on which model is bound.
            if ((dirtyFlags & 33) != 0L) {
                if (viewModel != null) {
                    SwitchClickListener userItemClickCtjNotificationsItemAndroidViewViewOnClickListener1 = this.listener;
                    if (userItemClickCtjNotificationsItemAndroidViewViewOnClickListener1 == null) {
                        userItemClickCtjNotificationsItemAndroidViewViewOnClickListener1 = new SwitchClickListener();
                        this.listener = userItemClickCtjNotificationsItemAndroidViewViewOnClickListener1;
                    }

                    userItemClickCtjNotificationsItemAndroidViewViewOnClickListener = userItemClickCtjNotificationsItemAndroidViewViewOnClickListener1.withViewModel(viewModel);
                }
            }
            // Mask 35 adds bit 2, so property 98 refreshes the title text.
            if ((dirtyFlags & 35) != 0L) {
                if (viewModel != null) {
                    labelText = viewModel.getTitle();
                }
            }
            // Mask 41 adds bit 8, so property 22 refreshes the checked state from isOff().
            if ((dirtyFlags & 41) != 0L) {
                if (viewModel != null) {
                    switchButtonChecked = viewModel.isOff();
                }
            }
            // Mask 37 adds bit 4, so property 160 refreshes the label color.
            if ((dirtyFlags & 37) != 0L) {
                if (viewModel != null) {
                    textViewTextColor = viewModel.getTextColor();
                }
            }
            // Mask 49 adds bit 16, so property 58 refreshes the switch visibility; toggleable true
            // gives VISIBLE, and false or a null model gives GONE.
            if ((dirtyFlags & 49) != 0L) {
                boolean toggleable = false;
                if (viewModel != null) {
                    toggleable = viewModel.isToggleable();
                }

                if ((dirtyFlags & 49) != 0L) {
                    if (toggleable) {
                        dirtyFlags |= 128;
                    } else {
                        dirtyFlags |= 64;
                    }
                }
                switchButtonVisibility = toggleable ? View.VISIBLE : View.GONE;
            }
        }


        if ((dirtyFlags & 33) != 0L) {
            // With a null model the listener is null, so the row loses its click handler.
            this.rootLayout.setOnClickListener(userItemClickCtjNotificationsItemAndroidViewViewOnClickListener);
        }
        // Example: only property 22 changed, so the flags are 8; 8 & 41 is 8 and the switch is
        // re-checked, while 8 & 33, 8 & 35, 8 & 37 and 8 & 49 are all 0 and the other writes are
        // skipped.
        if ((dirtyFlags & 41) != 0L) {
            CompoundButtonBindingAdapter.setChecked(this.switchButton, switchButtonChecked);
        }
        if ((dirtyFlags & 49) != 0L) {
            this.switchButton.setVisibility(switchButtonVisibility);
        }
        if ((dirtyFlags & 35) != 0L) {
            TextViewBindingAdapter.setText(this.label, labelText);
        }
        if ((dirtyFlags & 37) != 0L) {
            this.label.setTextColor(textViewTextColor);
        }
    }

    public static class SwitchClickListener implements View.OnClickListener {
        private NotificationItem viewModel;

        public SwitchItemRowBinding.SwitchClickListener withViewModel(NotificationItem viewModel) {
            this.viewModel = viewModel;
            return viewModel == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // Forwards the click, with the tapped view, to the model's onItemClick;
            // executeBindings installs the listener only for a non-null model.
            this.viewModel.onItemClick(arg0);
        }
    }
}
