/*
 * Decides whether a task passes every constraint in a SearchCriteria. matches joins eight checks
 * with && and stops at the first one that fails; a null criteria passes every task. In each check
 * an unset constraint (zero, null or empty) passes, while a set constraint fails any task that
 * lacks the value it tests.
 */
package im.rivers.client.taskulu.tasklist;

import im.rivers.backend.model.TaskuluTask;
import im.rivers.backend.tasks.TaskPriorityEnum;
import im.rivers.client.taskulu.common.SearchCriteria;

/**
 * This class takes a SearchCriteria object during construction. It can be used to
 * determine whether a task meets the requirements imposed by the object
 * parameter.
 */
public class TaskFilter {

    private SearchCriteria criteria;

    public TaskFilter(SearchCriteria searchCriteria) {
        this.criteria = searchCriteria;
    }

    @SuppressWarnings("checkstyle:booleanexpressioncomplexity")
    public boolean matches(TaskuluTask task) {
        if (criteria == null) {
            return true;
        }

        return matchesMinDeadline(task)
                && matchesMaxDeadline(task)
                && matchesMinStart(task)
                && matchesMaxStart(task)
                && matchesColorLabel(task)
                && matchesStatus(task)
                && matchesTags(task)
                && matchesAssignees(task);
    }

    /**
     * getProgressFrom is an inclusive lower bound on the deadline. Once it is set, a task without
     * a deadline fails; e.g. from 100 passes deadline 100 and fails deadline 0.
     */
    private boolean matchesMinDeadline(TaskuluTask task) {
        if (criteria.getProgressFrom() == 0) {
            return true;
        }

        if (task.getDeadline() == null || task.getDeadline() == 0) {
            return false;
        }

        return criteria.getProgressFrom() <= task.getDeadline();
    }

    /**
     * getProgressTo is the inclusive upper bound on the deadline, with the same zero handling.
     */
    private boolean matchesMaxDeadline(TaskuluTask task) {
        if (criteria.getProgressTo() == 0) {
            return true;
        }

        if (task.getDeadline() == null || task.getDeadline() == 0) {
            return false;
        }

        return criteria.getProgressTo() >= task.getDeadline();
    }

    /**
     * getEstimateHours here and getEstimateMinutes below are the inclusive lower and upper bounds
     * on the start time, with the same zero handling.
     */
    private boolean matchesMinStart(TaskuluTask task) {
        if (criteria.getEstimateHours() == 0) {
            return true;
        }

        if (task.getStartTime() == null || task.getStartTime() == 0) {
            return false;
        }

        return criteria.getEstimateHours() <= task.getStartTime();
    }

    private boolean matchesMaxStart(TaskuluTask task) {
        if (criteria.getEstimateMinutes() == 0) {
            return true;
        }

        if (task.getStartTime() == null || task.getStartTime() == 0) {
            return false;
        }

        return criteria.getEstimateMinutes() >= task.getStartTime();
    }

    private boolean matchesColorLabel(TaskuluTask task) {
        if (criteria.getPriorities() == null || criteria.getPriorities().size() == 0) {
            return true;
        }

        // Passes if the task's color label equals any one listed priority, unlike tags and
        // assignees, which need all of theirs.
        for (TaskPriorityEnum cl : criteria.getPriorities()) {
            if (cl == task.getColorLabel()) {
                return true;
            }
        }

        return false;
    }

    private boolean matchesStatus(TaskuluTask task) {
        if (criteria.getStatus() == null) {
            return true;
        }

        // Compared with ==, so the task's status must be the same object as the criteria's.
        return task.getStatus() == criteria.getStatus();
    }

    private boolean matchesTags(TaskuluTask task) {
        if (criteria.getTagNames() == null || criteria.getTagNames().size() == 0) {
            return true;
        }

        if (task.getTags() == null || task.getTags().size() == 0) {
            return false;
        }

        // Every criteria tag must be on the task; e.g. criteria [x, y] fails a task tagged only
        // [x], while extra task tags are ignored.
        for (String tag : criteria.getTagNames()) {
            if (!task.getTags().contains(tag)) {
                return false;
            }
        }

        return true;
    }

    private boolean matchesAssignees(TaskuluTask task) {
        if (criteria.getAssigneeNames() == null || criteria.getAssigneeNames().size() == 0) {
            return true;
        }

        if (task.getAssignedUserIds() == null || task.getAssignedUserIds().size() == 0) {
            return false;
        }

        // Each assignee name is looked up in the task's assigned user ids, and every one must be
        // present.
        for (String user : criteria.getAssigneeNames()) {
            if (!task.getAssignedUserIds().contains(user)) {
                return false;
            }
        }

        return true;
    }

}
