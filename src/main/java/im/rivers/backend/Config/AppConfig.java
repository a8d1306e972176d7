/*
 * Holds client settings that Gson fills from the properties object of a config reply, each field
 * read from the JSON key named in its @SerializedName. Because the class has a no-argument
 * constructor, a key missing from the JSON leaves the initializer's value in place. The getters
 * return the stored values unchanged, except isTaskManagementEnabled, which turns an integer flag
 * into a Boolean. Several getters use names that differ from their keys: getReadReceiptLimit reads
 * min_group_member_to_show_msg_info, and isDeviceSyncEnabled reads enable_offline_per_device.
 */
package im.rivers.backend.Config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppConfig {

    @Expose
    @SerializedName("min_supported_version_android")
    private String minSupportedVersion;

    /**
     * Defaults such as 20 here apply only when the key is absent; any value in the JSON replaces
     * them, and no limit in this class is range-checked.
     */
    @Expose
    @SerializedName("file_size_limit")
    private int fileSizeLimit = 20;

    @Expose
    @SerializedName("max_allowed_ghost_members")
    private int maxAllowedGhostMembers = 50;

    /**
     * Boxed Boolean: an explicit JSON null leaves it null, and unboxing isDebugEnabled then throws.
     */
    @Expose
    @SerializedName("log")
    private Boolean log = false;

    @Expose
    @SerializedName("max_group_members")
    private int maxGroupMembers = 10000;

    @Expose
    @SerializedName("min_group_member_to_show_msg_info")
    private int minGroupMemberToShowMsgInfo = 256;

    @Expose
    @SerializedName("contact_chunk_size_to_upload")
    private int contactChunkSizeToUpload = 10000;

    @Expose
    @SerializedName("snapshot_last_message_length")
    private int snapshotLastMessageLength = 48;

    @Expose
    @SerializedName("isGuestFeatureEnabled")
    private boolean guestFeatureEnabled = false;

    @Expose
    @SerializedName("enable_offline_per_device")
    private boolean offlinePerDeviceEnabled = false;

    @Expose
    @SerializedName("delete_for_everyone_time")
    private long deleteForEveryoneTime = 86400L;

    /**
     * The server sends this as an integer; through isTaskManagementEnabled only 1 reads as true,
     * while 0, 2 or any other number reads as false.
     */
    @Expose
    @SerializedName("isTaskManagementEnabled")
    private int taskManagementEnabled=0;

    @Expose
    @SerializedName("isTimelineViewEnabled")
    private boolean timelineViewEnabled = false;

    @Expose
    @SerializedName("isShareScreenEnabled")
    private boolean shareScreenEnabled = false;

    @Expose
    @SerializedName("isLastSyncTimeUpdated")
    private boolean lastSyncTimeUpdated = false;

    public String getMinSupportedVersion() {
        return minSupportedVersion;
    }

    public int getFileSizeLimit() {
        return fileSizeLimit;
    }

    public int getMaxAllowedGhostMembers() {
        return maxAllowedGhostMembers;
    }

    public int getMaxGroupMembers() {
        return maxGroupMembers;
    }

    /**
     * Gives the value sent as min_group_member_to_show_msg_info, which is 256 when the reply omits
     * that key.
     */
    public int getReadReceiptLimit() {
        return minGroupMemberToShowMsgInfo;
    }

    public int getContactBatchSize() {
        return contactChunkSizeToUpload;
    }

    public Boolean isDebugEnabled() {
        return log;
    }

    public int getLastMessageLength() {
        return snapshotLastMessageLength;
    }

    public boolean isGuestFeatureEnabled() {
        return guestFeatureEnabled;
    }

    public long getDeleteForEveryoneTime() {
        return deleteForEveryoneTime;
    }

    public Boolean isTaskManagementEnabled() {
        if(taskManagementEnabled==1){
            return true;
        }else {
            return false;
        }
    }

    public boolean isDeviceSyncEnabled() {
        return offlinePerDeviceEnabled;
    }

    public boolean isLastSyncTimeUpdated() {
        return lastSyncTimeUpdated;
    }

    public boolean isShareScreenEnabled() {
        return shareScreenEnabled;
    }

    public boolean isTimelineViewEnabled() {
        return timelineViewEnabled;
    }
}
