package im.rivers.backend.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The type Media setting info.
 */
public class MediaSettingInfo {

    /**
     * The initializers are the defaults: pictures on mobile, everything on wifi, nothing on
     * roaming. Deserializing through the implicit no-arg constructor keeps these values for keys
     * missing from the input.
     */
    @Expose
    @SerializedName(value = "auto_download_picture_on_mobile")
    private boolean autoDownloadPictureOnMobile = true;
    @Expose
    @SerializedName(value = "auto_download_video_on_mobile")
    private boolean autoDownloadVideoOnMobile = false;
    @Expose
    @SerializedName(value = "auto_download_document_on_mobile")
    private boolean autoDownloadDocumentsOnMobile = false;

    /**
     * All three wifi flags default to true.
     */
    @Expose
    @SerializedName(value = "auto_download_picture_on_wifi")
    private boolean autoDownloadPictureOnWifi = true;
    @Expose
    @SerializedName(value = "auto_download_video_on_wifi")
    private boolean autoDownloadVideoOnWifi = true;
    @Expose
    @SerializedName(value = "auto_download_document_on_wifi")
    private boolean autoDownloadDocumentsOnWifi = true;


    /**
     * Serialized under exactly "auto_download_picture_on_roamin". Keys match character for
     * character, so this spelling must stay in step with the other side.
     */
    @Expose
    @SerializedName(value = "auto_download_picture_on_roamin")
    private boolean autoDownloadPictureOnRoaming = false;
    @Expose
    @SerializedName(value = "auto_download_video_on_roaming")
    private boolean autoDownloadVideoOnRoaming = false;
    @Expose
    @SerializedName(value = "auto_download_document_on_roaming")
    private boolean autoDownloadDocumentsOnRoaming = false;


    /**
     * Sets auto download picture on mobile.
     *
     * @param autoDownloadPictureOnMobile the auto download picture on mobile
     */
    public void setAutoDownloadPictureOnMobile(boolean autoDownloadPictureOnMobile) {
        this.autoDownloadPictureOnMobile = autoDownloadPictureOnMobile;
    }

    /**
     * Sets auto download video on mobile.
     *
     * @param autoDownloadVideoOnMobile the auto download video on mobile
     */
    public void setAutoDownloadVideoOnMobile(boolean autoDownloadVideoOnMobile) {
        this.autoDownloadVideoOnMobile = autoDownloadVideoOnMobile;
    }

    /**
     * Sets auto download documents on mobile.
     *
     * @param autoDownloadDocumentsOnMobile the auto download documents on mobile
     */
    public void setAutoDownloadDocumentsOnMobile(boolean autoDownloadDocumentsOnMobile) {
        this.autoDownloadDocumentsOnMobile = autoDownloadDocumentsOnMobile;
    }

    /**
     * Sets auto download picture on wifi.
     *
     * @param autoDownloadPictureOnWifi the auto download picture on wifi
     */
    public void setAutoDownloadPictureOnWifi(boolean autoDownloadPictureOnWifi) {
        this.autoDownloadPictureOnWifi = autoDownloadPictureOnWifi;
    }

    /**
     * Sets auto download video on wifi.
     *
     * @param autoDownloadVideoOnWifi the auto download video on wifi
     */
    public void setAutoDownloadVideoOnWifi(boolean autoDownloadVideoOnWifi) {
        this.autoDownloadVideoOnWifi = autoDownloadVideoOnWifi;
    }

    /**
     * Sets auto download documents on wifi.
     *
     * @param autoDownloadDocumentsOnWifi the auto download documents on wifi
     */
    public void setAutoDownloadDocumentsOnWifi(boolean autoDownloadDocumentsOnWifi) {
        this.autoDownloadDocumentsOnWifi = autoDownloadDocumentsOnWifi;
    }

    /**
     * Sets auto download picture on roaming.
     *
     * @param autoDownloadPictureOnRoaming the auto download picture on roaming
     */
    public void setAutoDownloadPictureOnRoaming(boolean autoDownloadPictureOnRoaming) {
        this.autoDownloadPictureOnRoaming = autoDownloadPictureOnRoaming;
    }

    /**
     * Sets auto download video on roaming.
     *
     * @param autoDownloadVideoOnRoaming the auto download video on roaming
     */
    public void setAutoDownloadVideoOnRoaming(boolean autoDownloadVideoOnRoaming) {
        this.autoDownloadVideoOnRoaming = autoDownloadVideoOnRoaming;
    }

    /**
     * Sets auto download documents on roaming.
     *
     * @param autoDownloadDocumentsOnRoaming the auto download documents on roaming
     */
    public void setAutoDownloadDocumentsOnRoaming(boolean autoDownloadDocumentsOnRoaming) {
        this.autoDownloadDocumentsOnRoaming = autoDownloadDocumentsOnRoaming;
    }

    /**
     * Is auto download picture on mobile boolean.
     *
     * @return the boolean
     */
    public boolean isAutoDownloadPictureOnMobile() {
        return autoDownloadPictureOnMobile;
    }

    /**
     * Is auto download video on mobile boolean.
     *
     * @return the boolean
     */
    public boolean isAutoDownloadVideoOnMobile() {
        return autoDownloadVideoOnMobile;
    }

    /**
     * Is auto download documents on mobile boolean.
     *
     * @return the boolean
     */
    public boolean isAutoDownloadDocumentsOnMobile() {
        return autoDownloadDocumentsOnMobile;
    }

    /**
     * Is auto download picture on wifi boolean.
     *
     * @return the boolean
     */
    public boolean isAutoDownloadPictureOnWifi() {
        return autoDownloadPictureOnWifi;
    }

    /**
     * Is auto download video on wifi boolean.
     *
     * @return the boolean
     */
    public boolean isAutoDownloadVideoOnWifi() {
        return autoDownloadVideoOnWifi;
    }

    /**
     * Is auto download documents on wifi boolean.
     *
     * @return the boolean
     */
    public boolean isAutoDownloadDocumentsOnWifi() {
        return autoDownloadDocumentsOnWifi;
    }

    /**
     * Is auto download picture on roaming boolean.
     *
     * @return the boolean
     */
    public boolean isAutoDownloadPictureOnRoaming() {
        return autoDownloadPictureOnRoaming;
    }

    /**
     * Is auto download video on roaming boolean.
     *
     * @return the boolean
     */
    public boolean isAutoDownloadVideoOnRoaming() {
        return autoDownloadVideoOnRoaming;
    }

    /**
     * Is auto download documents on roaming boolean.
     *
     * @return the boolean
     */
    public boolean isAutoDownloadDocumentsOnRoaming() {
        return autoDownloadDocumentsOnRoaming;
    }
}
