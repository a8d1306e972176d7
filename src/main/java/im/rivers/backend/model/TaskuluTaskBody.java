/*
 * Request body for creating or updating a task, built only through its constructors and read back
 * only through getId. Most numeric values, such as deadline, estimate and progress, travel as
 * strings, while group_id is an Integer.
 */
package im.rivers.backend.model;

import java.util.List;

public class TaskuluTaskBody {
    private String task_id;
    private Integer group_id;
    private String topic_id = "";
    private String topic_title = "";
    private String title;
    private String description;
    private String color_label = "";
    private String deadline;
    private List<String> assigned_user_ids;
    private String progress_percentage;
    private String estimate;
    private List<String> attachment_ids;
    private List<String> tags;
    private String start_time;
    private List<TaskuluActionBody> actions;

    // A literal "null" progress value is sent as an empty string.
    public TaskuluTaskBody(Integer group_id, String topic_id, String topic_title, String title, String description, String color_label, String deadline, List<String> assigned_user_ids, String progress_percentage, String estimate, List<String> attachment_ids, List<String> tags, String start_time, List<TaskuluActionBody> actions) {
        // Delegates with an empty task id. progress_percentage must not be null, because equals is
        // called on it and would throw NullPointerException; for example, "null" becomes "" while
        // "40" passes through unchanged.
        this("", group_id, topic_id, topic_title, title, description, color_label, deadline, assigned_user_ids, progress_percentage.equals("null") ? "" : progress_percentage, estimate, attachment_ids, tags, start_time, actions);
    }
    /**
     * Every argument is stored as given, and lists are kept by reference. These assignments run
     * after the field initializers, so a null topic_id, topic_title or color_label replaces the
     * empty-string defaults.
     */
    public TaskuluTaskBody(String taskId, Integer group_id, String topic_id, String topic_title, String title, String description, String color_label, String deadline, List<String> assigned_user_ids, String progress_percentage, String estimate, List<String> attachment_ids, List<String> tags, String start_time, List<TaskuluActionBody> actions) {
        this.task_id = taskId;
        this.group_id = group_id;
        this.topic_id = topic_id;
        this.topic_title = topic_title;
        this.title = title;
        this.description = description;
        this.color_label = color_label;
        this.deadline = deadline;
        this.assigned_user_ids = assigned_user_ids;
        this.progress_percentage = progress_percentage;
        this.estimate = estimate;
        this.attachment_ids = attachment_ids;
        this.tags = tags;
        this.start_time = start_time;
        this.actions = actions;
    }

    public String getId() {
        return task_id;
    }
}
