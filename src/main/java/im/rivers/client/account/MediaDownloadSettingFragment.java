/*
 * Lets the user choose, separately for mobile data, Wi-Fi and roaming, whether photos, videos and
 * documents download automatically. Settings are loaded once in onCreate into mediaSettings and
 * shown as one summary text per connection type. They are edited through a shared popup with three
 * checkboxes, whose title records which connection type is open. OK maps that title back to the
 * matching setters, saves the whole object through CommonUtils and redraws the summaries. Cancel
 * only hides the popup, dropping any checkbox changes.
 */
package im.rivers.client.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import im.rivers.backend.model.MediaSettingInfo;
import im.rivers.backend.util.CommonUtils;
import im.rivers.client.R;
import im.rivers.client.binding.MediaSettingsBinding;
import im.rivers.client.common.BaseConnectionFragment;

public class MediaDownloadSettingFragment extends BaseConnectionFragment implements View.OnClickListener {

    private MediaSettingsBinding binding;
    /**
     * Shared working copy: onClick reads it to fill the popup, saveSettings changes and persists
     * it, and updateSummaries renders it.
     */
    private MediaSettingInfo mediaSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Loaded before super.onCreate through getContext(), which already returns the host since
        // the fragment is attached before onCreate.
        mediaSettings = CommonUtils.getMediaSettings(getContext());
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.media_download_setting_fragment, container, false);
        updateSummaries();
        // Every clickable view routes to the single onClick, which dispatches on view id.
        binding.mobileDataSetting.setOnClickListener(this::onClick);
        binding.wifiSetting.setOnClickListener(this::onClick);
        binding.roamingSetting.setOnClickListener(this::onClick);
        binding.cancelButton.setOnClickListener(this::onClick);
        binding.okButton.setOnClickListener(this::onClick);
        binding.backButton.setOnClickListener(this::onClick);

        return binding.getRoot();
    }

    /**
     * Each summary appends labels in a fixed order: photos, videos, documents. For example, photos
     * and documents enabled on Wi-Fi give the photos label, a comma and a space, then the document
     * label. With no type enabled the no-media text is shown instead.
     */
    private void updateSummaries() {
        String summary = "";
        if (mediaSettings.isAutoDownloadPictureOnMobile()) {
            summary = joinLabels(summary, getString(R.string.download_photos));
        }
        if (mediaSettings.isAutoDownloadVideoOnMobile()) {
            summary = joinLabels(summary, getString(R.string.download_videos));
        }
        if (mediaSettings.isAutoDownloadDocumentsOnMobile()) {
            summary = joinLabels(summary, getString(R.string.document));
        }
        if (TextUtils.isEmpty(summary)) {
            summary = getString(R.string.no_media);
        }
        binding.mobileSelectedSettings.setText(summary);

        // Reset before each connection type so no labels carry over from the previous summary.
        summary = "";
        if (mediaSettings.isAutoDownloadPictureOnWifi()) {
            summary = joinLabels(summary, getString(R.string.download_photos));
        }
        if (mediaSettings.isAutoDownloadVideoOnWifi()) {
            summary = joinLabels(summary, getString(R.string.download_videos));
        }
        if (mediaSettings.isAutoDownloadDocumentsOnWifi()) {
            summary = joinLabels(summary, getString(R.string.document));
        }
        if (TextUtils.isEmpty(summary)) {
            summary = getString(R.string.no_media);
        }

        binding.wifiSelectedSettings.setText(summary);
        summary = "";
        if (mediaSettings.isAutoDownloadPictureOnRoaming()) {
            summary = joinLabels(summary, getString(R.string.download_photos));
        }
        if (mediaSettings.isAutoDownloadVideoOnRoaming()) {
            summary = joinLabels(summary, getString(R.string.download_videos));
        }
        if (mediaSettings.isAutoDownloadDocumentsOnRoaming()) {
            summary = joinLabels(summary, getString(R.string.document));
        }
        if (TextUtils.isEmpty(summary)) {
            summary = getString(R.string.no_media);
        }

        binding.roamingSelectedSettings.setText(summary);
    }

    /**
     * Adds the separator only when text is already present, so the first label has no leading
     * comma.
     */
    private String joinLabels(String summary, String label) {
        if (!TextUtils.isEmpty(summary)) {
            summary += ", " + label;
        } else {
            summary = label;
        }
        return summary;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each connection row opens the popup with that type's current three values checked.
        if (id == binding.mobileDataSetting.getId()) {
            showConnectionSettings(getString(R.string.mobile_data_connection),
                    mediaSettings.isAutoDownloadPictureOnMobile(),
                    mediaSettings.isAutoDownloadVideoOnMobile(),
                    mediaSettings.isAutoDownloadDocumentsOnMobile());
        } else if (id == binding.wifiSetting.getId()) {
            showConnectionSettings(getString(R.string.wifi_connection),
                    mediaSettings.isAutoDownloadPictureOnWifi(),
                    mediaSettings.isAutoDownloadVideoOnWifi(),
                    mediaSettings.isAutoDownloadDocumentsOnWifi());
        } else if (id == binding.roamingSetting.getId()) {
            showConnectionSettings(getString(R.string.when_roamin),
                    mediaSettings.isAutoDownloadPictureOnRoaming(),
                    mediaSettings.isAutoDownloadVideoOnRoaming(),
                    mediaSettings.isAutoDownloadDocumentsOnRoaming());
        } else if (id == binding.cancelButton.getId()) {
            // Cancel leaves mediaSettings untouched, so checkbox edits are discarded and the next
            // open shows the saved values again.
            binding.selectionPopup.setVisibility(View.GONE);
        } else if (id == binding.okButton.getId()) {
            binding.selectionPopup.setVisibility(View.GONE);
            // Saving must come before updateSummaries so the summaries show the new values.
            saveSettings();
            updateSummaries();
        } else if (id == binding.backButton.getId()) {
            getActivity().onBackPressed();
        }
    }

    private void showConnectionSettings(String title,
                                        boolean pictureValue,boolean videoValue,boolean dcoumentValue) {
        binding.photoCheckBox.setChecked(pictureValue);
        binding.videoCheckBox.setChecked(videoValue);
        binding.documentCheckBox.setChecked(dcoumentValue);
        // The title doubles as the record of which connection type is being edited, and
        // saveSettings compares it against these same strings.
        binding.selectionPopupTitle.setText(title);

        binding.selectionPopup.setVisibility(View.VISIBLE);
    }

    private void saveSettings() {
        String title = binding.selectionPopupTitle.getText().toString();

        // Matching uses exact localized strings. A title matching none of the three still persists
        // the settings unchanged.
        if (title.equals(getString(R.string.mobile_data_connection))) {
            mediaSettings.setAutoDownloadPictureOnMobile(binding.photoCheckBox.isChecked());
            mediaSettings.setAutoDownloadVideoOnMobile(binding.videoCheckBox.isChecked());
            mediaSettings.setAutoDownloadDocumentsOnMobile(binding.documentCheckBox.isChecked());
        } else if (title.equals(getString(R.string.wifi_connection))) {
            mediaSettings.setAutoDownloadPictureOnWifi(binding.photoCheckBox.isChecked());
            mediaSettings.setAutoDownloadVideoOnWifi(binding.videoCheckBox.isChecked());
            mediaSettings.setAutoDownloadDocumentsOnWifi(binding.documentCheckBox.isChecked());
        } else if (title.equals(getString(R.string.when_roamin))) {
            mediaSettings.setAutoDownloadPictureOnRoaming(binding.photoCheckBox.isChecked());
            mediaSettings.setAutoDownloadVideoOnRoaming(binding.videoCheckBox.isChecked());
            mediaSettings.setAutoDownloadDocumentsOnRoaming(binding.documentCheckBox.isChecked());
        }

        // The whole object is persisted, including the two connection types not edited.
        CommonUtils.saveMediaSettings(getContext(), mediaSettings);
    }
}
