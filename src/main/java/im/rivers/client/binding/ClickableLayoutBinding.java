/*
 * Binds one clickable LinearLayout to a CreateFirstCubeClickListener state: the state's grid item
 * width and height size the layout, and taps are forwarded to its onGroupClick. Setting the state,
 * or a change the state reports, sets a dirty bit. executeBindings then reads and clears the bits
 * under the object lock and applies size and listener in one pass. The state is observable local
 * field 0, which is why the base constructor receives a field count of 1.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.roster.CreateFirstCubeClickListener;

public class ClickableLayoutBinding extends OnboardingStateBindingBase {

    /**
     * Nothing is included and no id-only views exist, so the root is the single mapped view.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final LinearLayout rootLayout;
    private ClickableLayoutBinding.ClickListener clickListener;

    // System fields
    private long dirtyFlags = -1;

    public ClickableLayoutBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private ClickableLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
        );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Queues a full first pass, so even with no state ever set the layout gets size 0 by 0 and
        // no click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 means rebind all and 0x1 means the state changed; assigning also drops the
            // initial -1, which had every bit set.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setState(@Nullable im.rivers.client.roster.CreateFirstCubeClickListener state) {
        // Registers the state as observable local field 0, so its property changes reach
        // onFieldChange.
        updateRegistration(0, state);
        this.state = state;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        // 130 is the same variable id that setVariable accepts for this state.
        notifyPropertyChanged(130);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (130 == variableId) {
            setState((im.rivers.client.roster.CreateFirstCubeClickListener) variable);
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
                return onChangeViewModel((CreateFirstCubeClickListener) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(CreateFirstCubeClickListener ViewModel, int fieldId) {
        switch (fieldId) {
            // Only property id 0 marks the state dirty, and the true result tells the caller a
            // rebind is needed; any other id is ignored.
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Clearing under the writers' lock means a change made during this pass leaves a fresh
            // bit for the next one.
            this.dirtyFlags = 0;
        }
        // With no state, sizes stay 0 and the listener stays null, so the layout loses its click
        // handler and gets 0 by 0.
        int gridItemSize = 0;
        int gridItemHeight = 0;
        im.rivers.client.roster.CreateFirstCubeClickListener ViewModel = state;
        ClickableLayoutBinding.ClickListener ViewModelOnClickAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0x3L) != 0) {



            if (ViewModel != null) {
                // read ViewModel.gridItemSize
                gridItemSize = ViewModel.getGridItemSize();
                // read ViewModel.gridItemHeight
                gridItemHeight = ViewModel.getGridItemHeight();
            }

            if (ViewModel != null) {

                // One listener is made lazily and reused; bind only swaps the state it forwards
                // to.
                if (clickListener == null) {
                    clickListener = new ClickableLayoutBinding.ClickListener();
                }
                ViewModelOnClickAndroidViewViewOnClickListener = clickListener.bind(ViewModel);
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.rootLayout.setOnClickListener(ViewModelOnClickAndroidViewViewOnClickListener);
            im.rivers.client.roster.ContactViewModel.setViewSize(this.rootLayout, gridItemSize, gridItemHeight);
        }
    }
    // Listener Stub Implementations

    public static class ClickListener implements View.OnClickListener {
        /**
         * bind returns null for a null state, so no listener is installed for it.
         */
        private CreateFirstCubeClickListener value;

        public im.rivers.client.binding.ClickableLayoutBinding.ClickListener bind(CreateFirstCubeClickListener value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.value.onGroupClick(arg0);
        }
    }

}
