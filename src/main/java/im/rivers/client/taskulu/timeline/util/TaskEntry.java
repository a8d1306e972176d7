/*
 * Holds one task together with the texts and position a timeline shows for it. TaskView takes
 * title, progress, dates, status and color label from getTask, and uses getTitle and getDetails
 * for its second text line.
 */
package im.rivers.client.taskulu.timeline.util;

import im.rivers.backend.model.TaskuluTask;

public class TaskEntry {
    TaskuluTask task;
    private String title;
    private String subtitle;
    private String details;
    private int position;
    
    public int getPosition()
    {
    	return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
    
    public TaskuluTask getTask() {
        return task;
    }

    public void setTask(TaskuluTask task) {
        this.task = task;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }
    

}
