/*
 * Immutable pair of a TaskActionEnum and an arbitrary record object. Both are fixed at
 * construction, and no accessor exposes them.
 */
package im.rivers.backend.model;

import im.rivers.backend.tasks.TaskActionEnum;

public class TaskuluActionBody {

    private final TaskActionEnum type;

    private final Object record;

    public TaskuluActionBody(TaskActionEnum type, Object record) {
        this.type = type;

        this.record = record;
    }
}
