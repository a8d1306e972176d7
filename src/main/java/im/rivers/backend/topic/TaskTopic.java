/*
 * Topic message carrying a task, shown with a sender or receiver task view.
 */
package im.rivers.backend.topic;

import im.rivers.backend.chat.MessageEventType;
import im.rivers.backend.model.TaskuluTask;

public class TaskTopic extends TopicMessage {

	public TaskuluTask task;

	public TaskuluTask getTask() {
		return task;
	}

	public void setTask(TaskuluTask task) {
		this.task = task;
	}

	public TaskTopic(String topicId, String cubeJid) {
		super(topicId, cubeJid);
	}

	@Override
	public MessageEventType getViewType() {
		return isOutgoing() ? MessageEventType.TOPIC_TASK_SENDER : MessageEventType.TOPIC_TASK_RECEIVER;
	}
}
