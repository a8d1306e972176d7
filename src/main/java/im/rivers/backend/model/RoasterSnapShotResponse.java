/*
 * Bundles a roster snapshot for one device id, split into an array of one-to-one entries from
 * p2p_roaster and an array of group entries from group_roaster. Either array is null when its key
 * is absent, so callers need null checks before iterating.
 */
package im.rivers.backend.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RoasterSnapShotResponse {

    @SerializedName(value = "deviceId")
    @Expose
    private String deviceId;

    @SerializedName(value = "p2p_roaster")
    @Expose
    private P2PRoasterSnapShotItem[] p2PRoasterSnapShotItems;

    @SerializedName(value = "group_roaster")
    @Expose
    private GroupRoasterSnapShotItem[] groupRoasterSnapShotItems;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setP2PRoasterSnapShotItems(P2PRoasterSnapShotItem[] p2PRoasterSnapShotItems) {
        this.p2PRoasterSnapShotItems = p2PRoasterSnapShotItems;
    }

    public P2PRoasterSnapShotItem[] getP2PRoasterSnapShotItems() {
        return p2PRoasterSnapShotItems;
    }

    public void setGroupRoasterSnapShotItems(GroupRoasterSnapShotItem[] groupRoasterSnapShotItems) {
        this.groupRoasterSnapShotItems = groupRoasterSnapShotItems;
    }

    public GroupRoasterSnapShotItem[] getGroupRoasterSnapShotItems() {
        return groupRoasterSnapShotItems;
    }
}
