/*
 * Builds a TaskItemViewModel from a task by looking up its group and topic display names in the
 * given maps, passing null for any id missing from its map.
 */
package im.rivers.client.taskulu.common;

import im.rivers.backend.model.TaskuluTask;
import im.rivers.client.taskulu.common.viewmodel.TaskItemViewModel;

import java.util.HashMap;

public class TaskItemFactory {

    public static TaskItemViewModel create(TaskuluTask task, HashMap<String, String> topicNames, HashMap<String, String> groupNames) {

        // Both maps must be non-null; only the individual lookups may miss.
        String groupName = groupNames.containsKey(task.getGroupId()) ? groupNames.get(task.getGroupId()) : null;
        String subject = topicNames.containsKey(task.getTopicId()) ? topicNames.get(task.getTopicId()) : null;

        TaskItemViewModel item = new TaskItemViewModel(task, subject, groupName);

        return item;
    }
}
