/*
 * One page of tasks, paired with page and total counts, as plain public fields.
 */
package im.rivers.backend.model;

import java.util.List;

public class TaskuluGetTasks {
    public List<TaskuluTask> tasks;
    public Integer page_count;
    public Integer total_count;
}
