/*
 * Gson-mapped entry that pairs a numeric group id, read from the JSON key groupid, with the list
 * of topic strings under topics.
 */
package im.rivers.backend.notify;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GroupTopics {

    @Expose
    @SerializedName("groupid")
    private long groupId;
    @Expose
    @SerializedName("topics")
    private ArrayList<String> topics;

    public long getGroupId() {
        return groupId;
    }

    public ArrayList<String> getTopics() {
        return topics;
    }
}
