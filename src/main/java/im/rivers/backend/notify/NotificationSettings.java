/*
 * Gson-mapped notification settings: sources from the from key, per-group topic lists from groups,
 * and an all flag. isPartial is just the negation of all, and PushNotificationManager uses it as
 * the notifications-enabled value.
 */
package im.rivers.backend.notify;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class NotificationSettings implements Serializable {

    @Expose
    @SerializedName("from")
    private ArrayList<EntityIdRecord> sources;
    @Expose
    @SerializedName("groups")
    private ArrayList<GroupTopics> groups;
    @Expose
    @SerializedName("all")
    private boolean all;

    public ArrayList<EntityIdRecord> getSources() {
        return sources;
    }

    public ArrayList<GroupTopics> getGroups() {
        return groups;
    }

    public boolean isAll() {
        return all;
    }

    public boolean isPartial() {
        return !isAll();
    }
}
