/*
 * Groups a timeline's task entries with a grid of cells, per-column flags and a column count, all
 * starting at size 1.
 */
package im.rivers.client.taskulu.timeline.util;

import java.util.ArrayList;
import java.util.List;

public class TimelineGrid {
    public static class GridCell {
		private boolean empty = true;
		private TaskEntry entry;

		public boolean isEmpty() {
			return empty;
		}

		public TaskEntry getEntry() {
			return entry;
		}

		/**
		 * Passing null marks the cell empty again.
		 */
		public void setEntry(TaskEntry entry) {
			this.entry = entry;
			setEmpty(entry == null);
		}

		private void setEmpty(boolean empty) {
			this.empty = empty;
		}
    }

    public List<TaskEntry> entries = new ArrayList<TaskEntry>();
    public GridCell[][] cells = new GridCell[1][1];
    public boolean[] cellFlags = new boolean[1];
    public int columnCount = 1;
}
