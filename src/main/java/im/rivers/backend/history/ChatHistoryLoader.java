/*
 * Pages a one-to-one conversation's media, documents and links in the same three-stream scheme as
 * the group loader. Each stream reads 50-row local pages from ChatTable starting at its marker,
 * and falls back to the peer-to-peer server searches once the local rows run out. Attached files
 * come from P2pFileStore, and only the first file of a message is used. The loader registers
 * itself with the session's chat store when it is constructed.
 */
package im.rivers.backend.history;

import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;

import im.rivers.backend.api.BaseApiListener;
import im.rivers.backend.api.RiversApi;
import im.rivers.backend.chat.MessageListObserver;
import im.rivers.backend.chat.MessageType;
import im.rivers.backend.message.FileMessage;
import im.rivers.backend.message.LinkPreviewMessage;
import im.rivers.backend.message.Message2;
import im.rivers.backend.message.TextMessage;
import im.rivers.backend.model.LinkPreviewPayload;
import im.rivers.backend.model.SearchMessageResponse;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.storage.ChatTable;
import im.rivers.backend.storage.DatabaseHelper;
import im.rivers.backend.storage.P2pFileStore;
import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.util.MessageUtility;
import im.rivers.backend.util.TaskExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ChatHistoryLoader implements HistorySource {

	private boolean olderExhausted = false;
	/**
	 * Timestamp position of the older stream. It is null until the first kept row, which makes the
	 * next query start from -1.
	 */
	private Message2 oldestLoaded = null;
	private boolean ready = false;
	protected Map<String, Message2> olderById = new ConcurrentHashMap<>();
	protected boolean olderLoading = false;
	private boolean newerExhausted = false;
	private Message2 newestLoaded = null;
	private boolean newerReady = false;
	/**
	 * Address index used by getById; only the newer stream writes to it.
	 */
	protected Map<String, Message2> newerById = new ConcurrentHashMap<>();
	protected boolean newerLoading = false;
	private boolean linksExhausted = false;
	private Message2 latestLink = null;
	private boolean linksReady = false;
	protected Map<String, Message2> linksById = new ConcurrentHashMap<>();
	protected boolean linksLoading = false;
	/**
	 * Sent with every server search and never changed in this class.
	 */
	protected int offset = 0;

	private Context context;
	private MessageListObserver listener;
	protected DatabaseHelper dbHelper;
	/**
	 * Server tokens, each set from its stream's marker right before a search. A token stays null
	 * while its marker is null.
	 */
	private String olderToken;
	private String newerToken;
	private String linkToken;
	private final String conversationId;

	/**
	 * The session must exist already, since registration goes through its chat store.
	 */
	public ChatHistoryLoader(final String conversationId, Context context) {
		this.conversationId = conversationId;
		this.context = context;
		dbHelper = DatabaseHelper.getInstance(context);
		SessionManager2.getInstance().getSession().getChatStore().register(this);
	}

	@Override
	public void loadOlder() {
		TaskExecutor.getInstance().runInBackground(new Runnable() {
			@Override
			public void run() {
				// local pages first, then the server once the database is exhausted
				if (!olderExhausted) {
					loadOlderPage();
				}
				// A separate check rather than else, so that a page that just exhausted the
				// database goes straight on to the server search in the same background task.
				if (olderExhausted) {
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
				if (!linksExhausted) {
					loadLinkPage();
				}
				// After the local page has run out, the server search follows at once within the
				// same task.
				if (linksExhausted) {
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
				if (!newerExhausted) {
					loadNewerPage();
				}
				if (newerExhausted) {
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
	 * Newer stream source: up to 50 media rows for this conversation, taken relative to the
	 * timestamp.
	 */
	private Cursor queryNewer(long timestamp) {
		return ChatTable.queryMediaMessages(dbHelper.getWritableDatabase(), conversationId, timestamp, 50);
	}

	/**
	 * Starts at most one newer search at a time; the callback in loadNewerSearch resets the flag
	 * on both success and error.
	 */
	private void requestNewer(BaseApiListener apiListener) {
		if (!newerLoading) {
			newerLoading = true;
			// The returned instance is unused; searching goes through static methods.
			RiversApi.getInstance(SessionManager2.getInstance().getContext());
			RiversApi.searchP2pMedia(apiListener, offset, conversationId, newerToken);
		}
	}

	/**
	 * The older stream reads document rows, 50 per page.
	 */
	private Cursor queryOlder(long timestamp) {
		return ChatTable.queryDocumentMessages(dbHelper.getWritableDatabase(), conversationId, timestamp, 50);
	}

	/**
	 * Single-flight guard on olderLoading around the peer-to-peer document search.
	 */
	private void requestOlder(BaseApiListener apiListener) {
		if (!olderLoading) {
			olderLoading = true;
			RiversApi.getInstance(SessionManager2.getInstance().getContext());
			RiversApi.searchP2pDocuments(apiListener, offset, conversationId, olderToken);
		}
	}

	/**
	 * The link stream reads link rows, 50 per page.
	 */
	private Cursor queryLinks(long timestamp) {
		return ChatTable.queryLinkMessages(dbHelper.getWritableDatabase(), conversationId, timestamp, 50);
	}

	/**
	 * Single-flight guard on linksLoading around the peer-to-peer link search.
	 */
	private void requestLinks(BaseApiListener apiListener) {
		if (!linksLoading) {
			linksLoading = true;
			RiversApi.getInstance(SessionManager2.getInstance().getContext());
			RiversApi.searchP2pLinks(apiListener, offset, conversationId, linkToken);
		}
	}

	/**
	 * Reads one local page. Rows are read as text messages, and only those with an attached file
	 * yield an entry. That entry is the first file, with the row's direction, time, status, read
	 * state, text and preview copied onto it.
	 */
	private void loadNewerPage() {
		// The value -1 requests the first page when no marker exists yet.
		long timestamp = newestLoaded != null ? newestLoaded.getTimestamp() : -1;
		Cursor messageCursor = queryNewer(timestamp);

		List<Message2> messages = new ArrayList<Message2>();
		if (messageCursor.getCount() > 0) {
			while (messageCursor.moveToNext()) {
				TextMessage textMessage = ChatTable.readMessage(messageCursor);
				List<FileMessage> files = P2pFileStore.loadFilesByMessage(dbHelper.getWritableDatabase(), textMessage);
				if (files.size() > 0) {
					FileMessage file = files.get(0);
					file.setOutgoing(textMessage.isOutgoing());
					file.setTimestamp(textMessage.getTimestamp());
					file.setStatus(textMessage.getStatus());
					file.setReadState(textMessage.getReadState());
					file.setText(textMessage.getText());
					file.setPreview(textMessage.getPreview());
					messages.add(file);
					// Recorded by address for getById.
					newerById.put(file.getAddress(), file);
					// Ends on the last kept file, so the next page starts from its timestamp.
					newestLoaded = file;
				}
			}
		}
		// Taken before close, and counted over all rows, including those without files.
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
	 * Server fallback for newer messages. Every converted message is indexed by address; a
	 * non-empty list is passed to the listener and its last element becomes the marker.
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
						// This moves only while a listener is set; otherwise the next search
						// repeats the same token.
						newestLoaded = messages.get(messages.size() - 1);
					}
				}
				// Reset for any response type, so that a later loadNewer is not blocked.
				newerLoading = false;
			}

			@Override
			public void handleError(String s) {
				newerLoading = false;
			}
		};

		// With no marker the token keeps its earlier value, which is null on the first search.
		if (newestLoaded != null) {
			newerToken = CommonUtils.formatIsoTimestamp(newestLoaded.getTimestamp());
		}

		requestNewer(searchListener);
	}

	/**
	 * Applies the same filtering, copying and exhaustion rule as loadNewerPage, for document rows,
	 * but does not index anything.
	 */
	private void loadOlderPage() {
		long timestamp = oldestLoaded != null ? oldestLoaded.getTimestamp() : -1;
		Cursor messageCursor = queryOlder(timestamp);

		List<Message2> messages = new ArrayList<Message2>();
		if (messageCursor.getCount() > 0) {
			while (messageCursor.moveToNext()) {
				TextMessage textMessage = ChatTable.readMessage(messageCursor);
				List<FileMessage> files = P2pFileStore.loadFilesByMessage(dbHelper.getWritableDatabase(), textMessage);
				if (files.size() > 0) {
					FileMessage file = files.get(0);
					file.setOutgoing(textMessage.isOutgoing());
					file.setTimestamp(textMessage.getTimestamp());
					file.setStatus(textMessage.getStatus());
					file.setReadState(textMessage.getReadState());
					file.setText(textMessage.getText());
					file.setPreview(textMessage.getPreview());
					messages.add(file);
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
	 * Server fallback for older messages; nothing is added to a map.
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
				// Cleared after every response so that another older search can start.
				olderLoading = false;
			}

			@Override
			public void handleError(String s) {
				olderLoading = false;
			}
		};

		if (oldestLoaded != null) {
			olderToken = CommonUtils.formatIsoTimestamp(oldestLoaded.getTimestamp());
		}

		requestOlder(searchListener);
	}

	/**
	 * Builds a LinkPreviewMessage from every row, copying its archived flag and parsing the stored
	 * preview JSON with Gson into a LinkPreviewPayload. No row is filtered out.
	 */
	private void loadLinkPage() {
		long timestamp = latestLink != null ? latestLink.getTimestamp() : -1;
		Cursor mediaCursor = queryLinks(timestamp);

		List<Message2> messages = new ArrayList<Message2>();
		if (mediaCursor.getCount() > 0) {
			while (mediaCursor.moveToNext()) {
				TextMessage row = ChatTable.readMessage(mediaCursor);
				LinkPreviewMessage msg = new LinkPreviewMessage(row.getContactId(), row.getAddress());
				msg.setType(MessageType.LINK);
				msg.setTimestamp(row.getTimestamp());
				msg.setStatus(row.getStatus());
				msg.setReadState(row.getReadState());
				msg.setOutgoing(row.isOutgoing());
				msg.setArchived(row.isArchived());
				msg.setPayload(new Gson().fromJson(row.getPreview(), LinkPreviewPayload.class));
				messages.add(msg);
				// The marker is the built message, which carries the row's timestamp.
				latestLink = msg;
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
	 * Server fallback for links. A non-empty result goes to the listener and its last element
	 * becomes the marker.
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
				linksLoading = false;
			}

			@Override
			public void handleError(String s) {
				linksLoading = false;
			}
		};

		if (latestLink != null) {
			linkToken = CommonUtils.formatIsoTimestamp(latestLink.getTimestamp());
		}

		requestLinks(searchListener);
	}

	/**
	 * Converts server hits through MessageUtility with the context and the writable database. Hits
	 * whose sender equals the session's JID use createSingleMessage; the rest use
	 * createSingleMessageReplacingPending. Nulls are skipped and server order is kept, so callers
	 * take the last element as the marker.
	 */
	private List<Message2> convertResults(SearchMessageResponse result) {
		List<Message2> messages = new ArrayList<>();
		for (SearchMessageResponse.SearchMessage msg : result.getMessages()) {
			TextMessage message;
			if (msg.getSender().equals(SessionManager2.getInstance().getSession().getJid())) {
				message = MessageUtility.createSingleMessage(msg.getTimeId(), msg.getTimeStamp(), msg.getMessageId(), msg.getBody(), msg.getMessageType(), msg.getSender(), context,
						dbHelper.getWritableDatabase());
			} else {
				message = MessageUtility.createSingleMessageReplacingPending(msg.getTimeId(), msg.getTimeStamp(), msg.getMessageId(), msg.getBody(), msg.getMessageType(),
						msg.getSender(), context, dbHelper.getWritableDatabase());
			}
			if (message != null) {
				messages.add(message);
			}
		}
		return messages;
	}

	// O(1)
	@Override
	public Message2 getById(String key) {
		return newerById.get(key);
	}
}
