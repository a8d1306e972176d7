/*
 * Checks which tasks a TaskFilter built from a SearchCriteria lets through, over four fixed tasks
 * a to d. Each test sets some criteria, calls matching, and compares the ids of the passing tasks,
 * joined in list order, with the expected string. Task c has no start, a deadline of 0, priority
 * NONE and null tags and assignees, so it covers the empty cases.
 */
package im.rivers.client.taskulu;

import static org.junit.Assert.assertEquals;

import im.rivers.backend.model.TaskuluTask;
import im.rivers.backend.tasks.TaskPriorityEnum;
import im.rivers.backend.tasks.TaskStatusEnum;
import im.rivers.client.taskulu.common.SearchCriteria;
import im.rivers.client.taskulu.tasklist.TaskFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The task filter the list, the timeline and the search screen apply: date bounds, priority,
 * status, tags and assignees over a mixed set of tasks.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskFilterTest {

    /**
     * Builds one test task; the priority is stored through setColorLabel.
     */
    private static TaskuluTask task(String id, Integer start, Integer deadline, TaskPriorityEnum priority,
                                    TaskStatusEnum status, List<String> tags, List<String> assignees) {
        TaskuluTask t = new TaskuluTask();
        t.setId(id);
        t.setStartTime(start);
        t.setDeadline(deadline);
        t.setColorLabel(priority);
        t.setStatus(status);
        t.setTags(tags);
        t.setAssignedUserIds(assignees);
        return t;
    }

    /**
     * The list order fixes the order of ids in every expected string.
     */
    private final List<TaskuluTask> tasks = Arrays.asList(
            task("a", 100, 200, TaskPriorityEnum.HIGH, TaskStatusEnum.DONE, Arrays.asList("ui", "bug"), Arrays.asList("u1", "u2")),
            task("b", 150, 300, TaskPriorityEnum.LOW, TaskStatusEnum.DO, Arrays.asList("bug"), Arrays.asList("u2")),
            task("c", null, 0, TaskPriorityEnum.NONE, TaskStatusEnum.DO, null, null),
            task("d", 50, 250, TaskPriorityEnum.NORMAL, TaskStatusEnum.DONE, Arrays.asList("ui"), Arrays.asList("u1")));

    /**
     * Joins the ids of tasks that filter.matches accepts, so a pass of a and d reads "ad".
     */
    private String matching(SearchCriteria criteria) {
        TaskFilter filter = new TaskFilter(criteria);
        StringBuilder ids = new StringBuilder();
        for (TaskuluTask t : tasks) {
            if (filter.matches(t)) ids.append(t.getId());
        }
        return ids.toString();
    }

    @Test
    public void noCriteriaOrEmptyCriteriaKeepsEveryTask() {
        assertEquals("abcd", matching(null));
        assertEquals("abcd", matching(new SearchCriteria()));
    }

    @Test
    public void dateBoundsAreInclusiveAndDropUndatedTasks() {
        SearchCriteria deadline = new SearchCriteria();
        // Deadlines are a=200, b=300, c=0, d=250: only a and d lie in 200..250, so both bounds are
        // inclusive.
        deadline.setProgressFrom(200);
        deadline.setProgressTo(250);
        assertEquals("ad", matching(deadline));

        SearchCriteria start = new SearchCriteria();
        // Starts are a=100, b=150, c=null, d=50: the bounds 100..150 keep a and b, and c, with no
        // start, is dropped.
        start.setEstimateHours(100);
        start.setEstimateMinutes(150);
        assertEquals("ab", matching(start));
    }

    @Test
    public void priorityIsAnyOfStatusIsExact() {
        SearchCriteria criteria = new SearchCriteria();
        // Any listed priority passes; c, with NONE, is the only task left out.
        criteria.setPriorities(Arrays.asList(TaskPriorityEnum.HIGH, TaskPriorityEnum.NORMAL, TaskPriorityEnum.LOW));
        assertEquals("abd", matching(criteria));
        // The status adds to the priority condition, narrowing abd to the DONE tasks a and d.
        criteria.setStatus(TaskStatusEnum.DONE);
        assertEquals("ad", matching(criteria));
    }

    @Test
    public void tagsAndAssigneesAreAllOf() {
        SearchCriteria criteria = new SearchCriteria();
        // Every listed tag must be present: only a has both ui and bug.
        criteria.setTagNames(Arrays.asList("ui", "bug"));
        assertEquals("a", matching(criteria));

        // An empty tag list sets no tag condition, so only the assignee u2 decides, keeping a and
        // b.
        criteria.setTagNames(new ArrayList<String>());
        criteria.setAssigneeNames(Arrays.asList("u2"));
        assertEquals("ab", matching(criteria));
    }
}
