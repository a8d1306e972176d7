/*
 * Supplies the archive header row with its text: the title is the message list's summary, the
 * subtitle its total size as a string, and the row is actionable only while that size is above
 * zero. Construction runs onInit, which adds this model as an observer of the current group when a
 * session and its group chat manager exist.
 */
package im.rivers.client.groupchat.groupview;

import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.topic.Message2;
import im.rivers.backend.topic.MessageList;
import im.rivers.backend.topic.MessagesListener;
import im.rivers.client.common.BindableViewModel;

import java.util.List;

public class ArchivedItemViewModel extends BindableViewModel implements MessagesListener {

	private MessageList topic;

	public ArchivedItemViewModel(MessageList topic) {
		this.topic = topic;
		onInit();
	}

	@Override
	public void onInit() {
		UserSession session = SessionManager2.getInstance().getSession();
		if (session != null && session.getGroupChatManager() != null) {
			session.getGroupChatManager().getCurrentGroup().addObserver(ArchivedItemViewModel.this);
		}
	}

	@Override
	public String getTitle() {
		return topic != null ? topic.getSummary() : "";
	}

	@Override
	public String getSubtitle() {
		final String subDescription;
		if (topic != null) {
			subDescription = "" + topic.getTotalSize();
		} else {
			subDescription = "0";
		}
		return subDescription;
	}

	@Override
	public boolean isActionable() {
		return topic != null && topic.getTotalSize() > 0;
	}

	/**
	 * A refresh from the observed group only tells bound views to read title, subtitle and
	 * actionable state again.
	 */
	@Override public void onRefresh() {
		notifyChange();
	}

	@Override public void onPublicTopicsChanged(List<Message2> messages, boolean added)
	{

	}

	@Override public void onPrivateTopicsChanged(List<Message2> messages, boolean added)
	{

	}

}
