/*
 * Holds public references to the seventeen views of the media auto-download settings screen: the
 * toolbar, the per-network setting rows with their selected-settings labels, and a selection popup
 * with photo, video and document check boxes and its buttons. Screen code can reach these views
 * without lookups. A subclass finds the views and passes them in. This class only stores them and
 * forwards the binding component, the root and the observed-field count to ViewDataBinding.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class MediaSettingsBinding extends ViewDataBinding {
    /**
     * The fields are final and set once in the constructor, so they point to the views of the
     * inflated root for the life of the binding.
     */
    public final TextView appTitle;
    public final ImageView backButton;
    public final TextView cancelButton;
    public final CheckBox documentCheckBox;
    public final LinearLayout mobileDataSetting;
    public final TextView mobileSelectedSettings;
    public final TextView okButton;
    public final CheckBox photoCheckBox;
    public final TextView roamingSelectedSettings;
    public final LinearLayout roamingSetting;
    public final RelativeLayout selectionPopup;
    public final TextView selectionPopupTitle;
    public final Toolbar toolbar;
    public final CheckBox videoCheckBox;
    public final TextView voiceAutoDownloadMessage;
    public final TextView wifiSelectedSettings;
    public final LinearLayout wifiSetting;

    /**
     * Parameters are in alphabetical order, not layout order. Many share the type TextView,
     * CheckBox or LinearLayout, so two arguments swapped by mistake still compile and wire the
     * wrong view to a field.
     */
    protected MediaSettingsBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, TextView appTitle, ImageView backButton, TextView cancelButton, CheckBox documentCheckBox, LinearLayout mobileDataSetting, TextView mobileSelectedSettings, TextView okButton, CheckBox photoCheckBox, TextView roamingSelectedSettings, LinearLayout roamingSetting, RelativeLayout selectionPopup, TextView selectionPopupTitle, Toolbar toolbar, CheckBox videoCheckBox, TextView voiceAutoDownloadMessage, TextView wifiSelectedSettings, LinearLayout wifiSetting) {
        super(bindingComponent, root, localFieldCount);
        this.appTitle = appTitle;
        this.backButton = backButton;
        this.cancelButton = cancelButton;
        this.documentCheckBox = documentCheckBox;
        this.mobileDataSetting = mobileDataSetting;
        this.mobileSelectedSettings = mobileSelectedSettings;
        this.okButton = okButton;
        this.photoCheckBox = photoCheckBox;
        this.roamingSelectedSettings = roamingSelectedSettings;
        this.roamingSetting = roamingSetting;
        this.selectionPopup = selectionPopup;
        this.selectionPopupTitle = selectionPopupTitle;
        this.toolbar = toolbar;
        this.videoCheckBox = videoCheckBox;
        this.voiceAutoDownloadMessage = voiceAutoDownloadMessage;
        this.wifiSelectedSettings = wifiSelectedSettings;
        this.wifiSetting = wifiSetting;
    }
}
