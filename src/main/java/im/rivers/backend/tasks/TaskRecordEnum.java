/*
 * Record kinds for task payloads; Gson reads and writes CHECKLIST_ITEM as ChecklistItem.
 */
package im.rivers.backend.tasks;

import com.google.gson.annotations.SerializedName;

public enum TaskRecordEnum {
    @SerializedName("ChecklistItem")
    CHECKLIST_ITEM
}
