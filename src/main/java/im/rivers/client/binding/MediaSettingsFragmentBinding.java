/*
 * Builds a MediaSettingsBinding for a layout whose root is a FrameLayout, with no data variables.
 * Construction maps seventeen layout ids to array slots, casts each slot to its view type and
 * hands the views to the base class. The flag methods then only track whether a first, empty
 * binding pass is pending.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class MediaSettingsFragmentBinding extends MediaSettingsBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIdMap;
    static {
        // Ids map to slots 1–17 and the root takes slot 0, so mapBindings is asked for 18 entries.
        // Adding a view needs a new id, a new slot and a higher count.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(im.rivers.client.R.id.toolbar, 1);
        viewIdMap.put(im.rivers.client.R.id.back_button, 2);
        viewIdMap.put(im.rivers.client.R.id.app_title, 3);
        viewIdMap.put(im.rivers.client.R.id.voice_auto_download_message, 4);
        viewIdMap.put(im.rivers.client.R.id.mobile_data_setting, 5);
        viewIdMap.put(im.rivers.client.R.id.mobile_selected_settings, 6);
        viewIdMap.put(im.rivers.client.R.id.wifi_setting, 7);
        viewIdMap.put(im.rivers.client.R.id.wifi_selected_settings, 8);
        viewIdMap.put(im.rivers.client.R.id.roaming_setting, 9);
        viewIdMap.put(im.rivers.client.R.id.roaming_selected_settings, 10);
        viewIdMap.put(im.rivers.client.R.id.selection_popup, 11);
        viewIdMap.put(im.rivers.client.R.id.selection_popup_title, 12);
        viewIdMap.put(im.rivers.client.R.id.photo_check_box, 13);
        viewIdMap.put(im.rivers.client.R.id.video_check_box, 14);
        viewIdMap.put(im.rivers.client.R.id.document_check_box, 15);
        viewIdMap.put(im.rivers.client.R.id.cancel_button, 16);
        viewIdMap.put(im.rivers.client.R.id.ok_button, 17);
    }
    private final FrameLayout rootLayout;
    private long dirtyFlags = -1L;

    public MediaSettingsFragmentBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, includes, viewIdMap));
    }

    private MediaSettingsFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's alphabetical order, so the slot numbers jump
        // around. Example: toolbar is slot 1 and bindings[1] is the Toolbar argument, while
        // ok_button is slot 17 and fills okButton. A view whose real type differs from its cast
        // throws ClassCastException here.
        super(bindingComponent, root, 0, (TextView) bindings[3], (ImageView) bindings[2], (TextView) bindings[16], (CheckBox) bindings[15], (LinearLayout) bindings[5], (TextView) bindings[6], (TextView) bindings[17], (CheckBox) bindings[13], (TextView) bindings[10], (LinearLayout) bindings[9], (RelativeLayout) bindings[11], (TextView) bindings[12], (Toolbar) bindings[1], (CheckBox) bindings[14], (TextView) bindings[4], (TextView) bindings[8], (LinearLayout) bindings[7]);
        this.rootLayout = (FrameLayout) bindings[0];
        // The tag that mapBindings used on the root is cleared, and then the root is marked as
        // belonging to this binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the initial -1 with a single bit. executeBindings clears that bit without
            // touching any view, so hasPendingBindings is false after the first pass.
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
    }
}
