/*
 * Immutable request body for one checklist item. The constructor fixes its type to
 * TaskRecordEnum.CHECKLIST_ITEM, so callers supply only id, title and status.
 */
package im.rivers.backend.model;

import im.rivers.backend.tasks.TaskRecordEnum;

public class TaskuluChecklistItemRecordBody {

    private final String title;
    private final TaskRecordEnum type;
    private final String id;
    private final Integer status;

    public TaskuluChecklistItemRecordBody(String id, String title, Integer status) {
        this.title = title;
        this.type = TaskRecordEnum.CHECKLIST_ITEM;
        this.id = id;
        this.status = status;
    }
}
