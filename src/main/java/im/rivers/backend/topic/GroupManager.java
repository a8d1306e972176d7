/*
 * Holds the live state of one group chat: its members keyed by jid, its topics split into public
 * and private lists, at most one open TopicChatManager, and several listener lists. The
 * constructor splits the given topics at once, then loads stored members on a background thread
 * and may ask the server for fresh member info and invite links. Outgoing actions build IQ stanzas
 * and send them only while the XMPP connection is authenticated; failures are logged, not thrown.
 * Incoming changes arrive through the package-private methods, which update memory and SQLite,
 * forward to the open topic session when its topic id matches, and then notify listeners. The
 * member map is guarded by its own lock, while the topic lists are changed under different locks
 * or none.
 */
package im.rivers.backend.topic;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import im.rivers.backend.BackendApplication;
import im.rivers.backend.Resources2;
import im.rivers.backend.contacts.Contact;
import im.rivers.backend.groupchat.DescriptionEditIQ;
import im.rivers.backend.groupchat.EditNameIQ;
import im.rivers.backend.groupchat.GroupDeleteIQ;
import im.rivers.backend.groupchat.MemberExitIQ;
import im.rivers.backend.groupchat.MemberItem;
import im.rivers.backend.xmpp.groupchat.MemberRoleIq;
import im.rivers.backend.xmpp.groupchat.MemberRoleItem;
import im.rivers.backend.groupchat.MembersRequestStanza;
import im.rivers.backend.groupchat.TopicCreateIQ;
import im.rivers.backend.groupchat.TopicMemberExitIQ;
import im.rivers.backend.groupchat.TopicMemberRequestIQ;
import im.rivers.backend.groupchat.TopicRosterIq;
import im.rivers.backend.groupchat.UserItem;
import im.rivers.backend.log.Log2;
import im.rivers.backend.message.ChatEventListener;
import im.rivers.backend.model.GroupInviteModel;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.storage.RiverGroupDao;
import im.rivers.backend.storage.GroupInviteTable;
import im.rivers.backend.storage.GroupMemberDao;
import im.rivers.backend.storage.TopicMemberTable;
import im.rivers.backend.storage.TopicMessageStore;
import im.rivers.backend.storage.TopicTable;
import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.util.EventCategories;
import im.rivers.backend.util.TaskExecutor;
import im.rivers.backend.util.TopicPrivacy;
import im.rivers.backend.util.TopicType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.packet.IQ;

public class GroupManager {

	private static final String logTag = "p";

	private final AbstractXMPPConnection connection;

	private final SQLiteDatabase database;

	/**
	 * Keyed by contact jid. Every read and write here goes through synchronized(members), because
	 * the constructor's background load fills it on another thread.
	 */
	private Map<String, Member> members = new HashMap<>();

	/**
	 * The one open topic session, or null. openTopic replaces it, closeTopic resets it, and
	 * incoming events reach it only when its topic id equals theirs.
	 */
	private TopicChatManager activeSession = null;

	/**
	 * Null until getTopicIndex builds it; reset sets it back to null, so the next getTopicIndex
	 * rebuilds it.
	 */
	private MessageList topicIndex;

	/**
	 * Topics with isVisible() true go to publicTopics and the rest here, both at construction and
	 * in removeTopic.
	 */
	private List<Message2> privateTopics = new ArrayList<>();
	private List<Message2> publicTopics = new ArrayList<>();
	/**
	 * Member-change callbacks; add, remove and notify all lock this list.
	 */
	private List<MembersCallback> listeners = new ArrayList<>();

	private List<MessagesListener> observers = new ArrayList<>();

	private List<TopicObserver> topicListeners = new ArrayList<>();

	private Topic group;
	/**
	 * One slot: each role or ownership request stores its callback here before sending, replacing
	 * any earlier one, so the reply handler can fetch it with getCallback.
	 */
	private Callback callback;

	/**
	 * Single MessageCallback that receives topic updates and error strings; null means nobody is
	 * told.
	 */
	private MessageCallback listener;

	/**
	 * Closes the open topic before clearing state. topicListeners, messageListeners and the
	 * callback field are left as they are.
	 */
	void reset() {
		closeTopic();
		topicIndex = null;
		listeners.clear();
		observers.clear();
		clearListener();
		publicTopics.clear();
		privateTopics.clear();
		members.clear();
	}

	/**
	 * Returns the starred messages of this group; as with any Android Cursor, the caller must
	 * close it.
	 */
	public Cursor getMessageCursor() {
		return TopicMessageStore.getStarredMessagesInGroup(database, getGroup().getTopicId());
	}

	public int getGuestCount() {
		return GroupMemberDao.countGuests(database, getGroupJid());
	}

	/**
	 * How many files the cube's topics hold.
	 */
	public int getSharedMediaCount() {
		// Counts rows of topic_file whose groupjid equals this group's jid; the long result is
		// narrowed to int.
		return (int) android.database.DatabaseUtils.queryNumEntries(database, "topic_file", "groupjid=?", new String[]{getGroupJid()});
	}

	// Listener for topic and message related

	public void addMessageListener(ChatEventListener listener) {
		// No lock and no duplicate check, so a listener added twice is notified twice.
		messageListeners.add(listener);
	}

	public void removeMessageListener(ChatEventListener listener) {
		messageListeners.remove(listener);
	}

	public void notifyMessageListeners(String eventId) {
		for (ChatEventListener listener : messageListeners) {
			listener.onSingleEvent(eventId);
		}
	}

	private ArrayList<ChatEventListener> messageListeners = new ArrayList<>();

	public void unstarMessages(List<im.rivers.backend.message.Message2> messages, final String topicJid) {
		ArrayList<im.rivers.backend.message.Message2> messageRecords = new ArrayList<>(messages);
		TopicMessageStore.unstarMessages(database, messageRecords);
	}

	public void saveMessage(im.rivers.backend.message.Message2 message) {
		TopicMessageStore.updateStarred(database, message);
	}


	/**
	 * Topics are split on the calling thread, members are loaded afterwards in the background, so
	 * getMembers and isAdmin can see an empty map just after construction.
	 */
	GroupManager(final AbstractXMPPConnection connection, Topic group,
				 SQLiteDatabase database, List<Message2> msgs, final boolean refresh) {
		this.connection = connection;
		this.group = group;
		this.database = database;
		initTopics(msgs);

		TaskExecutor.getInstance().runInBackground(new Runnable() {
			@Override
			public void run() {
				loadGroup(refresh);
			}
		});
	}

	private void loadGroup(boolean refresh) {
		// putAll replaces any member already present under the same jid with the stored one;
		// listeners hear about the whole map, not only new entries.
		synchronized (members) {
			final Map<String, Member> map = GroupMemberDao.getMemberMap(database, getGroupJid());
			this.members.putAll(map);
			if (!members.isEmpty()) {
				notifyMembersAdded(new ArrayList<Member>(this.members.values()));
			}
		}

		ChatManager2 chatManager = SessionManager2.getInstance().getSession().getGroupChatManager();
		if (refresh) {
			chatManager.fetchGroupMemberInfoIfNeeded(group.getTopicId(), false);
		}

		// Runs after the stored members are merged, so isAdmin can find the current user's role.
		if (isAdmin()) {
			chatManager.fetchInviteLinks(group.getTopicId());
		}
	}

	private void initTopics(List<Message2> msgs) {
		ChatManager2 chatManager = SessionManager2.getInstance().getSession().getGroupChatManager();
		for (Message2 msg : msgs) {
			if (msg.isVisible()) {
				this.publicTopics.add(msg);
			} else {
				this.privateTopics.add(msg);
			}

			// Topic info is fetched for every topic except the two system topics.
			if (!(msg.isSystemTopicOne() || msg.isSystemTopicTwo())) {
				chatManager.fetchTopicInfo(msg.getMessageId(), getGroupJid(), false);
			}
		}

		notifyPublicTopicsChanged(this.publicTopics, true);
		notifyPrivateTopicsChanged(this.privateTopics, true);
	}

	public boolean isAdmin() {
		// Looks up the session user in the member map; false if that user is missing, e.g. before
		// loadGroup finishes.
		final Member member = getMember(SessionManager2.getInstance().getSession().getUsername());
		return member != null && member.getRole() == Member.Role.ADMIN;
	}

	public boolean isOwner() {
		// Ownership is decided by matching the session username against the group owner id, not by
		// member role.
		return SessionManager2.getInstance().getSession().getUsername().equals(this.group.getOwnerId());
	}

	public boolean isParticipant() {
		final Member member = getMember(SessionManager2.getInstance().getSession().getUsername());
		return member != null && member.getRole() == Member.Role.PARTICIPANT;
	}

	/**
	 * jid must not be null, since equals is called on it.
	 */
	public boolean isOwnerId(final String jid) {
		return jid.equals(this.group.getOwnerId());
	}

	public List<Member> getMembers() {
		synchronized (members) {
			// Returns a copy, so callers can iterate without holding the lock.
			return new ArrayList<>(members.values());
		}
	}

	void applyRoleChanges(Map<String, String> roles) {
		if (!roles.isEmpty()) {
			// Holding the lock across the whole loop makes the batch appear at once to other
			// readers; updateRole re-enters the same lock.
			synchronized (members) {
				for (Map.Entry<String, String> entry : roles.entrySet()) {
					updateRole(entry.getKey(), entry.getValue());
				}
			}
		}
	}

	void updateRole(String jid, String role) {
		// Empty jid or role, and jids not in the map, are ignored; no listener is notified of role
		// changes.
		if (!TextUtils.isEmpty(jid) && !TextUtils.isEmpty(role)) {
			synchronized (members) {
				final Member member = this.members.get(jid);
				if (member != null) {
					member.setRole(Member.Role.parse(role));
				}
			}
		}
	}

	void addMembers(List<Member> newMembers) {
		if (!newMembers.isEmpty()) {
			List<Member> added = new ArrayList<>();
			synchronized (members) {
				for (Member newMember : newMembers) {
					// Existing members are kept, not replaced. Example: map {a, b} and new [b, c]
					// adds only c, stores a count of 3, and notifies with [c].
					if (!members.containsKey(newMember.getContact().getJid())) {
						members.put(newMember.getContact().getJid(), newMember);
						added.add(newMember);
					}
				}
				// The cube's member count follows its members.
				group.setUnreadCount(members.size());
				RiverGroupDao.updateMemberCount(database, group);
			}

			notifyMembersAdded(added);
		}
	}

	void removeMembers(List<String> memberIds) {
		if (!memberIds.isEmpty()) {
			List<Member> removed = new ArrayList<>();
			synchronized (members) {
				for (String memberId : memberIds) {
					// Unknown ids are skipped; listeners are notified while the member lock is
					// still held.
					Member member = getMember(memberId);
					if (member != null) {
						removed.add(member);
						members.remove(memberId);
					}
				}
				group.setUnreadCount(members.size());
				RiverGroupDao.updateMemberCount(database, group);

				notifyMembersRemoved(removed);
			}
		}
	}

	public Member getMember(String memberId) {
		synchronized (members) {
			return members.get(memberId);
		}
	}

	/**
	 * Locks this manager rather than the list itself, which findTopic and getTopicIndex lock.
	 */
	synchronized void addPublicTopics(List<Message2> msgs) {
		this.publicTopics.addAll(msgs);

		notifyPublicTopicsChanged(msgs, true);
	}

	synchronized void addPrivateTopics(List<Message2> msgs) {
		this.privateTopics.addAll(msgs);

		notifyPrivateTopicsChanged(msgs, true);
	}

	public List<Message2> getPublicTopics() {
		// Returns the live list, not a copy; callers see later changes and must not modify it.
		return publicTopics;
	}

	public List<Message2> getPrivateTopics() {
		return privateTopics;
	}

	public String getGroupJid() {
		return group.getTopicId();
	}

	public Topic getGroup() {
		return group;
	}

	public Callback getCallback() {
		return callback;
	}

	void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void sendGuestRequest(List<Contact> members, List<Message2> topics) {
		try {
			if (connection.isAuthenticated()) {
				MemberRoleIq iq = new MemberRoleIq(getGroupJid());

				List<MemberRoleItem> list = new ArrayList<>();
				// One item per topic and contact pair, topics outer: 2 topics and 3 contacts give
				// 6 items.
				for (int i = 0; i < topics.size(); i++) {
					for (int j = 0; j < members.size(); j++) {
						list.add(new MemberRoleItem(members.get(j).getJid(), Member.Role.GUEST.toString(), topics.get(i).getMessageId()));
					}
				}

				iq.setItems(list);

				connection.sendStanza(iq);
			}
		} catch (Exception e) {
			Log2.debug(logTag, "sendGuestRequest: " + e.getMessage());
		}
	}

	public void changeRoles(List<String> memberIds, Member.Role role, List<Message2> topics, Callback callback) {
		try {
			if (connection.isAuthenticated()) {
				IQ iq;

				List<UserItem> list = new ArrayList<>();
				for (final String key : memberIds) {
					list.add(new UserItem(key, role.toString()));
				}

				// With no topics the role applies group-wide through TopicRosterIq; otherwise one
				// MemberRoleItem per topic and member pair, as in sendGuestRequest.
				if (topics == null || topics.size() == 0) {
					iq = new TopicRosterIq(getGroupJid(), list);
				} else {
					iq = new MemberRoleIq(getGroupJid());

					List<MemberRoleItem> roles = new ArrayList<>();
					for (int i = 0; i < topics.size(); i++) {
						for (int j = 0; j < memberIds.size(); j++) {
							roles.add(new MemberRoleItem(memberIds.get(j), role.toString(), topics.get(i).getMessageId()));
						}
					}

					((MemberRoleIq) iq).setItems(roles);
				}

				// Stored before sending, so a fast reply still finds it; the callback is also
				// replaced when the connection is not authenticated, though nothing is sent then.
				setCallback(callback);

				connection.sendStanza(iq);
			}
		} catch (Exception e) {
			Log2.debug(logTag, "sendMembersRequest: " + e.getMessage());
		}
	}

	public void makeMembers(List<String> members, Callback callback) {
		// Passes null topics, so this always takes the group-wide TopicRosterIq path.
		changeRoles(members, Member.Role.MEMBER, null, callback);
	}

	public void promoteToOwner(final String memberId, Callback callback) {
		setCallback(callback);
		SessionManager2.getInstance().getSession().getGroupChatManager().sendPromoteToOwner(memberId, getGroupJid());
	}

	public void promoteToTopicOwner(String memberId, String topicId, Callback callback) {
		setCallback(callback);
		SessionManager2.getInstance().getSession().getGroupChatManager().sendPromoteToTopicOwner(memberId, getGroupJid(), topicId);
	}

	public void createTopic(String topicName, TopicPrivacy privacy, String description, TopicType topicType) {
		try {
			if (connection.isAuthenticated()) {
				TopicCreateIQ iq = new TopicCreateIQ(topicName, group.getTopicId(), privacy, description, topicType);
				connection.sendStanza(iq);
			} else {
				// The only send method here that reports a missing connection to a listener;
				// others just do nothing.
				if (listener != null) {
					listener.onError(BackendApplication.getInstance().getString(Resources2.Strings.client_not_connected_message));
				}
			}
		} catch (Exception e) {
			Log2.error(logTag, "Exception in createTopic: " + e.getMessage());
		}
	}

	public TopicChatManager getActiveSession() {
		return activeSession;
	}

	public TopicChatManager openTopic(final String topicId) {
		// Asking for the already open topic returns the same session. An unknown topicId leaves
		// the current session, or null, in place and returns it.
		if (activeSession == null || !activeSession.getTopicId().equals(topicId)) {
			Message2 topic = findTopic(topicId);
			if (topic != null) {
				int unreadCount = topic.getCount();
				if (topic.isVisible() && unreadCount > 0) {
					// The topic's count is taken off the group's value and floored at zero: group
					// 10, topic 3 gives 7; group 2, topic 5 gives 0.
					int memberCount = group.getMemberCount() - unreadCount;
					if (memberCount < 0) {
						memberCount = 0;
					}

					group.setMemberCount(memberCount);
					RiverGroupDao.updateLastMessageAndUnread(database, group);

					// Zeroes the topic's count after unreadCount was read, so the offset below
					// still uses the old value; hidden topics keep their count but still get it as
					// offset.
					topic.update(topic.getLastMessageBody(), topic.getDate(), 0);
					TopicTable.updateLastMessage(database, topic);
				}

				// The old session is reset before the new one takes its place.
				closeTopic();
				activeSession = new TopicChatManager(connection, topic, database, group);
				activeSession.setOffset(unreadCount);
			}
		}

		return activeSession;
	}

	void addTopicMembers(List<ContactRecipient> recipients, String topicId) {
		if (!recipients.isEmpty()) {
			if (activeSession != null && activeSession.getTopicId().equals(topicId)) {
				activeSession.addMembers(recipients);
			}
		}

		// Topic observers are told even when recipients is empty or the topic is not open.
		for (TopicObserver observer : topicListeners) {
			observer.onMessageAdded(findTopic(topicId));
		}
	}

	public boolean hasUnread() {
		return SessionManager2.getInstance().getSession().getGroupChatManager().hasUnreadTopics(getGroupJid());
	}

	/**
	 * Linear search of private topics first, then public; null when neither holds the id.
	 */
	public Message2 findTopic(String msgId) {
		synchronized (privateTopics) {
			for (Message2 privateTopic : privateTopics) {
				if (privateTopic.getMessageId().equals(msgId)) {
					return privateTopic;
				}
			}
		}

		synchronized (publicTopics) {
			for (Message2 topic : publicTopics) {
				if (topic.getMessageId().equals(msgId)) {
					return topic;
				}
			}
		}

		return null;
	}

	void removeTopicMembers(List<String> contactIds, String topicId) {
		if (!contactIds.isEmpty()) {
			if (activeSession != null) {
				// An empty topicId applies the removal to whatever topic is open; topic observers
				// are told only when contactIds is non-empty.
				if (TextUtils.isEmpty(topicId) || activeSession.getTopicId().equals(topicId)) {
					activeSession.removeMembers(contactIds);
				}
			}

			for (TopicObserver observer : topicListeners) {
				observer.onMessageRemoved(findTopic(topicId));
			}
		}
	}

	public void renameGroup(String name) {
		try {
			if (connection.isAuthenticated()) {
				EditNameIQ iq = new EditNameIQ(name, getGroupJid());
				connection.sendStanza(iq);
			}
		} catch (Exception e) {
			Log2.error(logTag, "Exception in renameGroup: " + e.getMessage());
		}
	}

	public void editDescription(String description) {
		try {
			if (connection.isAuthenticated()) {
				DescriptionEditIQ iq = new DescriptionEditIQ(description, getGroupJid());
				connection.sendStanza(iq);
			}
		} catch (Exception e) {
			Log2.error(logTag, "Exception in editGroupDescription: " + e.getMessage());
		}
	}

	public void leaveGroup() {
		try {
			if (connection.isAuthenticated()) {
				MemberExitIQ iq = new MemberExitIQ(getGroupJid());
				connection.sendStanza(iq);
			}
		} catch (Exception e) {
			Log2.error(logTag, "Exception in leaveGroup: " + e.getMessage());
		}
	}

	public void deleteGroup() {
		try {
			if (connection.isAuthenticated()) {
				GroupDeleteIQ iq = new GroupDeleteIQ(getGroupJid());
				connection.sendStanza(iq);
			}
		} catch (Exception e) {
			Log2.error(logTag, "Exception in deleteGroup: " + e.getMessage());
		}
	}

	void notifyTopicChanged(Message2 m) {
		if (listener != null) {
			listener.onMessage(m);
		}
	}

	void notifyListener() {
		if (listener != null) {
			listener.onError(SessionManager2.getInstance().getSession().getGroupChatManager().getGenericErrorMessage());
		}
	}

	public void setListener(MessageCallback listener) {
		this.listener = listener;
	}

	public void clearListener() {
		this.listener = null;
	}

	private void notifyMembersRemoved(List<Member> members) {
		if (!members.isEmpty()) {
			synchronized (listeners) {
				for (MembersCallback listener : listeners) {
					listener.onMembersUpdated(members);
				}
			}
		}
	}

	private void notifyMembersAdded(List<Member> members) {
		if (!members.isEmpty()) {
			synchronized (listeners) {
				for (MembersCallback listener : listeners) {
					listener.onMembersLoaded(members);
				}
			}
		}
	}

	public void addListener(MembersCallback listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	public void removeListener(MembersCallback listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	private void notifyPrivateTopicsChanged(List<Message2> topics, boolean added) {
		if (!topics.isEmpty()) {
			// Iterating from the last index down lets an observer remove itself in its callback
			// without making the loop skip the remaining ones.
			for (int i = observers.size() - 1; i >= 0; i--) {
				observers.get(i).onPrivateTopicsChanged(topics, added);
			}
		}
	}

	private void notifyPublicTopicsChanged(List<Message2> msgs, boolean added) {
		if (!msgs.isEmpty()) {
			for (int i = observers.size() - 1; i >= 0; i--) {
				observers.get(i).onPublicTopicsChanged(msgs, added);
			}
		}
	}

	public void addObserver(MessagesListener observer) {
		// Duplicates are ignored, unlike addMessageListener.
		if (!observers.contains(observer)) {
			observers.add(observer);
		}
	}

	public void removeObserver(MessagesListener observer) {
		observers.remove(observer);
	}


	public boolean handleIncomingMessage(final TopicMessage msg, String topicId) {
		final Message2 topic = findTopic(topicId);
		if (topic != null) {
			// A message into a hidden topic unhides it, because toggleTopicArchived flips the
			// hidden flag.
			if (topic.isHidden()) {
				List<Message2> topics = new ArrayList<>();
				topics.add(topic);
				toggleTopicArchived(topics);
			}
		}

		// True only when the open session took the message; otherwise the caller handles it.
		if (activeSession != null && activeSession.getTopicId().equals(topicId)) {
			activeSession.addMessage(msg);
			return true;
		}

		return false;
	}

	void updateTopicStatus(DeleteMessageTopic action, boolean myMessage, String topicId) {
		if (activeSession != null) {
			if (activeSession.getTopicId().equals(topicId)) {
				activeSession.setFlag(action, myMessage);
			}
		}
	}

	void updateMessage(TopicMessage msg) {
		if (activeSession != null) {
			if (activeSession.getTopicId().equals(msg.getTopicId())) {
				activeSession.notifyMessageUpdated(msg);
			}
		}
	}

	void removeMessage(TopicMessage msg) {
		if (activeSession != null) {
			if (activeSession.getTopicId().equals(msg.getTopicId())) {
				activeSession.storeDeletedMessage(msg);
			}
		}
	}

	void setTopicPinned(String topicId, boolean isPinned) {
		if (activeSession != null && activeSession.getTopicId().equals(topicId)) {
			activeSession.notifyTopicPinned(isPinned);
		}

		for (TopicObserver listener : topicListeners) {
			listener.onMessageChanged(isPinned, findTopic(topicId));
		}
	}

	void setTopicLocked(String topicId, boolean isLocked) {
		if (activeSession != null && activeSession.getTopicId().equals(topicId)) {
			activeSession.notifyTopicLocked(isLocked);
		}

		for (TopicObserver listener : topicListeners) {
			listener.onMessageStatus(isLocked, findTopic(topicId));
		}
	}

	void moveTopicToPublic(String topicId, boolean isPublic) {
		// Lists change only when isPublic is true; the open session is told either way.
		if (isPublic) {
			Message2 topic = findTopic(topicId);
			privateTopics.remove(topic);
			publicTopics.add(topic);

			List<Message2> topics = new ArrayList<>();
			topics.add(topic);
			notifyPrivateTopicsChanged(topics, false);
			notifyPublicTopicsChanged(topics, true);
		}

		if (activeSession != null && activeSession.getTopicId().equals(topicId)) {
			activeSession.notifyTopicPublic(isPublic);
		}
	}

	void moveTopicToPrivate(String topicId, boolean isPrivate) {
		if (isPrivate) {
			Message2 topic = findTopic(topicId);
			List<Message2> topics = new ArrayList<>();
			topics.add(topic);
			publicTopics.remove(topic);
			notifyPublicTopicsChanged(topics, false);

			// Secret topics and channels leave the public list without joining the private one.
			if (!(topic.getCategory() == TopicPrivacy.SECRET_TOPIC) && !(topic.getCategory() == TopicPrivacy.CHANNEL)) {
				privateTopics.add(topic);
				notifyPrivateTopicsChanged(topics, true);
			}
		}

		if (activeSession != null && activeSession.getTopicId().equals(topicId)) {
			activeSession.notifyTopicPrivate(isPrivate);
		}
	}

	void removeTopic(String topicId) {
		Message2 topic = findTopic(topicId);
		List<Message2> topics = new ArrayList<>();
		topics.add(topic);
		// The list is chosen by isVisible(), the same rule used when topics were first split.
		if (topic.isVisible()) {
			publicTopics.remove(topic);
			notifyPublicTopicsChanged(topics, false);
		} else {
			privateTopics.remove(topic);
			notifyPrivateTopicsChanged(topics, false);
		}

		if (activeSession != null && activeSession.getTopicData().getMessageId().equals(topicId)) {
			activeSession.notifyRefresh();
		}
	}

	public boolean isGuest(String jid) {
		Member member = getMember(jid);
		return member != null && member.getRole() == Member.Role.GUEST;
	}

	public boolean isAdminUser(String jid) {
		Member member = getMember(jid);
		return member != null && member.getRole() == Member.Role.ADMIN;
	}

	public boolean isParticipantUser(String jid) {
		Member member = getMember(jid);
		return member != null && member.getRole() == Member.Role.PARTICIPANT;
	}

	public void closeTopic() {
		if (activeSession != null) {
			activeSession.reset();
			activeSession = null;
		}
	}

	public List<Contact> getContacts() {
		// Only a guest group yields contacts, gathered from members of its public topics; any
		// other group gives an empty list.
		if (group.isGuest()) {
			return new ArrayList<>(TopicMemberTable.queryContactsByTopics(database, getPublicTopics()).values());
		}

		return new ArrayList<>();
	}

	public void addTopicListener(TopicObserver listener) {
		synchronized (topicListeners) {
			if (!topicListeners.contains(listener)) {
				topicListeners.add(listener);
			}
		}
	}

	public void removeTopicListener(TopicObserver listener) {
		synchronized (topicListeners) {
			topicListeners.remove(listener);
		}
	}

	public List<GroupInviteModel> getInvites(final String groupJid) {
		// Invites are stored under the jid with its domain stripped.
		return GroupInviteTable.findByGroup(database, CommonUtils.stripDomain(groupJid));
	}

	public void leaveTopic(String topicId) {
		// Builds "groupId/topicId", e.g. group "c1" and topic "t1" give "c1/t1".
		final String topicJid = String.format("%s/%s", group.getTopicId(), topicId);
		final TopicMemberExitIQ topicMemberExitIQ = new TopicMemberExitIQ(topicJid);

		try {
			if (connection.isAuthenticated()) {
				connection.sendStanza(topicMemberExitIQ);
			} else {
				Log2.error(logTag, "leaveTopic: Client is not connected");
			}
		} catch (Exception e) {
			Log2.debug(logTag, "leave topic failed");
		}
	}

	public void joinTopic(Message2 topic) {
		if (connection.isAuthenticated()) {
			Map<String, String> params = new HashMap<>();
			params.put("cube_jid", group.getTopicId());
			params.put("cube_name", group.getName());
			params.put("topic_id", topic.getMessageId());
			params.put("topic_name", topic.getName());

			// Request-based private topics ask to join and log a request event; other topics add
			// the user directly and log a join event. Nothing is sent or logged when not
			// authenticated.
			if (topic.getCategory() == TopicPrivacy.REQUEST_BASED_PRIVATE_TOPIC) {
				requestPrivateTopicMembers(topic.getMessageId());
				SessionManager2.getInstance().getSession().getEventHandler().dispatch(EventCategories.EventType.Request_Join_Private_Topic, params);
			} else {
				List<String> members = new ArrayList<>();
				members.add(SessionManager2.getInstance().getSession().getUsername());
				requestTopicMembers(members, topic.getMessageId());
				SessionManager2.getInstance().getSession().getEventHandler().dispatch(EventCategories.EventType.Join_Topic, params);
			}
		}
	}

	private void requestTopicMembers(List<String> members, String topicId) {
		try {
			if (connection.isAuthenticated()) {
				List<MemberItem> list = new ArrayList<>();
				for (String member : members) {
					list.add(new MemberItem(member, ""));
				}
				MembersRequestStanza iq = new MembersRequestStanza(CommonUtils.buildFullJid(group.getTopicId(), topicId));
				iq.setMembers(list);
				connection.sendStanza(iq);
			}
		} catch (Exception e) {
			Log2.debug(logTag, "topic sendMembersRequest: failed");
		}
	}

	private void requestPrivateTopicMembers(String topicId) {
		try {
			if (connection.isAuthenticated()) {
				TopicMemberRequestIQ iq = new TopicMemberRequestIQ(CommonUtils.buildFullJid(group.getTopicId(), topicId));
				connection.sendStanza(iq);
			}
		} catch (Exception e) {
			Log2.debug(logTag, "private topic requestMemberRequest: failed");
		}
	}

	/**
	 * Built once, on first use, from the hidden public topics. After that only toggleTopicArchived
	 * keeps it up to date, and only once it exists.
	 */
	public MessageList getTopicIndex() {
		if (topicIndex == null) {
			topicIndex = new MessageList();
			synchronized (publicTopics) {
				for (Message2 topic : publicTopics) {
					if (topic.isHidden()) {
						topicIndex.addMessage(topic);
					}
				}
			}
		}

		return topicIndex;
	}

	public void toggleTopicArchived(List<Message2> topics) {
		for (Message2 topic : topics) {
			topic.setPinned(false);
			// The index is changed using the hidden flag before it flips: a hidden topic leaves
			// the index and an unhidden one enters it.
			if (topicIndex != null) {
				if (topic.isHidden()) {
					topicIndex.removeMessage(topic);
				} else {
					topicIndex.addMessage(topic);
				}
			}

			// Each topic is also unpinned, and its new state is written to the topic table one by
			// one.
			topic.setHidden(!topic.isHidden());
			TopicTable.updateArchived(database, topic);
		}

		// Observers get a single refresh after the whole batch.
		notifyObserversRefreshed();
	}

	private void notifyObserversRefreshed() {
		synchronized (observers) {
			for (MessagesListener observer : observers) {
				observer.onRefresh();
			}
		}
	}
}
