/*
 * Gives the rest of the app one object for reaching the chat backend, covering sign-up and OTP
 * checks, rosters, message sync, search, uploads and logout. Outcomes reach the caller through the
 * listener passed in rather than as return values. Instance methods need getInstance first, which
 * keeps one shared object holding the application context, while the static methods need no
 * instance. uploadFile and the five message search helpers do more than forward: the first builds
 * a multipart upload with uploadservice and calls its listener only on failure, and the others
 * format a URL and return a request that is already running. clear ends the shared instance so the
 * next getInstance starts over.
 */
package im.rivers.backend.api;

import android.content.Context;
import android.text.TextUtils;

import im.rivers.backend.BackendApplication;
import im.rivers.backend.Resources2;
import im.rivers.backend.chat.MessageType;
import im.rivers.backend.k.api.AckMessagesRequest;
import im.rivers.backend.k.api.AddUsersInviteLinkRequest;
import im.rivers.backend.k.api.AvatarUploadRequest;
import im.rivers.backend.k.api.GroupAvatarUploadRequest;
import im.rivers.backend.k.api.BkFetchRequest;
import im.rivers.backend.k.api.CalloutVerificationRequest;
import im.rivers.backend.k.api.CallOtpRequest;
import im.rivers.backend.k.api.ClientDetailsRequest;
import im.rivers.backend.k.api.ClientKeyRequest;
import im.rivers.backend.k.api.CountryConfigRequest;
import im.rivers.backend.k.api.CreateGroupInviteLinkRequest;
import im.rivers.backend.k.api.DeviceDetailsRequest;
import im.rivers.backend.k.api.GroupInviteLinkBindRequest;
import im.rivers.backend.k.api.GroupInviteLinkInfoRequest;
import im.rivers.backend.k.api.GroupInvitesRequest;
import im.rivers.backend.k.api.GroupMessageSyncRangeRequest;
import im.rivers.backend.k.api.GroupMessageSyncRequest;
import im.rivers.backend.k.api.GroupTopicSyncRequest;
import im.rivers.backend.k.api.InvitePhoneNumbersRequest;
import im.rivers.backend.k.api.LogoutRequest;
import im.rivers.backend.k.api.MuteUsersRequest;
import im.rivers.backend.k.api.P2pMessageSyncRequest;
import im.rivers.backend.k.api.P2pSearchRequest;
import im.rivers.backend.k.api.PeerMessagesRequest;
import im.rivers.backend.k.api.PeerTimeRequest;
import im.rivers.backend.k.api.RawUrlRequest;
import im.rivers.backend.k.api.RegisterUserRequest;
import im.rivers.backend.k.api.RoasterSnapshotRequest;
import im.rivers.backend.k.api.RosterFetchRequest;
import im.rivers.backend.k.api.RosterUpdateRequest;
import im.rivers.backend.k.api.SearchMediaRequest;
import im.rivers.backend.k.api.SearchMediaTopicRequest;
import im.rivers.backend.k.api.SmsVerificationRequest;
import im.rivers.backend.k.api.SmsOtpRequest;
import im.rivers.backend.k.api.SupportRequest;
import im.rivers.backend.k.api.UploadContactsRequest;
import im.rivers.backend.k.api.UserDevicesRequest;
import im.rivers.backend.k.api.UserInfoRequest;
import im.rivers.backend.k.api.UserLookupRequest;
import im.rivers.backend.message.Message2;
import im.rivers.backend.model.FilePayLoad;
import im.rivers.backend.model.InviteRequest;
import im.rivers.backend.model.RoasterItem;
import im.rivers.backend.model.UserInfo;
import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.util.FileUtils;

import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.List;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.UploadNotificationConfig;

import org.json.JSONObject;

/**
 * Facade that turns each call into one request object and runs it with the given listener. Most
 * methods do nothing more.
 */
public class RiversApi {
    /**
     * Created by the first getInstance call and set back to null by clear.
     */
    private static RiversApi instance;

    /**
     * Used by uploadFile for the notification title and the upload itself; clear sets it to null
     * on this object.
     */
    private Context context;

    private RiversApi(Context context) {
        this.context = context;
    }

    public static RiversApi getInstance(Context context) {
        // Only the first call's context is kept; later calls return the same object and ignore
        // their argument until clear runs. getApplicationContext means the singleton holds the
        // application context, not the caller's Activity or Service.
        if (instance == null) {
            instance = new RiversApi(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * RegisterUserRequest receives code and referrer last, after version, while this method places
     * listener between version and code; keep both orders in step when adding parameters.
     */
    public void registerUser(String phoneNumber, String email, String displayName, String country, String version, BaseApiListener listener, String code,String referrer) {
        new RegisterUserRequest(phoneNumber, email, displayName, country, version, code, referrer).execute(listener);
    }

    /**
     * The SMS and call variants take the same three values; requestSmsOtp pairs with verifySmsOtp
     * and requestCallOtp with verifyCalloutOtp, and both verify methods pass their six values in
     * the same order.
     */
    public void requestSmsOtp(String  plainToken, String phoneNumber, String countryCode, BaseApiListener listener) {
        new SmsOtpRequest(plainToken, phoneNumber,countryCode).execute(listener);
    }

    public void verifySmsOtp(String code, String referrer, String number, String country, String otp, String version, BaseApiListener listener) {
        new SmsVerificationRequest(code, referrer, number, country, otp, version).execute(listener);
    }

    public void requestCallOtp(String plainToken, String phoneNumber, String countryCode, BaseApiListener listener) {
        new CallOtpRequest(
                plainToken,
                phoneNumber,
                countryCode
        ).execute(listener);
    }

    public void verifyCalloutOtp(String code, String referrer, String number, String country, String otp, String version, BaseApiListener listener) {
        new CalloutVerificationRequest(code, referrer, number, country, otp, version).execute(listener);
    }

    public void createGroupInviteLink(String userId, String groupId, String role, BaseApiListener listener) {
        new CreateGroupInviteLinkRequest(userId, groupId, role).execute(listener);
    }

    public void fetchGroupInviteLinkInfo(String userId, String groupId, BaseApiListener listener) {
        new GroupInviteLinkInfoRequest(userId, groupId).execute(listener);
    }

    public void revokeGroupInviteLink(String userId, String groupId, String link, BaseApiListener listener) {
        new GroupInviteLinkBindRequest(userId, groupId, link).execute(listener);
    }

    public void uploadContacts(List<JSONObject> contacts, BaseApiListener listener, UserInfo userInfo) {
        new UploadContactsRequest(contacts, userInfo).execute(listener);
    }

    public void lookupUsers(String userId, List<String> usernames, BaseApiListener listener) {
        lookupUsersInCube(userId, usernames, listener, "");
    }

    /**
     * cube is applied only when non-empty. Null or "" leaves the request without one, which is
     * what lookupUsers relies on by passing "".
     */
    public void lookupUsersInCube(String userId, List<String> usernames, BaseApiListener listener, String cube) {
        UserLookupRequest req = new UserLookupRequest(userId, usernames);
        if (!TextUtils.isEmpty(cube)) {
            req.setCube(cube);
        }
        req.execute(listener);
    }

    /**
     * The listener comes first here, unlike most methods of this class; RosterFetchRequest gets
     * only userId and rosterHash.
     */
    public void fetchRoster(BaseApiListener listener, String userId, String rosterHash) {
        new RosterFetchRequest(userId, rosterHash).execute(listener);
    }

    public void sendDeviceDetails(String token, BaseApiListener listener, String username) {
        new DeviceDetailsRequest(token, username).execute(listener);
    }

    /**
     * This method does not run a request's execute: listener hears only failures raised while
     * building or starting the upload, and progress and the final result stay with the upload
     * service.
     */
    public void uploadFile(String  filePath, FilePayLoad payLoad, Message2 message, BaseApiListener listener) {
        try {
            JSONObject fileInfo = new JSONObject();
            fileInfo.put("name", payLoad.getName());
            // descr and from are URL-encoded as UTF-8, so "hi all" becomes "hi+all", while name,
            // to and the ids go in unchanged. A null descr or from makes URLEncoder throw, which
            // the catch turns into handleError.
            fileInfo.put("descr", URLEncoder.encode(payLoad.getDescr(), "utf-8"));
            fileInfo.put("from", URLEncoder.encode(payLoad.getFrom(), "utf-8"));
            fileInfo.put("to", payLoad.getTo());
            fileInfo.put("msgid", payLoad.getMsgid());
            fileInfo.put("stype", payLoad.getStype());
            fileInfo.put("groupjid", payLoad.getGroupjid());
            fileInfo.put("topicjid", payLoad.getTopicjid());

            // The request below uses message's address as its upload id and takes the
            // Authorization value from the default headers. It sets Content-Type from the file
            // name and allows one retry.
            String url = String.format(BaseApiRequest.hostUrl + "media-sharing/rest/fileservice/upload/images");
            // Progress notification text comes from string resources. uploadservice 3.3, the
            // served version, has no notification channel setting.
            UploadNotificationConfig c = new UploadNotificationConfig();
            // The message text comes from the application singleton and the title from the stored
            // context; if clear has already set this object's context to null, this line throws
            // and the catch reports it.
            c.getProgress().message = BackendApplication.getInstance().getString(Resources2.Strings.sending_files);
            c.getProgress().title = context.getString(Resources2.Strings.app_name);

            //Creating a multi part request
            new MultipartUploadRequest(context, message.getAddress(), url)
                    .addFileToUpload(filePath, "file1")
                    .addHeader("Authorization", BaseApiRequest.getDefaultHeaders().get("Authorization"))
                    .addParameter("fileinfo", fileInfo.toString())
                    .addHeader("Content-Type", FileUtils.getMimeTypeFromName(payLoad.getName()))
                    .setNotificationConfig(c)
                    .setMaxRetries(1)
                    .startUpload(); //Starting the upload
        } catch (Exception exc) {
            // The text passed on can be null, for example when the exception is a
            // NullPointerException with no message.
            listener.handleError(exc.getMessage());
        }
    }

    public void uploadAvatar(String  filePath, BaseApiListener listener) {
        new AvatarUploadRequest(filePath).execute(listener);
    }

    public void uploadGroupAvatar(String  filePath, String groupId, BaseApiListener listener) {
        new GroupAvatarUploadRequest(filePath, groupId).execute(listener);
    }

    public void updateUserProfile(String id, String json, BaseApiListener listener) {
        UserInfoRequest userInfoRequest = new UserInfoRequest(id, json);
        userInfoRequest.execute(listener);
    }

    public void updateRoster(String userId, List<RoasterItem> roster, BaseApiListener listener) {
        new RosterUpdateRequest(userId, roster).execute(listener);
    }

    public void fetchCountryConfig(String userId, String password, String  countryCode, BaseApiListener listener) {
        // CountryConfigRequest takes countryCode before userId, the reverse of this method's
        // order.
        new CountryConfigRequest(countryCode, userId).execute(listener);
    }

    public void fetchPeerMessages(String userId, String peerId, String time, String order, BaseApiListener listener) {
        new PeerMessagesRequest(userId, peerId, time, order).execute(listener);
    }

    public void syncP2pMessages(String userId, String peerId, String toUser, BaseApiListener listener) {
        new P2pMessageSyncRequest(userId, peerId, toUser).execute(listener);
    }

    public void fetchPeerMessagesFromTime(String userId, String peerId, String time, BaseApiListener listener) {
        new PeerTimeRequest(userId, peerId, time).execute(listener);
    }

    public void updateClientDetails(String userId, String key, JSONObject value, BaseApiListener listener) {
        new ClientDetailsRequest(userId, key, value).execute(listener);
    }

    public void fetchRoasterSnapshot(String userId, BaseApiListener listener) {
        new RoasterSnapshotRequest(userId).execute(listener);
    }

    public void syncGroupTopic(String userId, String groupId, String topicId, String time, String order, BaseApiListener listener) {
        new GroupTopicSyncRequest(userId, groupId, topicId, time, order).execute(listener);
    }

    public void syncGroupMessageRange(String userId, String groupId, String topicId, String toUser, BaseApiListener listener) {
        new GroupMessageSyncRangeRequest(userId, groupId, topicId, toUser).execute(listener);
    }

    public void syncGroupMessages(String userId, String groupId, String topicId, String time, BaseApiListener listener) {
        new GroupMessageSyncRequest(userId, groupId, topicId, time).execute(listener);
    }

    public void fetchAckMessages(String messageId, BaseApiListener listener) {
        new AckMessagesRequest(messageId).execute(listener);
    }

    public void updateClientVersion(String userId, String version, BaseApiListener listener) {
        new UserDevicesRequest(userId, version).execute(listener);
    }

    /**
     * Uses the imported k.api MuteUsersRequest with a boolean and a JSONObject; updateMuteUsers
     * below uses a different class with the same simple name.
     */
    public void muteUsers(String userId, boolean muted, JSONObject body, BaseApiListener listener) {
        new MuteUsersRequest(userId, muted, body).execute(listener);
    }

    public void fetchClientKey(String userId, String key, BaseApiListener listener) {
        new ClientKeyRequest(userId, key).execute(listener);
    }

    public void invitePhoneNumbers(String userId, String countryCode, InviteRequest inviteRequest, BaseApiListener listener) {
        new InvitePhoneNumbersRequest(userId, countryCode, inviteRequest).execute(listener);
    }

    /**
     * put selects the verb: true sends "put" and false sends "delete". Both use the same userId
     * and body values.
     */
    public void updateMuteUsers(String userId, String body, BaseApiListener listener, boolean put) {
        if (put) {
            // Written fully qualified because the single-type import of
            // im.rivers.backend.k.api.MuteUsersRequest shadows this package's class of the same
            // name; without the prefix the simple name would resolve to the imported class.
            new im.rivers.backend.api.MuteUsersRequest(userId, body, "put").execute(listener);
        } else {
            new im.rivers.backend.api.MuteUsersRequest(userId, body, "delete").execute(listener);
        }
    }

    public void fetchOfflineMessages(Context context, BaseApiListener listener) {
        // Uses the context argument, not the stored field. When no username is stored the method
        // returns without creating a request, so listener is never called and callers must not
        // wait on it.
        if (!TextUtils.isEmpty(CommonUtils.getUsername(context))) {
            new BkFetchRequest(context).execute(listener);
        }
    }

    /**
     * Builds the URL and starts the request at once; the returned request is already executing.
     * Query keys map fm=offset, sz=size, st=order and bd=keyword. Values are inserted as given, so
     * keyword must already be valid in a query string.
     */
    public static RawUrlRequest searchP2pMessages(String userId, int offset, int size, String order, String keyword, BaseApiListener listener) {
        // String.valueOf stops MessageFormat from formatting the ints with grouping separators, so
        // offset 1000 stays "1000" rather than "1,000". A null order or keyword is inserted as the
        // text "null".
        String url = MessageFormat.format(BaseApiRequest.hostUrl + "user/{0}/p2p?fm={1}&sz={2}&st={3}&bd={4}",
                userId, String.valueOf(offset), String.valueOf(size), order, keyword);
        RawUrlRequest r = new RawUrlRequest(url);
        r.execute(listener);
        return r;
    }

    /**
     * Same shape as searchP2pMessages but under peers/{peerId}, with st fixed to "timestamp".
     */
    public static RawUrlRequest searchPeerMessages(String userId, String peerId, int offset, int size, String keyword, BaseApiListener listener) {
        // Example: userId u1, peerId p2, offset 0, size 20 and keyword abc give hostUrl +
        // "user/u1/p2p/peers/p2?fm=0&sz=20&st=timestamp&bd=abc".
        String url = MessageFormat.format(BaseApiRequest.hostUrl + "user/{0}/p2p/peers/{1}?fm={2}&sz={3}&st={4}&bd={5}",
                userId, peerId, String.valueOf(offset), String.valueOf(size), "timestamp", keyword);
        RawUrlRequest r = new RawUrlRequest(url);
        r.execute(listener);
        return r;
    }

    public static RawUrlRequest searchTopicMessages(String userId, String chatId, String topicId, int offset, int size, String keyword, BaseApiListener listener) {
        // Only chatId passes through stripDomain; userId, topicId and keyword are inserted as
        // given, like in the other search URLs.
        String chatName = CommonUtils.stripDomain(chatId);
        String url = MessageFormat.format(BaseApiRequest.hostUrl + "user/{0}/groups/{1}/topics/{2}?fm={3}&sz={4}&st={5}&bd={6}",
                userId,
                chatName,
                topicId,
                String.valueOf(offset), String.valueOf(size), "timestamp", keyword);
        RawUrlRequest r = new RawUrlRequest(url);
        r.execute(listener);
        return r;
    }

    /**
     * groupName fills the groups/{1} path segment, not a query parameter.
     */
    public static RawUrlRequest searchGroupMessages(String userId, int offset, int size, String order, String keyword, String groupName, BaseApiListener listener) {
        // Unlike searchTopicMessages, groupName does not pass through stripDomain and is inserted
        // exactly as given.
        String url = MessageFormat.format(BaseApiRequest.hostUrl + "user/{0}/groups/{1}?fm={2}&sz={3}&st={4}&bd={5}",
                userId,
                groupName,
                String.valueOf(offset), String.valueOf(size), order, keyword);
        RawUrlRequest r = new RawUrlRequest(url);
        r.execute(listener);
        return r;
    }

    /**
     * Same as searchGroupMessages plus sn=contactId, which is also inserted unencoded.
     */
    public static RawUrlRequest searchGroupMessagesByContact(String userId, int offset, int size, String order, String keyword, String groupName, String contactId, BaseApiListener listener) {
        String url = MessageFormat.format(BaseApiRequest.hostUrl + "user/{0}/groups/{1}?fm={2}&sz={3}&st={4}&bd={5}&sn={6}",
                userId,
                groupName,
                String.valueOf(offset), String.valueOf(size), order, keyword, contactId);
        RawUrlRequest r = new RawUrlRequest(url);
        r.execute(listener);
        return r;
    }

    public void sendToSupport(BaseApiListener listener, JSONObject body, String userId) {
        new SupportRequest(body, userId).execute(listener);
    }

    public void fetchGroupInvites(BaseApiListener listener, String inviteeId, String groupId) {
        new GroupInvitesRequest(inviteeId, groupId).execute(listener);
    }

    public static void reportDynamicLink(String username, String link) {
        // The cast gives the null argument the static type ApiListener when choosing the execute
        // method; no caller listener receives the outcome.
        new AddUsersInviteLinkRequest(username, link).execute((ApiListener) null);
    }

    /**
     * The media search helpers pass a subtype made from a MessageType's lower-cased name, or
     * null where none is given, as here.
     */
    public static void searchP2pMedia(BaseApiListener listener, int offset, String referenceValue, String lastTime) {
        new P2pSearchRequest(offset, referenceValue, null, lastTime).execute(listener);
    }

    public static void searchTopicMedia(BaseApiListener listener, int offset, String chatId, String topicId, String lastTime) {
        String chatName = CommonUtils.stripDomain(chatId);
        new SearchMediaTopicRequest(offset, chatName, topicId, null, lastTime).execute(listener);
    }

    public static void searchMedia(BaseApiListener listener, int offset, String chatId, String lastTime) {
        String chatName = CommonUtils.stripDomain(chatId);
        new SearchMediaRequest(offset, chatName, null, lastTime).execute(listener);
    }

    public static void searchTopicLinks(BaseApiListener listener, int offset, String chatId, String topicId, String lastTime) {
        String chatName = CommonUtils.stripDomain(chatId);
        // Lower-cased with the device's default locale; LINK gives "link". The three link helpers
        // differ from the media helpers only in this subtype.
        String type = MessageType.LINK.name().toLowerCase();
        new SearchMediaTopicRequest(offset, chatName, topicId, type, lastTime).execute(listener);
    }

    public static void searchP2pLinks(BaseApiListener listener, int offset, String referenceValue, String lastTime) {
        String subtype = MessageType.LINK.name().toLowerCase();
        new P2pSearchRequest(offset, referenceValue, subtype, lastTime).execute(listener);
    }

    /**
     * chatId is passed through stripDomain before use.
     */
    public static void searchLinks(BaseApiListener listener, int offset, String chatId, String lastTime) {
        String subtype = MessageType.LINK.name().toLowerCase();
        new SearchMediaRequest(offset, CommonUtils.stripDomain(chatId), subtype, lastTime).execute(listener);
    }

    /**
     * referenceValue reaches P2pSearchRequest as given, without stripDomain.
     */
    public static void searchP2pDocuments(BaseApiListener listener, int offset, String referenceValue, String lastTime) {
        String subtype = MessageType.DOCUMENT.name().toLowerCase();
        new P2pSearchRequest(offset, referenceValue, subtype, lastTime).execute(listener);
    }

    public static void searchTopicDocuments(BaseApiListener listener, int offset, String chatId, String topicId, String lastTime) {
        String chatName = CommonUtils.stripDomain(chatId);
        // DOCUMENT gives "document"; the three document helpers mirror the link helpers and differ
        // only in this subtype.
        String type = MessageType.DOCUMENT.name().toLowerCase();
        new SearchMediaTopicRequest(offset, chatName, topicId, type, lastTime).execute(listener);
    }

    public static void searchDocuments(BaseApiListener listener, int offset, String chatId, String lastTime) {
        String subtype = MessageType.DOCUMENT.name().toLowerCase();
        new SearchMediaRequest(offset, CommonUtils.stripDomain(chatId), subtype, lastTime).execute(listener);
    }

    /**
     * Static, so it runs without getInstance and leaves the shared instance as it is; it does not
     * call clear.
     */
    public static void logout(String userId, BaseApiListener listener) {
        new LogoutRequest(userId).execute(listener);
    }

    /**
     * Objects already handed out keep working but with a null context, so uploadFile on them ends
     * in handleError; the next getInstance builds a fresh instance with the context it is given.
     */
    public void clear() {
        context = null;
        instance = null;
    }

}
