/*
 * Holds one task together with its attachments, activities, checklist items, assignees and tags,
 * and carries the whole graph through Android Parcels. Status and color label are stored as
 * integers but are exposed only as TaskStatusEnum and TaskPriorityEnum through their getters and
 * setters. The parcel constructor must read every field, nested lists included, in exactly the
 * order writeToParcel writes them, because a Parcel has no field names. Field initializers make a
 * new task non-null throughout: empty strings, zero numbers, empty mutable lists, type "Task" and
 * the NONE color label.
 */
package im.rivers.backend.model;

import android.os.Parcel;
import android.os.Parcelable;

import im.rivers.backend.tasks.TaskPriorityEnum;
import im.rivers.backend.tasks.TaskStatusEnum;

import java.util.ArrayList;
import java.util.List;

public class TaskuluTask implements Parcelable {

    public TaskuluTask() {
    }

    /**
     * Initializers run first, then every field is overwritten from the parcel. A list written as
     * null comes back as null from createTypedArrayList or createStringArrayList, replacing the
     * empty default list.
     */
    protected TaskuluTask(Parcel in) {

        type = in.readString();
        id = in.readString();
        created_at = (Integer) in.readValue(Integer.class.getClassLoader());
        title = in.readString();
        description = in.readString();
        status = (Integer) in.readValue(Integer.class.getClassLoader());
        archived = in.readByte() != 0;
        color_label = (Integer) in.readValue(Integer.class.getClassLoader());
        deadline = (Integer) in.readValue(Integer.class.getClassLoader());
        progress_percentage = (Integer) in.readValue(Integer.class.getClassLoader());
        estimate = (Integer) in.readValue(Integer.class.getClassLoader());
        start_time = (Integer) in.readValue(Integer.class.getClassLoader());
        updated_at = (Integer) in.readValue(Integer.class.getClassLoader());
        completed_at = (Integer) in.readValue(Integer.class.getClassLoader());
        attachment_count = (Integer) in.readValue(Integer.class.getClassLoader());
        comment_count = (Integer) in.readValue(Integer.class.getClassLoader());
        // Each typed list is rebuilt with its element class's CREATOR, which must match the
        // element type written by writeTypedList at the same position; swapping two lists would
        // make one CREATOR misread the other's bytes.
        attachments = in.createTypedArrayList(TaskuluAttachment.CREATOR);
        activities = in.createTypedArrayList(TaskuluActivity.CREATOR);
        checklist_items = in.createTypedArrayList(TaskuluChecklistItem.CREATOR);
        group_id = in.readString();
        topic_id = in.readString();
        assigned_user_ids = in.createStringArrayList();
        assigned_user_names = in.createStringArrayList();
        tags = in.createStringArrayList();
        created_by_user_id = in.readString();
        created_by_name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(id);
        dest.writeValue(created_at);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeValue(status);
        // The boolean is stored as one byte, 1 or 0; the constructor treats any non-zero byte as
        // true.
        dest.writeByte(archived ? (byte) 1 : (byte) 0);
        dest.writeValue(color_label);
        dest.writeValue(deadline);
        dest.writeValue(progress_percentage);
        dest.writeValue(estimate);
        dest.writeValue(start_time);
        dest.writeValue(updated_at);
        dest.writeValue(completed_at);
        dest.writeValue(attachment_count);
        dest.writeValue(comment_count);
        // writeTypedList writes the size and then each element through its own writeToParcel, or
        // -1 for a null list, which reads back as null.
        dest.writeTypedList(attachments);
        dest.writeTypedList(activities);
        dest.writeTypedList(checklist_items);
        dest.writeString(group_id);
        dest.writeString(topic_id);
        // String lists are written with a size prefix in the same way; a null list round-trips as
        // null.
        dest.writeStringList(assigned_user_ids);
        dest.writeStringList(assigned_user_names);
        dest.writeStringList(tags);
        dest.writeString(created_by_user_id);
        dest.writeString(created_by_name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TaskuluTask> CREATOR = new Creator<TaskuluTask>() {
        @Override
        public TaskuluTask createFromParcel(Parcel in) {
            return new TaskuluTask(in);
        }

        @Override
        public TaskuluTask[] newArray(int size) {
            return new TaskuluTask[size];
        }
    };

    /**
     * Type marker for tasks built in code; unmarshalling replaces it with whatever was written.
     */
    private String type = "Task";
    private String id = "";
    private Integer created_at = 0;
    private String title = "";
    private String description = "";
    private Integer status = 0;
    private boolean archived = false;
    /**
     * Stores NONE's integer value; getColorLabel converts it back through
     * TaskPriorityEnum.fromInt.
     */
    private Integer color_label = TaskPriorityEnum.NONE.getValue();
    private Integer deadline = 0;
    private Integer progress_percentage = 0;
    private Integer estimate = 0;
    private Integer start_time = 0;
    private Integer updated_at = 0;
    private Integer completed_at = 0;
    private Integer attachment_count = 0;
    private Integer comment_count = 0;
    private List<TaskuluAttachment> attachments = new ArrayList<>();
    private List<TaskuluActivity> activities = new ArrayList<>();
    private List<TaskuluChecklistItem> checklist_items = new ArrayList<>();
    private String group_id = "";
    private String topic_id = "";
    private List<String> assigned_user_ids = new ArrayList<>();
    private List<String> assigned_user_names = new ArrayList<>();
    private List<String> tags = new ArrayList<>();
    private String created_by_user_id = "";
    private String created_by_name = "";

    /**
     * The stored int is converted on every read; how a code outside the enum is handled depends on
     * TaskStatusEnum.fromInt.
     */
    public TaskStatusEnum getStatus() {
        return TaskStatusEnum.fromInt(status);
    }

    /**
     * Keeps only the enum's integer, so the field and the parcel always hold a plain number; a
     * null argument throws NullPointerException at getValue.
     */
    public void setStatus(TaskStatusEnum value) {
        status = value.getValue();
    }

    public TaskPriorityEnum getColorLabel() {
        return TaskPriorityEnum.fromInt(color_label);
    }

    /**
     * Same storage rule as setStatus: only the integer is kept, and passing null throws
     * NullPointerException.
     */
    public void setColorLabel(TaskPriorityEnum value) {
        color_label = value.getValue();
    }

    public Integer getProgressPercentage() {
        return progress_percentage;
    }

    public Integer getEstimate() {
        return estimate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        description = value;
    }

    /**
     * attachment_count is stored apart from the attachments list, and setAttachments leaves it
     * unchanged, so the two can differ.
     */
    public Integer getAttachment_count() {
        return attachment_count;
    }

    public void setAttachment_count(Integer value) {
        attachment_count = value;
    }

    public boolean isArchived() {
        return archived;
    }

    public void setArchived(boolean value) {
        archived = value;
    }

    public Integer getCompletedAt() {
        return completed_at;
    }

    public void setCompletedAt(Integer value) {
        completed_at = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        id = value;
    }

    public Integer getCreatedAt() {
        return created_at;
    }

    public void setCreatedAt(Integer value) {
        created_at = value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String value) {
        title = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        type = value;
    }

    public String getGroupId() {
        return group_id;
    }

    public void setGroupId(String value) {
        group_id = value;
    }

    public Integer getDeadline() {
        return deadline;
    }

    public void setDeadline(Integer value) {
        deadline = value;
    }

    public String getTopicId() {
        return topic_id;
    }

    public void setTopicId(String value) {
        topic_id = value;
    }

    public String getCreatedByUserId() {
        return created_by_user_id;
    }

    public Integer getStartTime() {
        return start_time;
    }

    public void setCreatedByUserId(String value) {
        created_by_user_id = value;
    }

    public void setProgressPercentage(Integer value) {
        progress_percentage = value;
    }

    public void setEstimate(Integer value) {
        estimate = value;
    }

    public void setStartTime(Integer value) {
        start_time = value;
    }

    /**
     * Returns the live list, not a copy, so callers that add or remove items change this task
     * directly; the other list getters behave the same way.
     */
    public List<TaskuluChecklistItem> getChecklistItems() {
        return checklist_items;
    }

    public String getCreatedByName() {
        return created_by_name;
    }

    public void setCreatedByName(String value) {
        created_by_name = value;
    }

    public List<String> getAssignedUserIds() {
        return assigned_user_ids;
    }

    /**
     * Stores the caller's list by reference, so later changes the caller makes show up here. A
     * null argument leaves the field null, which writeStringList then writes as a null list.
     */
    public void setAssignedUserIds(List<String> value) {
        assigned_user_ids = value;
    }

    public List<String> getAssignedUserNames() {
        return assigned_user_names;
    }

    public void setAssignedUserNames(List<String> value) {
        assigned_user_names = value;
    }

    public Integer getUpdatedAt() {
        return updated_at;
    }

    public void setUpdatedAt(Integer value) {
        updated_at = value;
    }

    public List<TaskuluAttachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<TaskuluAttachment> attachments) {
        this.attachments = attachments;
    }

    public void setChecklistItems(List<TaskuluChecklistItem> checklist_items) {
        this.checklist_items = checklist_items;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public List<String> getTags() {
        return this.tags;
    }

    public List<TaskuluActivity> getActivities() {
        return activities;
    }

    public Integer getCommentCount() {
        return comment_count;
    }
}
