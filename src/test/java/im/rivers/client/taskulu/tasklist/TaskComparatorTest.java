/*
 * Checks the order TaskComparator gives one fixed set of five tasks, read back as a string of
 * their one-letter titles. Each test sorts that set under a sort type, and the default type is
 * checked against the order of a named type.
 */
package im.rivers.client.taskulu.tasklist;

import static org.junit.Assert.assertEquals;

import im.rivers.backend.model.TaskuluTask;
import im.rivers.backend.tasks.TaskPriorityEnum;
import im.rivers.client.taskulu.common.TaskItemFactory;
import im.rivers.client.taskulu.common.viewmodel.TaskItemViewModel;
import im.rivers.client.taskulu.sort.SortType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The sort the task list applies: each sort type over one mixed set of tasks, unset dates
 * and no priority last, ties broken by deadline and then title, and the default chosen by scope.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskComparatorTest {

    /**
     * These map ids to names and are handed to TaskItemFactory, so each item carries the names it
     * is sorted by.
     */
    private final HashMap<String, String> topics = new HashMap<>();
    private final HashMap<String, String> cubes = new HashMap<>();

    private TaskItemViewModel task(String title, String cube, String topic, int start, int deadline,
                                   TaskPriorityEnum priority) {
        TaskuluTask t = new TaskuluTask();
        t.setId(title);
        t.setTitle(title);
        t.setGroupId(cube);
        t.setTopicId(topic);
        t.setStartTime(start);
        t.setDeadline(deadline);
        t.setColorLabel(priority);
        return TaskItemFactory.create(t, topics, cubes);
    }

    private String sorted(SortType type) {
        return sorted(new TaskComparator("cube", "topic", type));
    }

    /**
     * The maps are filled before any item is built, and a start or deadline of 0 counts as unset
     * in the expected strings.
     */
    private String sorted(TaskComparator comparator) {
        topics.put("t1", "design");
        topics.put("t2", "api");
        cubes.put("c1", "web");
        cubes.put("c2", "app");
        List<TaskItemViewModel> items = new ArrayList<>();
        items.add(task("a", "c1", "t1", 0, 200, TaskPriorityEnum.LOW));
        items.add(task("b", "c2", "t1", 300, 0, TaskPriorityEnum.NONE));
        items.add(task("c", "c1", "t2", 100, 100, TaskPriorityEnum.HIGH));
        items.add(task("d", "c2", "t2", 0, 0, TaskPriorityEnum.NORMAL));
        items.add(task("e", "c1", "t1", 200, 100, TaskPriorityEnum.HIGH));
        Collections.sort(items, comparator);
        StringBuilder order = new StringBuilder();
        for (TaskItemViewModel item : items) order.append(item.getTitle());
        return order.toString();
    }

    @Test
    public void datesSortEarliestFirstWithUnsetLastAndTiesByTitle() {
        // Deadlines 100, 100 and 200 give c, e (tied, so by title), then a, while b and d are
        // unset and go last by title.
        assertEquals("ceabd", sorted(SortType.DUE_DATE));
        // Starts 100, 200 and 300 give c, e, b, then a before d because a has a deadline of 200
        // and d has none.
        assertEquals("cebad", sorted(SortType.START_DATE));
    }

    @Test
    public void prioritySortsPutNoPriorityLastAscendingAndByValueDescending() {
        // LOW a, NORMAL d, then HIGH c and e tied on deadline 100; NONE b is last in both
        // directions.
        assertEquals("adceb", sorted(SortType.PRIORITY_ASC));
        assertEquals("cedab", sorted(SortType.PRIORITY_DESC));
    }

    @Test
    public void namesSortByTopicOrByCubeThenTopic() {
        // Topic api (c, d) comes before design (e, a, b), each ordered by deadline with unset
        // last.
        assertEquals("cdeab", sorted(SortType.TOPIC));
        // Cube app (d then b, by topic) comes before web (c, then e and a by deadline).
        assertEquals("dbcea", sorted(SortType.CUBE));
    }

    @Test
    public void defaultOrderFollowsTheScope() {
        // Both scope arguments set gives due date, only the first gives topic, and neither gives
        // cube.
        assertEquals(sorted(SortType.DUE_DATE), sorted(new TaskComparator("cube", "topic", SortType.DEFAULT)));
        assertEquals(sorted(SortType.TOPIC), sorted(new TaskComparator("cube", null, SortType.DEFAULT)));
        assertEquals(sorted(SortType.CUBE), sorted(new TaskComparator(null, null, SortType.DEFAULT)));
    }
}
