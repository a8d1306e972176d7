/*
 * Binds a country-and-phone entry screen to a RegistrationInfo view model, mapping seven views out
 * of the inflated layout. setViewModel registers the model as observed field 0, sets dirty bit 0x1
 * and asks for a rebind, while invalidateAll sets bit 0x2. executeBindings copies and clears the
 * flags under the lock, then pushes the phone number, maximum length and a text watcher into
 * confirmEdit. Edits flow back two ways: CountryWatcher forwards each text change to the model,
 * and textChangedCallback writes the edited string into the model's phone number.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.adapters.TextViewBindingAdapter;

import im.rivers.client.R;
import im.rivers.client.login.RegistrationInfo;

public class CountrySelectBindingImpl extends EditNameBinding  {

    /**
     * No included layouts, so mapBindings has no nested bindings to resolve.
     */
    private static final IncludedLayouts includes = null;
    /**
     * Maps each view id to its slot in the bindings array; slots 0 and 1 are left out because the
     * root and confirmEdit are found by binding tag instead of id.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        viewsWithIds.put(R.id.toolbar, 2);
        viewsWithIds.put(R.id.app_title, 3);
        viewsWithIds.put(R.id.country, 4);
        viewsWithIds.put(R.id.country_code, 5);
        viewsWithIds.put(R.id.proceed_button, 6);
    }
    private final FrameLayout rootLayout;

    private CountrySelectBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count: one observable, the view model at local id 0.
        super(bindingComponent, root, 1, (TextView) bindings[3],
                (TextView) bindings[4], (EditText) bindings[5], (EditText) bindings[1],
                (Button) bindings[6]
                , (Toolbar) bindings[2]);
        this.rootLayout = (FrameLayout) bindings[0];
        // Clearing the tags mapBindings used keeps these views from being found again as binding
        // roots.
        this.rootLayout.setTag(null);
        this.confirmEdit.setTag(null);
        setRootTag(root);
        // Forces the first executeBindings to run even before a view model is set.
        invalidateAll();
    }
    public CountrySelectBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Seven slots: the root at 0, confirmEdit at 1, and the five ids mapped above at 2 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includes, viewsWithIds));
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x2 means rebind everything; it is inside the 0x3 mask that executeBindings
            // checks.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void setViewModel(RegistrationInfo ViewModel) {
        // Registers the new model as local field 0, so its change notifications reach
        // onFieldChange before the field is replaced.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(75);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only id 75, the id setViewModel notifies, is accepted; any other id returns false and
        // changes nothing.
        if (75 == variableId) {
            setViewModel((RegistrationInfo) variable);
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
                // Local field 0 is the registered view model; any other local id schedules no
                // rebind.
                return onModelChanged((RegistrationInfo) object, fieldId);
        }
        return false;
    }
    private boolean onModelChanged(RegistrationInfo ViewModel, int fieldId) {
        switch (fieldId) {
            // Only field id 0 sets bit 0x1 and returns true; notifications for other property ids
            // return false.
            case 0: {
                synchronized(this) {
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
        // The flags are copied and zeroed under the lock, so a change that arrives during binding
        // sets new bits and gets its own rebind.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String ViewModelPhoneNumber = null;
        int ViewModelMaxPhoneLength = 0;
        CountryWatcher callbackVarianceOfConfirmEdit = null;
        RegistrationInfo ViewModel = this.mViewModel;

        // Either bit passes the 0x3 mask, e.g. flags 0x2 after invalidateAll give 0x2 & 0x3 = 2.
        if ((dirtyFlags & 0x3L) != 0) {

                // With a null model the locals keep their defaults (null text, length 0, no
                // watcher) and are still applied below.
                if (ViewModel != null) {
                    // read ViewModel.phoneNumber
                    ViewModelPhoneNumber = ViewModel.getPhoneNumber();
                    // read ViewModel.maxPhoneLength
                    ViewModelMaxPhoneLength = ViewModel.getMaxPhoneLength();


                    // One watcher is created lazily and reused; bind only swaps the model it
                    // forwards to.
                    if (countryWatcher == null) {
                        countryWatcher = new CountryWatcher();
                    }
                    callbackVarianceOfConfirmEdit = countryWatcher.bind(ViewModel);


                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setMaxLength(this.confirmEdit, ViewModelMaxPhoneLength);
            TextViewBindingAdapter.setText(this.confirmEdit, ViewModelPhoneNumber);
            // textChangedCallback is passed as the listener that fires when the text attribute
            // changes, which is how user edits reach the model.
            TextViewBindingAdapter.setTextWatcher(this.confirmEdit, (TextViewBindingAdapter.BeforeTextChanged)null, callbackVarianceOfConfirmEdit, (TextViewBindingAdapter.AfterTextChanged)null, textChangedCallback);
        }
    }
    // Inverse Binding Event Handlers
    private InverseBindingListener textChangedCallback = new InverseBindingListener() {
        // Reads confirmEdit's current text and, when a model is set, stores it as the phone
        // number.
        @Override
        public void onChange() {
            // Pushes the edited text back into the view model
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(confirmEdit);
            RegistrationInfo ViewModel = mViewModel;
            if (ViewModel != null) {
                ViewModel.setPhoneNumber(callbackArg_0);
            }
        }
    };
    private CountryWatcher countryWatcher;

    /**
     * All bits set at first; the constructor's invalidateAll runs after this initializer and
     * replaces it with 0x2.
     */
    private long dirtyFlags = 0xffffffffffffffffL;

    public static class CountryWatcher implements TextViewBindingAdapter.OnTextChanged{
        private RegistrationInfo model;
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Relies on bind having stored a model; executeBindings only installs this watcher
            // when bind returned it for a non-null model.
            model.onTextChanged(s,start,before,count);
        }

        public CountryWatcher bind(RegistrationInfo registrationInfo) {
            model = registrationInfo;
            // Returning null for a null model makes the text adapter install no on-change watcher.
            return (registrationInfo == null) ? null : this;
        }
    }
}
