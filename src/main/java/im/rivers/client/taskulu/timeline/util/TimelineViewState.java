/*
 * Holds what one timeline row needs: its contact, task entries and cells, and whether it is
 * expanded, selected and visible. Rows start visible, with a one-slot cells array whose slot is
 * null.
 */
package im.rivers.client.taskulu.timeline.util;

import im.rivers.backend.contacts.Contact;

import java.util.List;

public class TimelineViewState {
	private List<TaskEntry> taskEntries;
	private boolean expanded;
	private Contact contact;
	public TimelineGrid.GridCell[] cells = new TimelineGrid.GridCell[1];
	private boolean selected;
	private boolean visible = true;

	public List<TaskEntry> getTaskEntries() {
		return taskEntries;
	}

	public void setTaskEntries(List<TaskEntry> taskEntries) {
		this.taskEntries = taskEntries;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public Contact getContact() {
		return contact;
	}

	public void setContact(Contact contact) {
		this.contact = contact;
	}

	/**
	 * Replaces the array reference; the public field can also be assigned directly.
	 */
	public void setCells(TimelineGrid.GridCell[] cells) {
		this.cells = cells;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isSelected() {
		return selected;
	}

}
