/*
 * Task actions whose Gson names are the lowercase strings create, update and delete.
 */
package im.rivers.backend.tasks;

import com.google.gson.annotations.SerializedName;

public enum TaskActionEnum {
    @SerializedName("create")
    CREATE,
    @SerializedName("update")
    UPDATE,
    @SerializedName("delete")
    DELETE
}
