/*
 * Builds a profile row with an icon, title and value that switches between read-only text and an
 * editable field. Construction inflates the bound layout and reads icon, label, value, hint and
 * divider settings from XML attributes. setState picks the mode, and in editable mode the view
 * listens to its own EditText and copies typed text into value and the read-only text. setValue
 * writes both widgets and then reapplies the current mode, so the icon tint and title color follow
 * whether the field is empty.
 */
package im.rivers.client.profile;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.core.widget.ImageViewCompat;

import im.rivers.client.AppResources;
import im.rivers.client.R;
import im.rivers.client.binding.ProfileDataRowBinding;

public class ProfileDataRowView extends RelativeLayout implements TextWatcher {

    private int iconResId;
    private int labelResId;
    private int hintResId;
    private String value;
    private boolean showIndicator;
    private ProfileDataRowBinding binding;

    enum RowState {
        EDITABLE, READ_ONLY
    }

    /**
     * Rows start read-only until setState says otherwise.
     */
    private RowState state = RowState.READ_ONLY;

    public ProfileDataRowView(Context context) {
        super(context);
        initViews(context, null);
    }

    public ProfileDataRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public ProfileDataRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }
    private void initViews(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        binding = ProfileDataRowBinding.inflate(inflater, this, true);
        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, AppResources.Styleables.ProfileRowView);
            // Missing attributes come back as -1, while rows built without attrs keep 0, so the
            // resource checks below reject both values.
            iconResId = array.getResourceId(1, -1);
            labelResId = array.getResourceId(3, -1);
            value = array.getString(4);
            showIndicator = array.getBoolean(2, false);
            hintResId = array.getResourceId(0, -1);
            array.recycle();
        }
        if (labelResId != -1 && labelResId != 0) binding.title.setText(labelResId);
        binding.icon.setImageResource(iconResId);
        binding.value.setText(value);

        // showIndicator shows the divider when true and hides it otherwise.
        if (showIndicator)
            binding.divider.setVisibility(VISIBLE);
        else binding.divider.setVisibility(GONE);
        setBackgroundColor(context.getResources().getColor(R.color.white));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Reapplies the mode after XML inflation finishes so the initial visibility and colors are
        // set.
        setState(state);
        refresh();
    }

    public void setValue(String value) {
        this.value = value;
        binding.value.setText(value);
        // The EditText is filled before refresh because its length decides the tint and the title
        // color.
        binding.editText.setText(value);
        refresh();
    }

    private void refresh() {
        setState(state);
    }
    public void setState(RowState state) {
        this.state = state;
        if (state == RowState.EDITABLE)
            setEditableMode();
        else setReadOnlyMode();
    }

    private void setEditableMode() {
        // Removing before adding keeps this view registered only once when editable mode is
        // applied again.
        binding.editText.removeTextChangedListener(this);
        binding.editText.addTextChangedListener(this);
        binding.value.setVisibility(GONE);
        binding.title.setVisibility(GONE);
        binding.editText.setVisibility(VISIBLE);
        if (hintResId != -1 && hintResId != 0) binding.editText.setHint(getContext().getResources().getString(hintResId));
        updateIconTint();
    }

    private void setReadOnlyMode() {
        // Dropping the listener stops read-only changes, such as setValue, from running
        // onTextChanged.
        binding.editText.removeTextChangedListener(this);
        binding.value.setVisibility(VISIBLE);
        binding.title.setVisibility(VISIBLE);
        binding.editText.setVisibility(GONE);
        ImageViewCompat.setImageTintList(binding.icon, ColorStateList.valueOf(getContext().getResources().getColor(R.color.color_00326e)));
        // The title color depends on whether the edit field is empty, so a row with no value shows
        // a different title color.
        if (binding.editText.length() == 0) {
            binding.title.setTextColor(getContext().getResources().getColor(R.color.color_b2b3bd));
        } else
            binding.title.setTextColor(getContext().getResources().getColor(R.color.color_11142d));
        updateIconTint();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Edits only update value while editable, which also covers text set programmatically in
        // read-only mode.
        if (state == RowState.READ_ONLY) return;
        updateIconTint();
        value = charSequence.toString();
        binding.value.setText(value);
    }

    /**
     * Tints the icon one color when the edit field is empty and another once it holds text.
     */
    private void updateIconTint() {
        if (binding.editText.length() == 0) {
            ImageViewCompat.setImageTintList(binding.icon, ColorStateList.valueOf(getContext().getResources().getColor(R.color.color_b2b3bd)));
        } else ImageViewCompat.setImageTintList(binding.icon, ColorStateList.valueOf(getContext().getResources().getColor(R.color.color_00326e)));
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }


    /**
     * External watchers are never removed by mode switches, because only this view's own listener
     * is detached.
     */
    public void addWatcher(TextWatcher watcher) {
        binding.editText.addTextChangedListener(watcher);
    }
}
