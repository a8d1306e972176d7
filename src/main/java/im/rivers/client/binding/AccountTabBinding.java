/*
 * Wires the account tab screen to an AccountProfileViewModel. setAccount() or setVariable() stores
 * the model, registers it for change callbacks and marks it dirty. Later, executeBindings() hands
 * one shared click listener to five tabs and passes the model to both AccountBinding includes. The
 * static tables decide which slot of the bindings array each view or include fills, and the
 * private constructor casts those slots into fields. Pending work lives in mDirtyFlags, which is
 * read and cleared under the object's lock, so a change that arrives during a rebind sets bits for
 * the next pass instead of being lost.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import im.rivers.client.R;
import im.rivers.client.account.AccountProfileViewModel;

/**
 * Binds the account tab layout to an AccountProfileViewModel and passes the model on to two
 * included profile rows. Dirty bits: 0x1 is the model, 0x2 is the profileRow include, and 0x4 is a
 * full rebind requested by invalidateAll().
 */
public class AccountTabBinding extends AccountMenuBinding  {

    /**
     * Sized 17 like the bindings array. Each setIncludes entry names the parent slot (7 or 1), the
     * slot its nested binding fills (9 or 8) and the layout to inflate. Slot 9 is the include
     * passed to the superclass, and slot 8 becomes profileRow.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        includes = new ViewDataBinding.IncludedLayouts(17);
        includes.setIncludes(7, new String[] {"account_tab_profile_row"},
                new int[] {9}, new int[] {R.layout.account_tab_profile_row});
        includes.setIncludes(1, new String[] {"account_tab_profile_row"},
                new int[] {8}, new int[] {R.layout.account_tab_profile_row});
        // Views matched by id rather than by tag take slots 10 to 16. Because 16 is the highest
        // slot, 17 is passed as the array size.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.toolbar, 10);
        viewsWithIds.put(R.id.app_title, 11);
        viewsWithIds.put(R.id.tv_version, 12);
        viewsWithIds.put(R.id.tooltip_layout, 13);
        viewsWithIds.put(R.id.edit_profile_tooltip_layout, 14);
        viewsWithIds.put(R.id.edit_profile_tooltip, 15);
        viewsWithIds.put(R.id.close_toolTip, 16);
    }
    // views
    @NonNull
    private final RelativeLayout tooltipContainer;
    @NonNull
    private final LinearLayout editProfileContainer;
    /**
     * Slot 8, nested under slot 1. Unlike the include in slot 9, it is held by this class, and
     * executeBindings() hands it the model directly.
     */
    @NonNull
    private final AccountBinding profileRow;
    // listeners
    private AccountTabClickListener clickListener;

    /**
     * mapBindings() walks the inflated root and fills a 17-slot array from both tables, and the
     * private constructor then casts each slot.
     */
    public AccountTabBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, includes, viewsWithIds));
    }
    private AccountTabBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are 2 local fields: 0 is the view model and 1 is profileRow, matching the switch
        // in onFieldChange(int, Object, int). Every cast must use the slot given in the tables above; for
        // example, slot 11 is R.id.app_title.
        super(bindingComponent, root, 2
                , (im.rivers.client.account.AccountTabMenuView) bindings[3]
                , (android.widget.TextView) bindings[11]
                , (android.widget.ImageView) bindings[16]
                , (android.widget.LinearLayout) bindings[15]
                , (android.widget.LinearLayout) bindings[14]
                , (im.rivers.client.account.AccountTabMenuView) bindings[5]
                , (AccountBinding) bindings[9]
                , (android.widget.LinearLayout) bindings[7]
                , (im.rivers.client.account.AccountTabMenuView) bindings[6]
                , (im.rivers.client.account.AccountTabMenuView) bindings[2]
                , (im.rivers.client.account.AccountTabMenuView) bindings[4]
                , (androidx.appcompat.widget.Toolbar) bindings[10]
                , (android.widget.RelativeLayout) bindings[13]
                , (android.widget.TextView) bindings[12]
        );
        this.profileTab.setTag(null);
        this.followingTab.setTag(null);
        this.bottomLayout.setTag(null);
        this.postsTab.setTag(null);
        this.likesTab.setTag(null);
        this.tooltipContainer = (RelativeLayout) bindings[0];
        this.tooltipContainer.setTag(null);
        this.editProfileContainer = (LinearLayout) bindings[1];
        this.editProfileContainer.setTag(null);
        this.profileRow = (AccountBinding) bindings[8];
        // profileRow is a nested binding rather than a view, so it goes to setContainedBinding() instead of having
        // its tag cleared.
        setContainedBinding(this.profileRow);
        this.settingsTab.setTag(null);
        // setRootTag() and invalidateAll() come after every field is assigned, because
        // invalidateAll() calls into profileRow, which is set only a few lines earlier.
        setRootTag(root);
        invalidateAll();
    }
    /**
     * Replaces all flags with 0x4 alone, then sends the same rebind request into both includes
     * before calling requestRebind().
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning instead of OR-ing drops any pending 0x1 or 0x2. For example, flags of
                // 0x3 become 0x4, which still passes the 0x5 test in executeBindings().
                mDirtyFlags = 0x4L;
        }
        profileRow.invalidateAll();
        headerView.invalidateAll();
        requestRebind();
    }
    /**
     * Checks its own flags under the lock first, then each include in turn. A clean parent with a
     * dirty include still reports true.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (profileRow.hasPendingBindings()) {
            return true;
        }
        if (headerView.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    /**
     * Registration comes first, so the new model becomes the observable at local field 0, and the
     * field is stored before 0x1 is set, so the next executeBindings() reads it. 85 is the same id
     * that setVariable() accepts. With null, the next bind clears every tab's click listener and
     * passes null to both includes.
     */
    @Override
    public void setAccount(@Nullable AccountProfileViewModel account) {
        updateRegistration(0, account);
        this.account = account;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(85);
        super.requestRebind();
    }
    /**
     * Only id 85 is accepted. Any other id returns false and leaves every field unchanged.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (85 == variableId) {
            setAccount((AccountProfileViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Routes a change callback by local field slot. An unknown slot returns false, so no bit is
     * set.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((AccountProfileViewModel) object, fieldId);
            case 1 :
                return onChangeProfileRow((AccountBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Only property id 0 counts. It sets the same 0x1 bit that setAccount() sets, so the next bind
     * re-applies the model; any other property id returns false.
     */
    private boolean onChangeViewModel(AccountProfileViewModel viewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x2 for property id 0 of the include. executeBindings() tests only 0x5, so this bit on its own
     * re-applies none of the setters there.
     */
    private boolean onChangeProfileRow(AccountBinding ProfileRow, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes a snapshot and clears it under the lock, so bits set while the setters below run
        // stay in mDirtyFlags for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AccountProfileViewModel account = this.account;
        AccountTabClickListener clickListenerAndroidViewViewOnClickListener = null;

        // 0x5 covers the model bit and the full-rebind bit. For example, after setAccount() the
        // flags are 0x1, and 0x1 & 0x5 = 0x1, so the listener and model are re-applied.
        if ((dirtyFlags & 0x5L) != 0) {



                // With no model the listener stays null, so every tab below is given a null
                // listener.
                if (account != null) {
                    // read clickListener::setViewModel

                        if (clickListener == null) {
                            clickListener = new AccountTabClickListener();
                        }
                        // For a non-null model setViewModel() returns the listener itself, so all
                        // five tabs share one instance.
                        clickListenerAndroidViewViewOnClickListener = clickListener.setViewModel(account);
                }
        }
        // batch finished
        if ((dirtyFlags & 0x5L) != 0) {

            this.profileTab.setOnClickListener(clickListenerAndroidViewViewOnClickListener);
            this.followingTab.setOnClickListener(clickListenerAndroidViewViewOnClickListener);
            this.headerView.setAccount(account);
            this.postsTab.setOnClickListener(clickListenerAndroidViewViewOnClickListener);
            this.likesTab.setOnClickListener(clickListenerAndroidViewViewOnClickListener);
            this.profileRow.setAccount(account);
            this.settingsTab.setOnClickListener(clickListenerAndroidViewViewOnClickListener);
        }
        // Both includes flush their own pending bindings on every pass, whether or not this
        // binding's bits matched 0x5.
        executeBindingsOn(this.profileRow);
        executeBindingsOn(this.headerView);
    }
    /* Dirty flags tracking pending bindings */
    private long mDirtyFlags = -1L;
    /**
     * Forwards each click, along with the clicked view, to the stored model's onClick(), which is
     * how one instance serves every tab.
     */
    public static class AccountTabClickListener implements android.view.View.OnClickListener{

        private AccountProfileViewModel viewModel;
        /**
         * The model is overwritten even when it is null. The null return makes executeBindings()
         * pass null to the tabs instead of this instance.
         */
        public AccountTabClickListener setViewModel(@Nullable AccountProfileViewModel viewModel) {
            this.viewModel = viewModel;
            return (viewModel == null) ? null : this;
        }
        @Override
        public void onClick(View arg0) {

                this.viewModel.onClick(arg0);

        }
    }
}
