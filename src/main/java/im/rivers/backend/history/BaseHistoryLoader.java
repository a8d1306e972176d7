/*
 * Pages a group conversation's shared media, documents and link messages as three independent
 * streams, each with its own exhausted flag, position marker, loading flag and server token. Each
 * public load call runs on a background task. It reads up to 50 rows from the local database,
 * starting at the stream's marker. Once a stream's local pages run out, the same task switches to
 * a server search keyed by the marker's timestamp. Results go to the one observer set through
 * setListener. The protected query and request methods are the hooks a subclass overrides to
 * narrow the scope.
 */
package im.rivers.backend.history;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.google.gson.Gson;

import im.rivers.backend.api.BaseApiListener;
import im.rivers.backend.api.RiversApi;
import im.rivers.backend.chat.MessageListObserver;
import im.rivers.backend.chat.MessageType;
import im.rivers.backend.message.Message2;
import im.rivers.backend.model.LinkPreviewPayload;
import im.rivers.backend.model.SearchMessageResponse;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.storage.DatabaseHelper;
import im.rivers.backend.storage.TopicFileTable;
import im.rivers.backend.storage.TopicMessageStore;
import im.rivers.backend.topic.LinkPreviewMessage;
import im.rivers.backend.topic.MediaMessage;
import im.rivers.backend.topic.TopicMessage;
import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.util.MessageUtility;
import im.rivers.backend.util.TaskExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BaseHistoryLoader implements HistorySource {

	private static final String logTag = "a";

	/**
	 * Conversation whose history is paged; it is passed to every local query and every server
	 * search.
	 */
	protected final String conversationId;

	protected boolean olderExhausted = false;
	/**
	 * Last message handed out by the older stream. Its timestamp is where the next local page
	 * starts and what the older server token is made from; null means no page has been read yet.
	 */
	protected Message2 oldestLoaded = null;
	protected boolean ready = false;
	protected boolean olderLoading = false;
	/**
	 * Each stream's loading flag keeps that stream to one server search at a time; the flag is set
	 * in its request method and cleared in the search callbacks.
	 */
	protected Map<String, Message2> olderById = new ConcurrentHashMap<>();
	protected boolean newerExhausted = false;
	protected Message2 newestLoaded = null;
	protected boolean newerReady = false;
	protected Map<String, Message2> newerById = new ConcurrentHashMap<>();
	protected boolean newerLoading = false;
	protected boolean linksExhausted = false;
	protected Message2 latestLink = null;
	protected boolean linksReady = false;
	protected Map<String, Message2> linksById = new ConcurrentHashMap<>();
	protected boolean linksLoading = false;
	/**
	 * Sent with every server search; nothing in these classes changes it from 0.
	 */
	protected int offset = 0;
	/**
	 * Timestamp tokens for the three server searches. Each is set from its stream's marker just
	 * before a request, and it stays null while that marker is null.
	 */
	protected String olderToken;
	protected String newerToken;
	protected String linkToken;
	protected DatabaseHelper dbHelper;

	private Context context;
	private MessageListObserver listener;

	/**
	 * The session must already exist, because registration reaches the group chat manager through
	 * it. The database helper is the shared instance obtained for this context.
	 */
	public BaseHistoryLoader(final String conversationId, Context context) {
		this.conversationId = conversationId;
		this.context = context;
		dbHelper = DatabaseHelper.getInstance(context);
		SessionManager2.getInstance().getSession().getGroupChatManager().register(this);
	}

	@Override
	public void loadOlder() {
		TaskExecutor.getInstance().runInBackground(new Runnable() {
			@Override
			public void run() {
				// local pages first, then the server once the database is exhausted
				if (!BaseHistoryLoader.this.olderExhausted) {
					loadOlderPage();
				}
				// This is checked again rather than using else. When the local page has just set
				// the flag, the server search starts in the same task, so the caller needs no
				// extra call to cross from database to server.
				if (BaseHistoryLoader.this.olderExhausted) {
					loadOlderSearch();
				}
			}
		});
	}

	@Override
	public void loadLinks() {
		TaskExecutor.getInstance().runInBackground(new Runnable() {
			@Override
			public void run() {
				if (!BaseHistoryLoader.this.linksExhausted) {
					loadLinkPage();
				}
				if (BaseHistoryLoader.this.linksExhausted) {
					loadLinkSearch();
				}
			}
		});
	}

	@Override
	public void loadNewer() {
		TaskExecutor.getInstance().runInBackground(new Runnable() {
			@Override
			public void run() {
				if (!BaseHistoryLoader.this.newerExhausted) {
					loadNewerPage();
				}
				if (BaseHistoryLoader.this.newerExhausted) {
					loadNewerSearch();
				}
			}
		});
	}

	@Override
	public void setListener(MessageListObserver listener) {
		this.listener = listener;
	}

	/**
	 * Local source for the newer stream: up to 50 media messages of the conversation, taken
	 * relative to the given timestamp. TopicHistoryLoader overrides it, and loadNewerPage reaches
	 * the override through dynamic dispatch.
	 */
	protected Cursor queryNewer(long timestamp) {
		return TopicMessageStore.getMediaMessages(dbHelper.getWritableDatabase(), conversationId, timestamp, 50);
	}

	/**
	 * The call is dropped while a newer search is in flight. The listener built in loadNewerSearch
	 * clears the flag on both success and error.
	 */
	protected void requestNewer(BaseApiListener apiListener) {
		if (!newerLoading) {
			newerLoading = true;
			// The returned instance is not used; the search methods are static.
			RiversApi.getInstance(SessionManager2.getInstance().getContext());
			RiversApi.searchMedia(apiListener, offset, conversationId, newerToken);
		}
	}

	/**
	 * The older stream reads document messages, with the same page size of 50.
	 */
	protected Cursor queryOlder(long timestamp) {
		return TopicMessageStore.getDocumentMessages(dbHelper.getWritableDatabase(), conversationId, timestamp, 50);
	}

	/**
	 * This uses the same single-flight guard as requestNewer, but on olderLoading and the document
	 * search.
	 */
	protected void requestOlder(BaseApiListener apiListener) {
		if (!olderLoading) {
			olderLoading = true;
			RiversApi.getInstance(SessionManager2.getInstance().getContext());
			RiversApi.searchDocuments(apiListener, offset, conversationId, olderToken);
		}
	}

	/**
	 * The link stream reads link messages, 50 at a time.
	 */
	protected Cursor queryLinks(long timestamp) {
		return TopicMessageStore.getLinkMessages(dbHelper.getWritableDatabase(), conversationId, timestamp, 50);
	}

	/**
	 * This uses the same single-flight guard, on linksLoading and the link search.
	 */
	protected void requestLinks(BaseApiListener apiListener) {
		if (!linksLoading) {
			linksLoading = true;
			RiversApi.getInstance(SessionManager2.getInstance().getContext());
			RiversApi.searchLinks(apiListener, offset, conversationId, linkToken);
		}
	}

	/**
	 * Builds one local page. Each row is read as a topic message, and only rows with at least one
	 * attached file produce an entry. That entry is the first file, with the row's direction,
	 * time, status, read state, text, sender, preview and mention flag copied onto it.
	 */
	private void loadNewerPage() {
		// The value -1 stands for "no marker yet", which means the first page.
		long timestamp = newestLoaded != null ? newestLoaded.getTimestamp() : -1;
		Cursor messageCursor = queryNewer(timestamp);

		List<Message2> messages = new ArrayList<Message2>();
		if (messageCursor.getCount() > 0) {
			while (messageCursor.moveToNext()) {
				TopicMessage topicMessage = TopicMessageStore.readMessage(messageCursor);
				List<MediaMessage> files = TopicFileTable.queryFilesByTopicMessage(dbHelper.getWritableDatabase(), topicMessage);
				if (files.size() > 0) {
					MediaMessage file = files.get(0);
					file.setOutgoing(topicMessage.isOutgoing());
					file.setTimestamp(topicMessage.getTimestamp());
					file.setStatus(topicMessage.getStatus());
					file.setReadState(topicMessage.getReadState());
					file.setText(topicMessage.getText());
					file.setSenderName(topicMessage.getSenderName());
					file.setPreview(topicMessage.getPreview());
					file.setMentionsMe(topicMessage.isMentionsMe());
					messages.add(file);
					// Indexed by address so that getById can find it later.
					newerById.put(file.getAddress(), file);
					// The marker advances row by row, so it ends on the last row of the page that
					// had a file.
					newestLoaded = file;
				}
			}
		}
		// Read before close. Rows without files still count here.
		int rowCount = messageCursor.getCount();
		messageCursor.close();

		// 1 set 'exhausted' if no more messages in db
		if (rowCount < 50 || messages.isEmpty()) {
			newerExhausted = true;
		}

		// 2 notify listener
		if (listener != null) {
			listener.onMessagesAdded(messages);
		}
	}

	/**
	 * Server fallback for the newer stream. It converts the response and indexes every converted
	 * message by address. Then, if the list is non-empty and a listener is set, it hands the list
	 * over and moves the marker to the last element.
	 */
	private void loadNewerSearch() {
		BaseApiListener searchListener = new BaseApiListener() {
			@Override
			public void handleSuccess(Object o) {
				if (o instanceof SearchMessageResponse) {
					SearchMessageResponse result = (SearchMessageResponse) o;

					List<Message2> messages = convertResults(result);

					for (Message2 message : messages) {
						newerById.put(message.getAddress(), message);
					}

					if (listener != null && messages != null && messages.size() > 0) {
						listener.onMessagesAdded(messages);
						// The marker moves only when a listener is present. Without one, the next
						// search sends the same token again.
						newestLoaded = messages.get(messages.size() - 1);
					}
				}
				// Cleared after any response, including one that is not a SearchMessageResponse,
				// so the next loadNewer can search again.
				BaseHistoryLoader.this.newerLoading = false;
			}

			@Override
			public void handleError(String s) {
				BaseHistoryLoader.this.newerLoading = false;
			}
		};

		// With no marker the token keeps its previous value, which is null on first use.
		if (newestLoaded != null) {
			newerToken = CommonUtils.formatIsoTimestamp(newestLoaded.getTimestamp());
		}

		requestNewer(searchListener);
	}

	/**
	 * Applies the same file filter, field copying and exhaustion rule as loadNewerPage, but to
	 * document rows. The messages are not put into any map.
	 */
	private void loadOlderPage() {
		long timestamp = oldestLoaded != null ? oldestLoaded.getTimestamp() : -1;
		Cursor messageCursor = queryOlder(timestamp);

		List<Message2> messages = new ArrayList<Message2>();
		if (messageCursor.getCount() > 0) {
			while (messageCursor.moveToNext()) {
				TopicMessage topicMessage = TopicMessageStore.readMessage(messageCursor);
				List<MediaMessage> files = TopicFileTable.queryFilesByTopicMessage(dbHelper.getWritableDatabase(), topicMessage);
				if (files.size() > 0) {
					MediaMessage file = files.get(0);
					file.setOutgoing(topicMessage.isOutgoing());
					file.setTimestamp(topicMessage.getTimestamp());
					file.setStatus(topicMessage.getStatus());
					file.setReadState(topicMessage.getReadState());
					file.setText(topicMessage.getText());
					file.setSenderName(topicMessage.getSenderName());
					file.setPreview(topicMessage.getPreview());
					file.setMentionsMe(topicMessage.isMentionsMe());
					messages.add(file);
					Log.e(logTag, "loadDocuments: " + file.isCancelled());
					oldestLoaded = file;
				}
			}
		}
		int rowCount = messageCursor.getCount();
		messageCursor.close();

		// 1 set 'exhausted' if no more messages in db
		if (rowCount < 50 || messages.isEmpty()) {
			olderExhausted = true;
		}

		// 2 notify listener
		if (listener != null) {
			listener.onMessagesRemoved(messages);
		}
	}

	/**
	 * Server fallback for the older stream. Unlike the newer search, it does not record converted
	 * messages in any map.
	 */
	private void loadOlderSearch() {
		BaseApiListener searchListener = new BaseApiListener() {
			@Override
			public void handleSuccess(Object o) {
				if (o instanceof SearchMessageResponse) {
					SearchMessageResponse result = (SearchMessageResponse) o;

					List<Message2> messages = convertResults(result);

					if (listener != null && messages != null && messages.size() > 0) {
						listener.onMessagesRemoved(messages);
						oldestLoaded = messages.get(messages.size() - 1);
					}
				}
				// Reset after every response so that a later loadOlder can issue another request.
				BaseHistoryLoader.this.olderLoading = false;
			}

			@Override
			public void handleError(String s) {
				BaseHistoryLoader.this.olderLoading = false;
			}
		};

		if (oldestLoaded != null) {
			olderToken = CommonUtils.formatIsoTimestamp(oldestLoaded.getTimestamp());
		}

		requestOlder(searchListener);
	}

	/**
	 * Each row becomes a LinkPreviewMessage built from its fields, with the stored preview JSON
	 * parsed by Gson into a LinkPreviewPayload. There is no file lookup, so no row is skipped.
	 */
	private void loadLinkPage() {
		long timestamp = latestLink != null ? latestLink.getTimestamp() : -1;
		Cursor mediaCursor = queryLinks(timestamp);

		List<Message2> messages = new ArrayList<Message2>();
		if (mediaCursor.getCount() > 0) {
			while (mediaCursor.moveToNext()) {
				TopicMessage row = TopicMessageStore.readMessage(mediaCursor);
				LinkPreviewMessage msg = new LinkPreviewMessage(row.getContactId(), row.getAddress());
				msg.setType(MessageType.LINK);
				msg.setTimestamp(row.getTimestamp());
				msg.setStatus(row.getStatus());
				msg.setReadState(row.getReadState());
				msg.setOutgoing(row.isOutgoing());
				msg.setGroupJid(row.getGroupJid());
				msg.setTopicId(row.getTopicId());
				msg.setMentionsMe(row.isMentionsMe());
				msg.setSenderName(row.getSenderName());
				msg.setText(row.getText());
				msg.setLinkPreview(new Gson().fromJson(row.getPreview(), LinkPreviewPayload.class));
				messages.add(msg);
				// The marker is the row that was read, which has the same timestamp as the message
				// built from it.
				latestLink = row;
			}
		}
		mediaCursor.close();

		// 1 set 'exhausted' if no more messages in db
		if (messages.size() < 50) {
			linksExhausted = true;
		}

		// 2 notify listener
		if (listener != null) {
			listener.onMessagesUpdated(messages);
		}
	}

	/**
	 * Server fallback for the link stream. A non-empty result goes to the listener, and its last
	 * element becomes the new marker.
	 */
	private void loadLinkSearch() {
		BaseApiListener searchListener = new BaseApiListener() {
			@Override
			public void handleSuccess(Object o) {
				if (o instanceof SearchMessageResponse) {
					SearchMessageResponse result = (SearchMessageResponse) o;

					List<Message2> messages = convertResults(result);

					if (listener != null && messages != null && messages.size() > 0) {
						listener.onMessagesUpdated(messages);
						latestLink = messages.get(messages.size() - 1);
					}
				}
				BaseHistoryLoader.this.linksLoading = false;
			}

			@Override
			public void handleError(String s) {
				BaseHistoryLoader.this.linksLoading = false;
			}
		};

		// Made from the latest link's timestamp; it stays at its prior value, null at first, until
		// a marker exists.
		if (latestLink != null) {
			linkToken = CommonUtils.formatIsoTimestamp(latestLink.getTimestamp());
		}

		requestLinks(searchListener);
	}

	/**
	 * Turns each server hit into a topic message through MessageUtility, which is given the
	 * context and the writable database. Hits whose sender equals the session's JID use
	 * createGroupMessage; all others use createGroupMessageReplacingPending. Null results are
	 * dropped and server order is kept, which is why callers take the last element as the new
	 * marker.
	 */
	private List<Message2> convertResults(SearchMessageResponse result) {
		List<Message2> messages = new ArrayList<>();
		for (SearchMessageResponse.SearchMessage msg : result.getMessages()) {
			TopicMessage message;
			if (msg.getSender().equals(SessionManager2.getInstance().getSession().getJid())) {
				message = MessageUtility.createGroupMessage(msg.getTimeId(), msg.getTimeStamp(), msg.getMessageId(), msg.getBody(), msg.getMessageType(), msg.getSender(),
						msg.getGroupJID(), msg.getTopicId(), context, dbHelper.getWritableDatabase());
			} else {
				message = MessageUtility.createGroupMessageReplacingPending(msg.getTimeId(), msg.getTimeStamp(), msg.getMessageId(), msg.getBody(), msg.getMessageType(), msg.getSender(),
						msg.getGroupJID(), msg.getTopicId(), context, dbHelper.getWritableDatabase());
			}
			if (message != null) {
				messages.add(message);
			}
		}
		return messages;
	}

	/**
	 * Looks only in newerById, which is filled by the newer stream's local pages and server
	 * searches.
	 */
	@Override
	public Message2 getById(String key) {
		return newerById.get(key);
	}
}
