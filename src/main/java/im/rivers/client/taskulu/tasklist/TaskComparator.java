/*
 * Orders task view models by one SortType that is fixed at construction. Each sort type compares
 * its own key first. Ties fall through to compareDueDate, which compares deadlines and then
 * titles.
 */
package im.rivers.client.taskulu.tasklist;

import im.rivers.backend.tasks.TaskPriorityEnum;
import im.rivers.client.taskulu.common.viewmodel.TaskItemViewModel;
import im.rivers.client.taskulu.sort.SortType;

import java.util.Comparator;

/**
 * This class is an implementation of <i>Comparator</i> to support
 * comparing of two <i>TaskItemViewModel</i> objects.
 */
class TaskComparator implements Comparator<TaskItemViewModel> {
    public SortType sortOrder;

    /**
     * Resolves DEFAULT from which ids are present: both give DUE_DATE, only projectId gives TOPIC,
     * and neither gives CUBE. An id without a projectId keeps DEFAULT, and compareTasks then
     * returns 0 for every pair.
     */
    public TaskComparator(String projectId, String id, SortType order) {
        boolean project = projectId != null;
        boolean task = id != null;
        if (order == SortType.DEFAULT) {
            if (task == true && project == true) {
                order = SortType.DUE_DATE;
            } else if (task == false && project == true) {
                order = SortType.TOPIC;
            } else if (task == false && project == false) {
                order = SortType.CUBE;
            }
        }
        this.sortOrder = order;
    }

    public int compareTasks(TaskItemViewModel a, TaskItemViewModel b) {
        if (sortOrder == SortType.DUE_DATE) {
            return compareDueDate(a, b);
        } else if (sortOrder == SortType.START_DATE) {
            return compareStartDate(a, b);
        } else if (sortOrder == SortType.PRIORITY_ASC) {
            // Only equal sort values fall back to the deadline; otherwise comparePriority decides,
            // and in ascending order it puts NONE last.
            if (a.getPriority().getSortValue().compareTo(b.getPriority().getSortValue()) != 0) {
                return comparePriority(a, b, false);
            } else {
                return compareDueDate(a, b);
            }
        } else if (sortOrder == SortType.PRIORITY_DESC) {
            // The same fallback as above, reversed: higher sort values come first, and NONE gets
            // no special placement.
            if (b.getPriority().getSortValue().compareTo(a.getPriority().getSortValue()) != 0) {
                return comparePriority(a, b, true);
            } else {
                return compareDueDate(a, b);
            }
        } else if (sortOrder == SortType.TOPIC) {
            // Start texts are compared as plain strings, so the order is by character and not by
            // time.
            if (a.getStartText().compareTo(b.getStartText()) != 0) {
                return a.getStartText().compareTo(b.getStartText());
            } else {
                return compareDueDate(a, b);
            }
        } else if (sortOrder == SortType.CUBE) {
            // Compares the due text, then the start text, both as strings, then the deadline.
            if (a.getDueText().compareTo(b.getDueText()) != 0) {
                return a.getDueText().compareTo(b.getDueText());
            } else if (a.getStartText().compareTo(b.getStartText()) != 0) {
                return a.getStartText().compareTo(b.getStartText());
            } else {
                return compareDueDate(a, b);
            }
        }

        // Reached for DEFAULT and for any sort type not handled above; every such pair counts as
        // equal.
        return 0;
    }

    @Override
    public int compare(TaskItemViewModel left, TaskItemViewModel right) {
        return compareTasks(left, right);
    }

    public int comparePriority(TaskItemViewModel a, TaskItemViewModel b, boolean descending) {
        if (a.getPriority() == b.getPriority()) {
            return 0;
        }

        if (descending) {
            return b.getPriority().getSortValue().compareTo(a.getPriority().getSortValue());
        } else {
            // In ascending order NONE sorts after every other priority whatever its sort value;
            // two NONE tasks have already returned 0 above.
            if (a.getPriority() == TaskPriorityEnum.NONE) {
                return 1;
            }

            if (b.getPriority() == TaskPriorityEnum.NONE) {
                return -1;
            }

            return a.getPriority().getSortValue().compareTo(b.getPriority().getSortValue());
        }
    }

    public int compareStartDate(TaskItemViewModel a, TaskItemViewModel b) {
        // A start time of zero means unset and sorts after any set start; e.g. starts 0 and 500
        // return 1, which puts the 500 task first. Two unset starts, or two equal starts, fall
        // back to the deadline.
        if (a.getTask().getStartTime().intValue() == 0 && b.getTask().getStartTime().intValue() != 0) {
            return 1;
        } else if (a.getTask().getStartTime().intValue() != 0 && b.getTask().getStartTime().intValue() == 0) {
            return -1;
        } else if (a.getTask().getStartTime().intValue() == 0 && b.getTask().getStartTime().intValue() == 0) {
            return compareDueDate(a, b);
        } else if (a.getTask().getStartTime().compareTo(b.getTask().getStartTime()) == 0) {
            return compareDueDate(a, b);
        } else {
            return a.getTask().getStartTime().compareTo(b.getTask().getStartTime());
        }
    }

    public int compareDueDate(TaskItemViewModel a, TaskItemViewModel b) {
        // A zero deadline sorts last in the same way. Two zero deadlines, or two equal ones, are
        // ordered by title, so only distinct nonzero deadlines compare by time.
        if (a.getDeadline() == 0 && b.getDeadline() != 0) {
            return 1;
        } else if (a.getDeadline() != 0 && b.getDeadline() == 0) {
            return -1;
        } else if (a.getDeadline() == 0 && b.getDeadline() == 0) {
            return a.getTitle().compareTo(b.getTitle());
        } else if (a.getDeadline().compareTo(b.getDeadline()) == 0) {
            return a.getTitle().compareTo(b.getTitle());
        } else {
            return a.getDeadline().compareTo(b.getDeadline());
        }
    }
}
