/*
 * Keeps two views of the user's contacts in step with the server. One is a map of friends keyed by
 * jid, loaded from the database and refreshed from the roster API. The other is a map of device
 * phone-book entries keyed by phone number, and a number matching a friend maps to that same
 * Contact object. Construction loads friends, starts a roster fetch, then on a background thread
 * reads the phone book, pushes renamed friends to the server and uploads numbers in batches. Each
 * successful upload fetches the roster again. Later, FRIEND chat messages add friends, and a
 * content observer uploads numbers newly added to the phone book.
 */
package im.rivers.backend.contacts;

import static android.Manifest.permission.READ_CONTACTS;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;

import im.rivers.backend.BackendApplication;
import im.rivers.backend.api.BaseApiListener;
import im.rivers.backend.api.RiversApi;
import im.rivers.backend.chat.MessageType;
import im.rivers.backend.extension.SendTypeExtension;
import im.rivers.backend.log.Log2;
import im.rivers.backend.model.FriendMessageBody;
import im.rivers.backend.model.FriendPayload;
import im.rivers.backend.model.ProfileItem;
import im.rivers.backend.model.RoasterItem;
import im.rivers.backend.model.RoasterResponse;
import im.rivers.backend.model.UserInfo;
import im.rivers.backend.session.ConnectionManager;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.storage.ContactTable;
import im.rivers.backend.storage.FriendTable;
import im.rivers.backend.topic.Member;
import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.util.TaskExecutor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.StanzaExtensionFilter;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.json.JSONObject;

public class ContactManager implements ConnectionListener {
    private static final String TAG = "b";
    private final XMPPConnection connection;
    private FriendAddedListener listener;
    /**
     * Null until the phone book is read successfully, and null again after a failed read or
     * release. It is keyed by the number readPhoneNumber derives, so one person with two numbers
     * appears twice.
     */
    private ConcurrentHashMap<String, Contact> phoneContacts;
    /**
     * Only normal or chat messages carrying the stype extension in this namespace reach the stanza
     * listener. The FRIEND type itself is checked later, in handleFriendMessage.
     */
    private static final StanzaFilter MESSAGE_FILTER = new AndFilter(StanzaTypeFilter.MESSAGE, MessageTypeFilter.NORMAL_OR_CHAT, new StanzaExtensionFilter("stype", "river:msg:stype"));
    /**
     * Keyed by jid; every access in this class synchronizes on the map itself.
     */
    private HashMap<String, Contact> friends = new HashMap<>();
    private static String[] PROJECTION = new String[] {Contacts.DISPLAY_NAME, Phone.NUMBER, Phone.NORMALIZED_NUMBER};
    private ContactObserver contactObserver;
    private final ContactSyncer syncer;
    private Context context;
    /**
     * The count is static, so it is shared by every ContactManager instance. uploadBatch resets it
     * to 0 before starting a retry chain.
     */
    private static int retryCount = 0;
    private final SQLiteDatabase database;
    /**
     * Set by uploadContacts and cleared after the first batch flagged syncFromServer reports
     * success or failure, so it fires at most once per request.
     */
    private UploadCallback callback;
    private final Gson gson = new Gson();

    public ContactManager(ConnectionManager connectionManager, Context context, SQLiteDatabase db) {
        connectionManager.addConnectionListener(this);
        connection=connectionManager.getConnection();
        this.context = context;
        database = db;
        syncer = new ContactSyncer(connection);
        initialize();
        registerStanzaListener();
        registerContactObserver();
    }

    private void initialize(){
        // Friends from the database must be in the map before the background phone-book read, so
        // that readPhoneBook can reuse their Contact objects for matching numbers. The roster
        // fetch runs concurrently and may add more.
        synchronized (friends){
            FriendTable.loadAll(database, friends);
        }
        fetchFriendsFromServer();

        TaskExecutor.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                readPhoneBook();
                pushNameUpdates();
                // On initial sync the whole phone book is uploaded, stored locally and the upload
                // time is marked: (true, true). Otherwise, if the last upload is more than 24
                // hours old, everything is uploaded without local storing: (true, false). If not,
                // only numbers missing from the local table are sent and then stored: (false,
                // true).
                if(SessionManager2.isInitialSync()) {
                    uploadPhoneBook(true, true);
                }else{
                    uploadPhoneBook(isSyncDue(),!isSyncDue());
                }
            }
        });
    }

    /**
     * Compares each friend's in-memory name with the display name stored in the contact table for
     * its number, ignoring case, and sends every mismatch to the roster API in one request. The
     * table is updated only on success, so after a failed request the same items are sent again
     * next time.
     */
    private void pushNameUpdates() {
        // Returns early when the phone book cannot be read. Once the map is built, readPhoneBook
        // returns it without querying again.
        if(readPhoneBook() == null) {
            return;
        }
        List<Contact> friends = getFriends();
        final List<RoasterItem> items = new ArrayList<>();
        RoasterItem item = null;
        for (Contact contact:friends) {

            String displayName = ContactTable.getDisplayName(database, contact.getPhoneNumber());
            if(!contact.getName().equalsIgnoreCase(displayName)) {
                item = new RoasterItem();
                item.setTouser(contact.getJid());
                item.setTo_display_name(contact.getName());
                item.setTo_phonenumber(contact.getPhoneNumber());
                items.add(item);
            }
        }
        UserSession session = SessionManager2.getInstance().getSession();
        if(items.isEmpty() || session == null){
            return;
        }
        RiversApi.getInstance(context).updateRoster(session.getUsername(), items, new BaseApiListener() {
            @Override
            public void handleSuccess(Object response) {
                ContactTable.updateDisplayNames(database, items);
            }

            @Override
            public void handleError(String error) {

            }
        });

    }

    /**
     * Builds the number-keyed map once and afterwards returns the cached map. It is synchronized
     * so that the constructor's background task and the observer's delta scan cannot build it at
     * the same time. A null return means the permission is denied or the query threw, and the
     * field is reset to null so a later call tries again.
     */
    private synchronized ConcurrentHashMap<String, Contact> readPhoneBook() {
        Cursor phones = null;
        try {
            if(phoneContacts == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (context.checkSelfPermission(READ_CONTACTS) == PackageManager.PERMISSION_DENIED) {
                        return null;
                    }
                }
                phoneContacts = new ConcurrentHashMap<>();
                String displayName;
                String phoneNumber;
                phones = context.getContentResolver().query(Phone.CONTENT_URI, PROJECTION, null, null, null);
                if (phones.getCount() > 0) {
                    while (phones.moveToNext()) {
                        displayName = phones.getString(phones.getColumnIndex(Contacts.DISPLAY_NAME));
                        phoneNumber = readPhoneNumber(phones);
                        if (!TextUtils.isEmpty(phoneNumber)) {
                            // A number matching a known friend (PhoneNumberUtils.compare tolerates
                            // format differences) reuses the friend object and gives it the
                            // phone-book name, firing its name listeners. Otherwise a new
                            // unregistered Contact is created.
                            Contact contact = findFriendByPhoneNumber(phoneNumber);
                            if(contact!=null) {
                                if(!contact.getName().equals(displayName)){
                                    contact.setName(displayName);
                                }
                            }else{
                                contact = new Contact(displayName, phoneNumber);
                            }
                            phoneContacts.put(phoneNumber, contact);
                        }
                    }
                }
                // The broadcast goes out only after a fresh build, not when the cached map is
                // returned.
                broadcastPhoneBookRead();
            }
        }catch (Exception ex){
            Log2.error(TAG,"Exception in readPhoneBook : "+ex.getMessage());
            phoneContacts = null;
        } finally {
            if (phones != null) {
                phones.close();
            }
        }
        return phoneContacts;
    }

    private void fetchFriendsFromServer() {
        BaseApiListener listenerCallback = new BaseApiListener() {
            @Override
            public void handleSuccess(final Object response) {
                // The roster is processed on a new thread, so its database queries and writes do
                // not run on the API callback's thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        processRoster((RoasterResponse) response);
                    }
                }).start();
            }

            @Override
            public void handleError(String error) {
                Log2.debug(TAG,"onAPIFailure of getAllFriendFromServer :" + error);
            }
        };
        UserSession session= SessionManager2.getInstance().getSession();
        if(session!=null) {
            RiversApi.getInstance(context).fetchRoster(listenerCallback, session.getUsername(), null);
        }
    }

    /**
     * Unknown jids become registered friends and are saved. For a known jid, the in-memory name
     * follows the server only while it still equals the name stored in the friend table, and the
     * stored row, when present, takes the server's name. Example: stored "Bo", memory "Bob",
     * server "Robert" leaves memory at "Bob" and the table at "Robert".
     */
    private List<Contact> processRoster(RoasterResponse roasterResponse) {
        List<Contact> friends = new ArrayList<>();
        if (roasterResponse != null) {
            RoasterItem[] serverFriends = roasterResponse.getRoasterItems();
            Contact friend;
            for (RoasterItem item:serverFriends) {
                Log2.debug(TAG,"getAllFriendFromServer: "+item.getTo_display_name()+"  "+item.getTo_phonenumber());
                friend = getContact(item.getTouser());
                if(friend == null){
                    friend = addFriend(item.getTouser(), item.getTo_phonenumber(), item.getTo_display_name());
                    if(friend != null) {
                        friends.add(friend);
                    }
                }else {
                    // take the server's name in memory if it still matches the stored one, and store the server's name
                    Contact contact = FriendTable.findByUsername(database, item.getTouser());
                    String name = friend.getName();
                    if(contact != null) {
                        if (name.equalsIgnoreCase(contact.getName())) {
                            friend.setName(item.getTo_display_name());
                        }
                        if (!contact.getName().equalsIgnoreCase(item.getTo_display_name())) {
                            contact.setName(item.getTo_display_name());
                            FriendTable.updateDisplayName(database, contact);
                        }
                    }
                }
            }
            // Only newly created friends are saved here; renames of existing friends were written
            // row by row above.
            FriendTable.saveAllAsync(database,friends);
        }
        return friends;
    }

    /**
     * Each run fetches the roster once and then schedules the next. The delays are the given time,
     * then 4000 ms, then 8000 ms, so starting from retryCount 0 this makes three fetches. Each
     * Timer is cancelled after its single task.
     */
    private void scheduleRetry(int time) {

        final Timer timer = new Timer();

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {

                try {
                    fetchFriendsFromServer();
                    retryCount++;
                } finally {
                    timer.cancel();
                    if(retryCount == 1)
                        scheduleRetry(4000);
                    else if(retryCount == 2)
                        scheduleRetry(8000);
                }

            }
        };

        timer.schedule(timerTask, time);
    }

    /**
     * Due only when more than 24 whole hours have passed since the stored upload time. The
     * division truncates, so 24.9 hours counts as 24 and is not yet due.
     */
    private boolean isSyncDue(){
        Date lastSyncTime = new Date(CommonUtils.getContactUploadedTime(context));
        long difference = System.currentTimeMillis()-lastSyncTime.getTime();
        long diffInHours = difference / (60 * 60 * 1000);
        if(diffInHours > 24)return true;
        return false;
    }

    /**
     * Builds the name and phonenumber pair that is sent to the upload API and later stored by
     * ContactTable.insertAll. uploadPhoneBook skips a null result.
     */
    private JSONObject buildContactJson(String phoneNumber, String displayName) {
        JSONObject contact = null;
        try {
            contact = new JSONObject();
            contact.put("name",displayName);
            contact.put("phonenumber",phoneNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contact;
    }

    /**
     * syncFromServer true sends every phone-book number; false sends only numbers not yet in the
     * local contact table. local decides whether successful batches are inserted into that table.
     * Example: with 3 numbers of which 2 are stored, (false, true) uploads and stores 1.
     */
    private void uploadPhoneBook(boolean syncFromServer,boolean local) {
        final Map<String, Contact> contacts = readPhoneBook();
        if(contacts != null) {
            List<JSONObject> delta = new ArrayList<>();
            Map<String, String> available;
            if(syncFromServer)
                available = null;
            else
                available = ContactTable.getAllContacts(database);
            Contact contact;
            for (Map.Entry<String, Contact> contactEntry : contacts.entrySet()) {
                contact = contactEntry.getValue();
                String displayName = contact.getName();
                String key = contactEntry.getKey();
                if (available == null || !available.containsKey(key)) {
                    JSONObject json = buildContactJson(key, displayName);
                    if (json != null) {
                        delta.add(json);
                    }
                }
            }
            uploadInBatches(delta, syncFromServer,local);
        }
    }

    /**
     * Splits the delta into batches of the configured size. rounds is size/step rounded up, so 250
     * entries with step 100 give 3 rounds. One round sends the whole list at once, and an empty
     * list gives 0 rounds and sends nothing. Only the last round carries syncFromServer, so the
     * callback and the upload timestamp fire once.
     */
    private void uploadInBatches(List<JSONObject> delta, boolean syncFromServer, boolean local) {
        int size = delta.size(), from = 0,step = CommonUtils.getClientConfig(context).getContactBatchSize();
        int next = step;
        int rounds = size/step;
        if(size%step != 0){
            rounds = rounds+1;
        }
        if(rounds == 1){
            uploadBatch(delta,syncFromServer,local);
            return;
        }
        int i = 1;
        List<JSONObject> sub;
        int end;
        while (i<=rounds){
            sub = delta.subList(from,next);
            // From the second-to-last round on, the next end is the list size, so the final
            // sublist takes the remainder. With 250 entries and step 100 the sublists are 0 to
            // 100, 100 to 200 and 200 to 250.
            if (i == rounds - 1) {
                end=size;
            }else{
                end = next+step;
            }
            boolean isLast = i == rounds ? syncFromServer : false;
            uploadBatch(sub,isLast,local);
            i++;
            from = next;
            next = end;
        }
    }

    /**
     * Nothing is sent when there is no session or nothing to send. On success the flags decide the
     * follow-ups, and every successful batch also refreshes the roster: through the three-step
     * retry chain during initial sync, or with a single fetch otherwise.
     */
    private void uploadBatch(final List<JSONObject> delta, final boolean syncFromServer, final boolean local) {
        final UserInfo userInfo = buildUserInfo();
        if(userInfo != null && !delta.isEmpty()) {
            BaseApiListener listenerCallback = new BaseApiListener() {
                @Override
                public void handleSuccess(Object response) {
                    Log2.debug(TAG,"uploadContacts : success");
                    if(callback != null && syncFromServer){
                        callback.onUploadSuccess();
                        callback = null;
                    }
                    if (local){
                        ContactTable.insertAll(database,delta);
                    }
                    if(syncFromServer) {
                        CommonUtils.markContactsUploaded(context);
                    }
                    if(SessionManager2.isInitialSync()) {
                        retryCount = 0;
                        scheduleRetry(0);
                    }
                    else {
                        fetchFriendsFromServer();
                    }
                }

                @Override
                public void handleError(String error) {
                    if(callback != null && syncFromServer){
                        callback.onUploadFailure();
                        callback = null;
                    }
                    Log2.debug(TAG,"uploadContacts: " + error);
                }
            };
            // The list is reversed in place, so the success handler's insertAll receives the
            // entries in reversed order too.
            Collections.reverse(delta);
            RiversApi.getInstance(context).uploadContacts(delta, listenerCallback,userInfo);
        }
    }

    /**
     * The callback is kept in a field, so a second call before the first completes replaces it.
     * This upload sends the whole phone book and does not store it locally.
     */
    public void uploadContacts(UploadCallback callback) {
        this.callback = callback;
        TaskExecutor.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                uploadPhoneBook(true,false);
            }
        });
    }

    /**
     * Built from the current session on each upload. It is null without a session, and uploadBatch
     * then sends nothing.
     */
    private UserInfo buildUserInfo(){
        UserSession session = SessionManager2.getInstance().getSession();
        if (session != null) {
            UserInfo userInfo = new UserInfo();
            userInfo.username = session.getUsername();
            userInfo.password = session.getPassword();
            userInfo.display_name = session.getDisplayName();
            userInfo.phonenumber = session.getUserId();
            userInfo.countryIsoCode = session.getCountry();
            return userInfo;
        }
        return null;
    }

    /**
     * Looks first among friends by jid, then among group-chat members, then in the profile cache.
     * A profile found there yields a new Contact that is not added to any map. Returns null for an
     * empty jid or when none of these knows it.
     */
    public Contact findContact(String jid) {
        Contact contact = null;
        if(!TextUtils.isEmpty(jid)){
            contact = getContact(jid);
            if(contact==null){
                UserSession session = SessionManager2.getInstance().getSession();
                if(session.getGroupChatManager()!=null) {
                    Member member=session.getGroupChatManager().getMember(jid);
                    if(member!=null){
                        contact=member.getContact();
                    }
                }
                if(contact ==null) {
                    ProfileItem item = session.getProfileCache().getProfile(jid);
                    if(item != null) {
                        contact = new Contact(item.getDisplayName(),item.getPhonenumber());
                        contact.setJid(jid);
                    }
                }
            }
        }
        return contact;
    }

    /**
     * Searches only what getPhoneContacts returns: unregistered phone-book contacts, without the
     * entry keyed by the session's user id. Numbers match through PhoneNumberUtils.compare, so
     * format differences are tolerated.
     */
    public Contact findByPhoneNumber(String phoneNumber) {
        List<Contact> phoneContacts = getPhoneContacts();
        for (Contact contact:phoneContacts) {
            if (PhoneNumberUtils.compare(contact.getPhoneNumber(), phoneNumber)) {
                return contact;
            }
        }
        return null;
    }

    public Contact getContact(String jid) {
        synchronized (friends) {
            return friends.get(jid);
        }
    }

    public Contact findFriendByPhoneNumber(String phoneNumber){
        synchronized (friends) {
            for (Contact contact : friends.values()) {
                if (PhoneNumberUtils.compare(contact.getPhoneNumber(), phoneNumber)) {
                    return contact;
                }
            }
        }
        return null;
    }

    /**
     * Always creates a new registered Contact and replaces any friend already stored under the
     * jid; nothing is persisted here.
     */
    private Contact addFriend(String userJid,String phoneNumber,String name){
        synchronized (friends) {
            Contact contact = new Contact(name, phoneNumber);
            contact.setRegistered(true);
            contact.setJid(userJid);
            friends.put(contact.getJid(), contact);
            return contact;
        }
    }

    /**
     * Returns unregistered contacts only, without the entry keyed by the session's user id. Before
     * the phone book is read, the result is an empty list.
     */
    public List<Contact> getPhoneContacts() {
        if(phoneContacts != null) {
            List<Contact> contacts = new ArrayList<>();
            Collection<Contact> contactCollection = phoneContacts.values();
            for (Contact contact : contactCollection) {
                if (!contact.isRegistered()) {
                    contacts.add(contact);
                }
            }
            if(phoneContacts.get(SessionManager2.getInstance().getSession().getUserId()) != null)
                contacts.remove(phoneContacts.get(SessionManager2.getInstance().getSession().getUserId()));

            return contacts;
        }else {
            return new ArrayList<>();
        }
    }

    public List<Contact> getAllPhoneContacts() {
        if(phoneContacts != null) {
            synchronized (phoneContacts) {
                // The copy is a snapshot, so callers can iterate it while the map changes.
                return new ArrayList(phoneContacts.values());
            }
        }
        return new ArrayList<>();
    }

    public List<Contact> getFriends() {
        synchronized (friends) {
            return new ArrayList<Contact>(friends.values());
        }
    }

    /**
     * Contact.addListener calls this, so presence idle times for that jid reach the contact
     * through the syncer.
     */
    public void forwardPresence(org.jxmpp.jid.EntityBareJid presence,ContactProgressListener listener){
        if (syncer != null) {
            syncer.addProgressListener(presence, listener);
        }
    }

    private void registerStanzaListener() {
        StanzaListener listener = new StanzaListener() {
            @Override
            public synchronized void processStanza(Stanza packet) {
                final Message message = (Message) packet;
                // Error messages are dropped before any parsing.
                if (message.getType() == Message.Type.error) {
                    return;
                }
                handleFriendMessage(message);

            }
        };
        connection.addAsyncStanzaListener(listener, MESSAGE_FILTER);
    }

    /**
     * Only FRIEND-type messages are handled here. A requested delivery receipt is sent before the
     * JSON body is parsed. Any exception while parsing or handling is logged with the message XML
     * and swallowed.
     */
    public void handleFriendMessage(Message message) {
        try{
            SendTypeExtension sendType = (SendTypeExtension) message.getExtension("stype", "river:msg:stype");
            if (sendType != null && sendType.getMessageType() == MessageType.FRIEND) {
                CommonUtils.sendDeliveryReceiptIfRequested(message,connection);
                FriendMessageBody body= gson.fromJson(message.getBody(),FriendMessageBody.class);
                if(body!=null){
                    handleFriendPayloads(body.getPayload());
                }
            }
        }catch (Exception ex){
            Log2.error(TAG,"Exception in handling FRIEND message : "+message.toXML(""));
        }
    }

    /**
     * Each payload whose jid is not yet a friend becomes one. A matching unregistered phone-book
     * contact is promoted in place, which removes it from getPhoneContacts; otherwise a new friend
     * is created. Payloads for jids already known are skipped, so repeats add nothing. New friends
     * are announced to the listener only outside initial sync, then broadcast and saved.
     */
    public void handleFriendPayloads(List<FriendPayload> payloadList) {
        if(payloadList != null){
            ArrayList<Contact> friends = new ArrayList<>();
            Contact contact;
            for (FriendPayload payload:payloadList) {
                Log2.debug(TAG,"initializeFriendListener: "+payload.getDisplayname()+"  "+payload.getPhone());
                if( getContact(payload.getJid()) == null) {
                    contact = findByPhoneNumber(payload.getPhone());
                    if(contact!=null){
                        contact.setRegistered(true);
                        contact.setJid(payload.getJid());
                        synchronized (this.friends) {
                            this.friends.put(contact.getJid(),contact);
                        }
                    }else {
                        contact = addFriend(payload.getJid(),payload.getPhone(),payload.getDisplayname());
                    }
                    if(contact!=null){
                        if(!SessionManager2.isInitialSync()&&listener!=null) {
                            listener.onFriendAdded(contact.getJid(),contact.getName());
                        }
                        friends.add(contact);
                    }
                }
            }
            if(friends.size()>0) {
                broadcastFriendsLoaded(friends);
            }
            FriendTable.saveAllAsync(database,friends);
        }
    }

    public void setListener(FriendAddedListener listener) {
        this.listener = listener;
    }

    @Override
    public void connected(XMPPConnection connection) {
    }

    @Override
    public void authenticated(XMPPConnection connection, boolean resumed) {
        // The presence syncer is told about every authentication, resumed sessions included.
        if (syncer != null) {
            syncer.onAuthenticated();
        }
    }

    @Override
    public void connectionClosed() {

    }

    @Override
    public void connectionClosedOnError(Exception e) {

    }

    private void broadcastPhoneBookRead() {
        LocalBroadcastManager.getInstance(BackendApplication.getInstance()).sendBroadcast(new Intent("im.rivers.backend.broadcast.action.phonebook.read"));
    }

    private void broadcastFriendsLoaded(ArrayList<Contact> friends) {
        // The new friends travel in the intent under the "FRIENDS" extra.
        Intent intent = new Intent("im.rivers.backend.broadcast.action.friend.loaded");
        intent.putParcelableArrayListExtra("FRIENDS",friends);
        LocalBroadcastManager.getInstance(BackendApplication.getInstance()).sendBroadcast(intent);
    }

    /**
     * Without the permission no observer is registered, and at most one observer exists per
     * manager. Each change under the contacts URI starts a background delta scan. The new numbers
     * it finds are uploaded and stored locally, but the upload time is not marked.
     */
    private void registerContactObserver() {
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M) {
            if(context.checkSelfPermission(READ_CONTACTS)==PackageManager.PERMISSION_DENIED){
                return;
            }
        }
        if(contactObserver == null)
        {
            contactObserver = new ContactObserver(null, new ContactObserver.ChangeListener() {
                @Override
                public void onChange() {
                    TaskExecutor.getInstance().runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            List<JSONObject> changes = collectPhoneBookDelta();
                            uploadInBatches(changes,false,true);
                        }
                    });
                }
            });
            context.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactObserver);
        }
    }

    /**
     * If the phone book was never read, this does a full upload with local storing and returns an
     * empty delta. Otherwise it rescans the phone book, adds new numbers to the map and the delta,
     * and renames existing entries whose names differ, ignoring case. Entries removed from the
     * phone book stay in the map. Any rename triggers pushNameUpdates.
     */
    private synchronized List<JSONObject> collectPhoneBookDelta(){
        List<JSONObject> delta = new ArrayList<>();
        boolean nameChanged = false;
        if(phoneContacts == null){
            uploadPhoneBook(true,true);
            return delta;
        }
        Cursor phones = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (context.checkSelfPermission(READ_CONTACTS) == PackageManager.PERMISSION_DENIED) {
                    return null;
                }
            }
            String displayName;
            String phoneNumber;
            phones = context.getContentResolver().query(Phone.CONTENT_URI, PROJECTION, null, null, null);
            if (phones.getCount() > 0) {
                while (phones.moveToNext()) {
                    displayName = phones.getString(phones.getColumnIndex(Phone.DISPLAY_NAME));
                    phoneNumber = readPhoneNumber(phones);
                    if (!TextUtils.isEmpty(phoneNumber)) {
                        Contact contact = phoneContacts.get(phoneNumber);
                        if (contact != null) {
                            if(!contact.getName().equalsIgnoreCase(displayName)) {
                                contact.setName(displayName);
                                nameChanged = true;
                            }
                        } else {
                            contact = new Contact(displayName, phoneNumber);
                            phoneContacts.put(phoneNumber, contact);
                            delta.add(buildContactJson(phoneNumber, displayName));
                        }
                    }
                }
            }
        }catch (Exception ex){
            Log2.error(TAG,"Exception in getDeltaOnNewPhoneBookChange : "+ex.getMessage());
        } finally {
            if (phones != null) {
                phones.close();
            }
        }
        if(nameChanged){
            pushNameUpdates();
        }
        return delta;
    }

    /**
     * Prefers the provider's normalized number. Otherwise it collapses "++" to "+" and keeps only
     * '+' and digits, so "(555) 123-4567" becomes "5551234567". Returns null when neither column
     * yields a number.
     */
    private String readPhoneNumber(Cursor phones) {
        String mobileNumber = null;
        String phoneNumber = phones.getString(phones.getColumnIndex(Phone.NUMBER));
        String phoneNumberNormal = phones.getString(phones.getColumnIndex(Phone.NORMALIZED_NUMBER));
        if (!TextUtils.isEmpty(phoneNumberNormal)) {
            mobileNumber = phoneNumberNormal;
        } else if (!TextUtils.isEmpty(phoneNumber)) {
            mobileNumber = phoneNumber.replace("++", "+");
            mobileNumber = mobileNumber.replaceAll("[^+0-9]", "");
            if(TextUtils.isEmpty(mobileNumber)) {
                return null;
            }
        }
        return mobileNumber;
    }

    /**
     * Stops observing the phone book, drops the friend listener and the phone-book cache, and
     * releases the syncer.
     */
    public void release(){
        if (contactObserver != null) {
            context.getContentResolver().unregisterContentObserver(contactObserver);
            contactObserver = null;
        }
        listener=null;
        phoneContacts=null;
        syncer.release();
    }
}
