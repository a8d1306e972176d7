/*
 * Pushes the verification-code screen's two models into its views. The CounterItem drives the
 * countdown text in timerText, both text colours, and whether callMeText is enabled. The
 * RegistrationInfo drives the title, the error text in infoText, resendLayout's visibility and
 * callMeText's click handler. Setters and observed field changes only OR bits into mDirtyFlags and
 * request a rebind. executeBindings later takes the mask, calls only the getters whose bits are
 * set, and writes only the affected views. Each model has its own observed slot, 0 or 1,
 * registered in its setter.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import im.rivers.client.R;
import im.rivers.client.login.CounterItem;
import im.rivers.client.login.RegistrationInfo;

public class VerificationCodeBindingImpl extends VerificationCodeBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // These ids fill slots 6 to 15. Slots 1 to 5 are views without ids that carry bound
        // expressions, and slot 0 is the FrameLayout root.
        sViewsWithIds.put(R.id.appbar, 6);
        sViewsWithIds.put(R.id.toolbar, 7);
        sViewsWithIds.put(R.id.back_button, 8);
        sViewsWithIds.put(R.id.header_text, 9);
        sViewsWithIds.put(R.id.setting_fragment_container, 10);
        sViewsWithIds.put(R.id.codeEditText, 11);
        sViewsWithIds.put(R.id.error_layout, 12);
        sViewsWithIds.put(R.id.resend_sms, 13);
        sViewsWithIds.put(R.id.call_me, 14);
        sViewsWithIds.put(R.id.submit, 15);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout rootFrame;
    @NonNull
    private final android.widget.TextView titleText;
    // listeners
    private OnClickListenerImpl mViewModelOnSendClickedListener;

    public VerificationCodeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private VerificationCodeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observed slots: slot 0 for the code model and slot 1 for the view
        // model, matching updateRegistration and onFieldChange. callMeButton takes slot 14
        // (call_me), while callMeText takes slot 4, and callMeText is the view that gets the click
        // listener.
        super(bindingComponent, root, 2
            , (com.google.android.material.appbar.AppBarLayout) bindings[6]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[14]
            , (android.widget.EditText) bindings[11]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.Button) bindings[15]
            , (androidx.appcompat.widget.Toolbar) bindings[7]
            , (android.widget.TextView) bindings[2]
            );
        // Tags are cleared only on the root and on the views that executeBindings writes.
        this.resendLayout.setTag(null);
        this.callMeText.setTag(null);
        this.infoText.setTag(null);
        this.rootFrame = (android.widget.FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        this.timerText.setTag(null);
        this.titleText = (android.widget.TextView) bindings[1];
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is the full-refresh bit and is part of every mask in executeBindings, so
                // one pass after invalidateAll rewrites all five bound views.
                mDirtyFlags = 0x40L;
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
    public void setCodeModel(@Nullable CounterItem CodeModel) {
        // Moves observation of slot 0 to the new object, or drops it for null. Field notices from
        // the old CounterItem then no longer reach onFieldChange.
        updateRegistration(0, CodeModel);
        this.mCodeModel = CodeModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Announces the change under id 111, the same id that setVariable routes to setCodeModel.
        // It then schedules a pass, and bit 0x1 makes that pass reapply every code-model view.
        notifyPropertyChanged(111);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable RegistrationInfo ViewModel) {
        updateRegistration(1, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Follows the same pattern as setCodeModel, with id 75 and bit 0x2. That bit rebinds the
        // title, the click listener, the error text and the resend visibility.
        notifyPropertyChanged(75);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // An unknown id leaves both variables untouched and returns false.
        boolean variableSet = true;
        if (111 == variableId) {
            setCodeModel((CounterItem) variable);
        }
        else if (75 == variableId) {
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
                return onChangeCodeModel((CounterItem) object, fieldId);
            case 1 :
                return onChangeViewModel((RegistrationInfo) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCodeModel(CounterItem CodeModel, int fieldId) {
        // Field id 0 dirties every code-model view. Id 71 sets 0x4, which passes only the 0x45 and
        // 0x4d checks, so only timerText's text is rewritten. Id 158 sets 0x8, which refreshes
        // callMeText's enabled state and both text colours.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 71) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 158) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModel(RegistrationInfo ViewModel, int fieldId) {
        // Field id 0 dirties every view-model view. Id 167 sets 0x10 for the error text in
        // infoText, and id 224 sets 0x20 for the resend layout's visibility.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 167) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 224) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The mask is taken and zeroed under the lock. A change that arrives during this pass
        // therefore sets fresh bits, shows up in hasPendingBindings and is handled by a later
        // pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each model is read into a local once, so the whole pass works from one pair of
        // references.
        CounterItem codeModel = mCodeModel;
        RegistrationInfo viewModel = mViewModel;
        // The defaults stand for a null model: null text, finished false and sending false. A
        // missing model therefore clears the texts, disables callMeText and hides resendLayout.
        int viewModelSendingViewVISIBLEViewGONE = 0;
        java.lang.String codeModelFormattedTime = null;
        boolean codeModelFinished = false;
        int codeModelFinishedCallMeTextColor = 0;
        int codeModelFinishedTimerTextColor = 0;
        OnClickListenerImpl viewModelOnSendClickedListener = null;
        java.lang.CharSequence viewModelFormattedNumber = null;
        java.lang.String viewModelErrorMessage = null;

        // An outer check skips the whole code-model block when none of its bits are set. The inner
        // masks then decide which reads run. For example, when only 0x8 is set, the 0x45 check
        // fails and getFormattedTime is not called.
        if ((dirtyFlags & 0x4dL) != 0) {
            if((dirtyFlags & 0x45L) != 0) {
                if (codeModel != null) {
                    // read codeModel.formattedTime
                    codeModelFormattedTime = codeModel.getFormattedTime();
                }
            }
            if((dirtyFlags & 0x49L) != 0) {
                if (codeModel != null) {
                    // read codeModel.finished
                    codeModelFinished = codeModel.isFinished();
                }
                if((dirtyFlags & 0x49L) != 0) {
                    if(codeModelFinished) {
                            dirtyFlags |= 0x400L;
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                            dirtyFlags |= 0x800L;
                    }
                }
                // read codeModel.finished ? @color/color_0066e0 : @color/color_b2b3bd
                codeModelFinishedCallMeTextColor = codeModelFinished ? getColorFromResource(callMeText, R.color.color_0066e0) : getColorFromResource(callMeText, R.color.color_b2b3bd);
                // read codeModel.finished ? @color/color_b2b3bd : @color/color_00326e
                codeModelFinishedTimerTextColor = codeModelFinished ? getColorFromResource(timerText, R.color.color_b2b3bd) : getColorFromResource(timerText, R.color.color_00326e);
            }
        }
        if ((dirtyFlags & 0x72L) != 0) {
            if((dirtyFlags & 0x42L) != 0) {
                if (viewModel != null) {
                    // One listener object is created lazily and then reused. setValue only swaps
                    // the RegistrationInfo it forwards to, so a rebind allocates no new listener.
                    if (mViewModelOnSendClickedListener == null) {
                        mViewModelOnSendClickedListener = new OnClickListenerImpl();
                    }
                    // read viewModel::onSendClicked
                    viewModelOnSendClickedListener = mViewModelOnSendClickedListener.setValue(viewModel);
                    // read viewModel.formattedNumber
                    viewModelFormattedNumber = viewModel.getFormattedNumber();
                }
            }
            if((dirtyFlags & 0x52L) != 0) {
                if (viewModel != null) {
                    // read viewModel.errorMessage
                    viewModelErrorMessage = viewModel.getErrorMessage();
                }
            }
            if((dirtyFlags & 0x62L) != 0) {
                // When sending is true, resendLayout is VISIBLE. When it is false, the layout is
                // GONE and takes no space.
                boolean viewModelSending = false;
                if (viewModel != null) {
                    // read viewModel.sending
                    viewModelSending = viewModel.isSending();
                }
                if((dirtyFlags & 0x62L) != 0) {
                    if(viewModelSending) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
                // read viewModel.sending ? View.VISIBLE : View.GONE
                viewModelSendingViewVISIBLEViewGONE = ((viewModelSending) ? (View.VISIBLE) : (View.GONE));
            }
        }
        // batch finished
        if ((dirtyFlags & 0x42L) != 0) {
            // Views are written only after all values are computed. Each write is guarded by the
            // same mask that computed its value, so a view is touched only when one of its inputs
            // changed.
            TextViewBindingAdapter.setText(this.titleText, viewModelFormattedNumber);
            // With a null view model the listener stays null, which removes any earlier click
            // handler from callMeText.
            this.callMeText.setOnClickListener(viewModelOnSendClickedListener);
        }
        if ((dirtyFlags & 0x62L) != 0) {
            this.resendLayout.setVisibility(viewModelSendingViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x49L) != 0) {
            // callMeText can be clicked only after the code model reports finished, and the colour
            // pair changes at the same time.
            this.callMeText.setEnabled(codeModelFinished);
            this.callMeText.setTextColor(codeModelFinishedCallMeTextColor);
            this.timerText.setTextColor(codeModelFinishedTimerTextColor);
        }
        if ((dirtyFlags & 0x45L) != 0) {
            TextViewBindingAdapter.setText(this.timerText, codeModelFormattedTime);
        }
        if ((dirtyFlags & 0x52L) != 0) {
            TextViewBindingAdapter.setText(this.infoText, viewModelErrorMessage);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private RegistrationInfo value;
        public OnClickListenerImpl setValue(RegistrationInfo value) {
            this.value = value;
            // Returns null for a null model, so the caller installs no listener at all rather than
            // one that would throw on click.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onSendClicked(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): codeModel
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): codeModel.formattedTime
        flag 3 (0x8L): codeModel.finished
        flag 4 (0x10L): viewModel.errorMessage
        flag 5 (0x20L): viewModel.sending
        flag 6 (0x40L): null
        flag 7 (0x80L): viewModel.sending ? View.VISIBLE : View.GONE
        flag 8 (0x100L): viewModel.sending ? View.VISIBLE : View.GONE
        flag 9 (0x200L): codeModel.finished ? @color/color_0066e0 : @color/color_b2b3bd
        flag 10 (0x400L): codeModel.finished ? @color/color_0066e0 : @color/color_b2b3bd
        flag 11 (0x800L): codeModel.finished ? @color/color_b2b3bd : @color/color_00326e
        flag 12 (0x1000L): codeModel.finished ? @color/color_b2b3bd : @color/color_00326e
    flag mapping end*/
}
