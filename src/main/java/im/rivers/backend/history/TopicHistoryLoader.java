/*
 * Narrows the group loader to one topic. The three local queries and the three server searches
 * take the topic id as well, while paging, exhaustion and notification stay in BaseHistoryLoader.
 * Its private load methods reach these overrides through dynamic dispatch.
 */
package im.rivers.backend.history;

import android.content.Context;
import android.database.Cursor;

import im.rivers.backend.api.BaseApiListener;
import im.rivers.backend.api.RiversApi;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.storage.TopicMessageStore;

public class TopicHistoryLoader extends BaseHistoryLoader {

	private final String topicId;

	public TopicHistoryLoader(final String conversationId, final String topicId, Context context) {
		super(conversationId, context);
		this.topicId = topicId;
		SessionManager2.getInstance().getSession().getGroupChatManager().register(this);
	}

	/**
	 * Keeps the 50-row page size, so the base rule of fewer than 50 rows meaning exhausted still
	 * holds.
	 */
	@Override
	public Cursor queryNewer(long timestamp) {
		return TopicMessageStore.getMediaMessagesByTopic(dbHelper.getWritableDatabase(), conversationId, topicId, timestamp, 50);
	}

	@Override
	public Cursor queryLinks(long timestamp) {
		return TopicMessageStore.getLinkMessagesByTopic(dbHelper.getWritableDatabase(), conversationId, topicId, timestamp, 50);
	}

	@Override
	public Cursor queryOlder(long timestamp) {
		return TopicMessageStore.getDocumentMessagesByTopic(dbHelper.getWritableDatabase(), conversationId, topicId, timestamp, 50);
	}

	/**
	 * Keeps the base single-flight guard on newerLoading; only the search call changes to the
	 * topic-scoped one.
	 */
	@Override
	public void requestNewer(BaseApiListener apiListener) {
		if (!newerLoading) {
			newerLoading = true;
			RiversApi.getInstance(SessionManager2.getInstance().getContext());
			RiversApi.searchTopicMedia(apiListener, offset, conversationId, topicId, newerToken);
		}
	}

	@Override
	public void requestLinks(BaseApiListener apiListener) {
		if (!linksLoading) {
			linksLoading = true;
			RiversApi.getInstance(SessionManager2.getInstance().getContext());
			RiversApi.searchTopicLinks(apiListener, offset, conversationId, topicId, linkToken);
		}
	}

	/**
	 * The older stream's search is scoped to the topic in the same way, behind the olderLoading
	 * guard.
	 */
	@Override
	public void requestOlder(BaseApiListener apiListener) {
		if (!olderLoading) {
			olderLoading = true;
			RiversApi.getInstance(SessionManager2.getInstance().getContext());
			RiversApi.searchTopicDocuments(apiListener, offset, conversationId, topicId, olderToken);
		}
	}
}
