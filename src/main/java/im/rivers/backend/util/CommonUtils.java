/*
 * Holds the static helpers that the messaging backend shares. A lazily cached SharedPreferences
 * instance backs the many small get/save pairs for flags, strings and Gson-serialized objects.
 * JIDs are built on fixed user and group-chat domains, and Smack stanza helpers read custom
 * message extensions and send delivery receipts or group receipt messages. Reply, file, contact
 * and task message bodies are parsed and built with Gson, and UI helpers produce date separators,
 * relative date labels and screen measurements. State lives only in static fields (the
 * preferences, the device id, one media metadata retriever), so the Context given to the first
 * getPreferences call decides the store that every later call uses.
 */
package im.rivers.backend.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import im.rivers.backend.BackendApplication;
import im.rivers.backend.Config.AppConfig;
import im.rivers.backend.Resources2;
import im.rivers.backend.calendar.CalendarManager;
import im.rivers.backend.chat.MessageType;
import im.rivers.backend.extension.ExtraExtension;
import im.rivers.backend.extension.OriginalMessage;
import im.rivers.backend.extension.SendTypeExtension;
import im.rivers.backend.extension.TimeUuidExtension;
import im.rivers.backend.groupchat.ReceiptExtension;
import im.rivers.backend.log.Log2;
import im.rivers.backend.message.DeleteMessage;
import im.rivers.backend.message.DeliveryStatus;
import im.rivers.backend.message.Message2;
import im.rivers.backend.message.TextMessage;
import im.rivers.backend.model.ContactMessageBody;
import im.rivers.backend.model.ContactPayLoad;
import im.rivers.backend.model.DetailedMentionModel;
import im.rivers.backend.model.FileMessageBody;
import im.rivers.backend.model.FilePayLoad;
import im.rivers.backend.model.MediaSettingInfo;
import im.rivers.backend.model.OriginalContactMessageInfo;
import im.rivers.backend.model.OriginalDocumentMessageInfo;
import im.rivers.backend.model.OriginalImageMessageInfo;
import im.rivers.backend.model.OriginalTaskMessageInfo;
import im.rivers.backend.model.OriginalTextMessageInfo;
import im.rivers.backend.model.OriginalVideoMessageInfo;
import im.rivers.backend.model.ReplyActivityMessageBody;
import im.rivers.backend.model.ReplyContactMessageBody;
import im.rivers.backend.model.ReplyDocumentMessageBody;
import im.rivers.backend.model.ReplyImageMessageBody;
import im.rivers.backend.model.ReplyMessageBody;
import im.rivers.backend.model.ReplyTaskMessageBody;
import im.rivers.backend.model.ReplyTextMessageBody;
import im.rivers.backend.model.ReplyVideoMessageBody;
import im.rivers.backend.model.ReplyVoiceMessageBody;
import im.rivers.backend.model.TaskuluTask;
import im.rivers.backend.notify.NotificationSettings;
import im.rivers.backend.profile.GroupAvatarUploader;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.topic.DeleteMessageTopic;
import im.rivers.backend.topic.TopicMessage;

import java.io.File;
import java.io.InputStream;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;

/**
 * Every member is static, so callers use the class without creating an instance.
 */
public final class CommonUtils {
    /**
     * Tag that parseReplyBody, saveClientConfig, saveCachedLinkInfoList and
     * getMediaDurationSeconds pass to Log2.
     */
    private static String logTag = "n";
    /**
     * One retriever is created when the class loads and is reused by every getMediaDurationSeconds
     * call. Each call replaces its data source, so concurrent callers share and overwrite the same
     * object.
     */
    private static MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
    /**
     * Filled on the first getPreferences call and then reused, so it stays bound to the store
     * opened with that first Context.
     */
    private static SharedPreferences preferences;
    /**
     * Device id cached by getAndroidId. It is read again from system settings while it is null or
     * empty.
     */
    private static String androidId;

    /**
     * Every preference getter and setter in this class goes through here, so they all read and
     * write one named store. The Context only matters on the first call, while the cache is still
     * null.
     */
    public static SharedPreferences getPreferences(Context context) {
        if (preferences == null) {
            // The store name is fixed, so every key in this class shares one namespace and a new
            // key must not reuse an existing one.
            preferences = context.getSharedPreferences("riversharedpreference", 32768);
        }
        return preferences;
    }

    /**
     * Returns the text before the first "@", e.g. "alice@host/res" gives "alice". With no "@",
     * indexOf yields -1 and substring(0, -1) throws StringIndexOutOfBoundsException; a null jid
     * throws NullPointerException.
     */
    public static String stripDomain(String jid) {
        return jid.substring(0, jid.indexOf("@"));
    }

    /**
     * Appends the fixed user domain to a bare user name, e.g. "12345" becomes "12345@" plus that
     * domain. When stringprep rejects the result, the exception is printed and null is returned,
     * so callers must null-check.
     */
    public static org.jxmpp.jid.EntityBareJid toRiverJid(String user) {
        try {
            return org.jxmpp.jid.impl.JidCreate.entityBareFrom(user + "@messaging.example");
        } catch (org.jxmpp.stringprep.XmppStringprepException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Parses an address that already carries a resource part, as built by buildFullJid. A
     * stringprep failure returns null, and other runtime exceptions from JidCreate propagate.
     */
    public static org.jxmpp.jid.EntityFullJid toFullJid(String address) {
        try {
            return org.jxmpp.jid.impl.JidCreate.entityFullFrom(address);
        } catch (org.jxmpp.stringprep.XmppStringprepException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The group-chat service domain as a DomainBareJid, or null if parsing the fixed string fails.
     */
    public static org.jxmpp.jid.DomainBareJid getGroupChatDomain() {
        try {
            return org.jxmpp.jid.impl.JidCreate.domainBareFrom("groupchat.messaging.example");
        } catch (org.jxmpp.stringprep.XmppStringprepException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike toRiverJid, this adds no domain: the string must already be a full bare JID. Returns
     * null on stringprep failure.
     */
    public static org.jxmpp.jid.EntityBareJid toBareJid(String jid) {
        try {
            return org.jxmpp.jid.impl.JidCreate.entityBareFrom(jid);
        } catch (org.jxmpp.stringprep.XmppStringprepException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the secure "android_id" setting once and caches it for the process. A null or empty
     * result is fetched again on the next call.
     */
    public static String getAndroidId(Context context) {
        if (androidId == null || androidId.isEmpty()) {
            androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        }
        return androidId;
    }

    /**
     * Builds the XMPP resource from the device id, so it stays stable across sessions on one
     * device, e.g. id "abc" gives "RiverAndroid_abc".
     */
    public static String getClientResource(Context context) {
        return "RiverAndroid_" + getAndroidId(context);
    }

    /**
     * True only for the exact string "1": null, "", "true", " 1" and "01" all give false. The
     * isEmpty check keeps equals from being called on null.
     */
    public static boolean isFlagSet(String overLimit) {
        return !TextUtils.isEmpty(overLimit) && overLimit.equals("1");
    }

    /**
     * apply() writes to disk asynchronously but updates the in-memory map at once, so getFcmToken
     * sees the new token right away. It returns null until one is saved.
     */
    public static void saveFcmToken(String token, Context context) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("fcmtoken", token);
        editor.apply();
    }

    public static String getFcmToken(Context context) {
        return getPreferences(context).getString("fcmtoken", null);
    }

    /**
     * Both keys go through one editor, so the flag and the image path are stored together.
     * isAvatarUploadingRequired and getUserAvatarImagePath read them back, with defaults false and
     * null.
     */
    public static void saveAvatarUploadState(Context context, boolean uploadState, String imagePath) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean("is_avatar_uploading_required", uploadState);
        editor.putString("imagepath_user_avatar", imagePath);
        editor.apply();
    }

    public static Boolean isAvatarUploadingRequired(Context context) {
        return getPreferences(context).getBoolean("is_avatar_uploading_required", false);
    }

    public static String getUserAvatarImagePath(Context context) {
        return getPreferences(context).getString("imagepath_user_avatar", null);
    }

    /**
     * Stored and read as a plain string; getGroupReferrerLink returns null until a link is saved.
     */
    public static void saveGroupReferrerLink(Context context, String referrerLink) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("group_referrer_link", referrerLink);
        editor.apply();
    }

    public static String getGroupReferrerLink(Context context) {
        return getPreferences(context).getString("group_referrer_link", null);
    }

    /**
     * Replies only when the incoming message carries a receipt request, found by element "request"
     * in the receipts namespace. A missing extension means no reply. Any exception, including a
     * failed cast, is printed and swallowed.
     */
    public static void sendDeliveryReceiptIfRequested(Message message, XMPPConnection connection) {
        try {
            DeliveryReceiptRequest request = (DeliveryReceiptRequest) message.getExtension("request", "urn:xmpp:receipts");
            if (request != null) {
                // The sender becomes the receipt's recipient, the message type is reused, and the
                // original stanza id tells the sender which message was delivered.
                sendDeliveryReceipt(message.getFrom(), message.getType(), message.getStanzaId(), connection);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a bare message whose only payload is a DeliveryReceipt naming the acknowledged stanza
     * id. The receipt itself gets a fresh random stanza id so it never reuses the id it
     * acknowledges. Send failures are printed, not thrown.
     */
    public static void sendDeliveryReceipt(org.jxmpp.jid.Jid toJid, Message.Type type, String stanzaId, XMPPConnection connection) {
        try {
            Message message = new Message();
            message.setTo(toJid);
            message.setType(type);
            message.addExtension(new DeliveryReceipt(stanzaId));
            message.setStanzaId(UUID.randomUUID().toString());
            connection.sendStanza(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends nothing when the connection is not authenticated, and the caller is not told.
     * Otherwise it sends a groupchat stanza with no body, only a ReceiptExtension holding the
     * topic message's address and status.
     */
    public static void sendGroupMessage(TopicMessage topicMessage, XMPPConnection connection) {
        try {
            if (connection.isAuthenticated()) {
                Message message = new Message();
                // The target is the group JID with the topic id as resource, e.g. group "g1@dom"
                // and topic "t7" give "g1@dom/t7".
                message.setTo(toFullJid(buildFullJid(topicMessage.getGroupJid(), topicMessage.getTopicId())));
                message.setType(Message.Type.groupchat);
                message.setStanzaId(UUID.randomUUID().toString());
                message.addExtension(new ReceiptExtension(topicMessage.getAddress(), topicMessage.getStatus()));
                connection.sendStanza(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A message without the custom timestamp extension is stamped with the local time at the
     * moment of this call, not its send time.
     */
    public static long getMessageTimestamp(Message message) {
        ExtraExtension extraExtension = (ExtraExtension) message.getExtension("timestamp", "river:timestamp");
        return extraExtension != null ? extraExtension.getTimestamp() : System.currentTimeMillis();
    }

    /**
     * Null when the extension is absent. getUuidTimestampMillis accepts that null and falls back
     * to the current time.
     */
    public static String getTimeUuid(Message message) {
        TimeUuidExtension timeUuidExtension = (TimeUuidExtension) message.getExtension("time_uuid", "river:time:uuid");
        return timeUuidExtension != null ? timeUuidExtension.getTimeUuid() : null;
    }

    /**
     * Messages without the send-type extension are treated as TEXT, so plain messages need no
     * extension.
     */
    public static MessageType getMessageType(Message message) {
        SendTypeExtension sendTypeExtension = (SendTypeExtension) message.getExtension("stype", "river:msg:stype");
        return sendTypeExtension != null ? sendTypeExtension.getMessageType() : MessageType.TEXT;
    }

    /**
     * Picks the Gson target class from msgType. Any type without a case here, such as TEXT or
     * IMAGE, returns null, as does a payload that fails to parse. TASK_ACTIVITY maps to
     * ReplyActivityMessageBody, matching what buildReplyBody creates for a TASK_ACTIVITY parent.
     */
    public static ReplyMessageBody parseReplyBody(String payload, MessageType msgType) {
        ReplyMessageBody replyMessageBody = null;
        try {
            switch (msgType) {
                case REPLY_TEXT:
                    replyMessageBody = new Gson().fromJson(payload, ReplyTextMessageBody.class);
                    break;
                case REPLY_CONTACT:
                    replyMessageBody = new Gson().fromJson(payload, ReplyContactMessageBody.class);
                    break;
                case TASK_ACTIVITY:
                    replyMessageBody = new Gson().fromJson(payload, ReplyActivityMessageBody.class);
                    break;
                case REPLY_TASK:
                    replyMessageBody = new Gson().fromJson(payload, ReplyTaskMessageBody.class);
                    break;
                case REPLY_IMAGE:
                    replyMessageBody = new Gson().fromJson(payload, ReplyImageMessageBody.class);
                    break;
                case REPLY_VIDEO:
                    replyMessageBody = new Gson().fromJson(payload, ReplyVideoMessageBody.class);
                    break;
                case REPLY_DOCUMENT:
                    replyMessageBody = new Gson().fromJson(payload, ReplyDocumentMessageBody.class);
                    break;
                case REPLY_VOICE:
                    replyMessageBody = new Gson().fromJson(payload, ReplyVoiceMessageBody.class);
                    break;
            }
        } catch (Exception e) {
            Log2.error(logTag, new StringBuilder().append("Exception in getParentInfoForNewVersion for ").append((Object) null).toString());
        }
        return replyMessageBody;
    }

    /**
     * Builds the reply body that quotes a parent message: each branch copies the parent's message
     * id and display name into the matching Original*Info and wraps it with the reply text. A null
     * parent, or a parent type with no case here, returns null.
     */
    public static ReplyMessageBody buildReplyBody(OriginalMessage parentMessage, String replyText) {
        if (parentMessage != null) {
            switch (parentMessage.getType()) {
                case TEXT:
                    OriginalTextMessageInfo originalTextMessageInfo = new OriginalTextMessageInfo();
                    originalTextMessageInfo.setMessageId(parentMessage.getMessageId());
                    originalTextMessageInfo.setText(parentMessage.getText());
                    originalTextMessageInfo.setDisplayName(parentMessage.getDisplayName());
                    ReplyTextMessageBody replyTextMessageBody = new ReplyTextMessageBody();
                    replyTextMessageBody.setOriginalInfo(originalTextMessageInfo);
                    replyTextMessageBody.setReplyText(replyText);
                    return replyTextMessageBody;
                case CONTACT:
                    OriginalContactMessageInfo originalContactMessageInfo = new OriginalContactMessageInfo();
                    originalContactMessageInfo.setMessageId(parentMessage.getMessageId());
                    originalContactMessageInfo.setDisplayName(parentMessage.getDisplayName());
                    // A contact parent's text holds the JSON body that contactPayloadBody builds.
                    // Only its first phone number and its name are quoted, and when parsing fails
                    // both fields stay unset.
                    ContactPayLoad parseContactPayload = parseContactPayload(parentMessage.getText());
                    if (parseContactPayload != null) {
                        if (!parseContactPayload.getPhone_numbers().isEmpty()) {
                            originalContactMessageInfo.setPhonenumber(parseContactPayload.getPhone_numbers().get(0));
                        }
                        originalContactMessageInfo.setContactname(parseContactPayload.getName());
                    }
                    ReplyContactMessageBody replyContactMessageBody = new ReplyContactMessageBody();
                    replyContactMessageBody.setOriginalInfo(originalContactMessageInfo);
                    replyContactMessageBody.setReplyText(replyText);
                    return replyContactMessageBody;
                case TASK_ACTIVITY:
                case TASK:
                    OriginalTaskMessageInfo originalTaskMessageInfo = new OriginalTaskMessageInfo();
                    originalTaskMessageInfo.setMessageId(parentMessage.getMessageId());
                    originalTaskMessageInfo.setDisplayName(parentMessage.getDisplayName());
                    // A task parent's text is parsed as a TaskuluTask and only its title is
                    // quoted. Unparseable text leaves the title unset.
                    TaskuluTask taskuluTask = parseTask(parentMessage.getText());
                    if (taskuluTask != null) {
                        originalTaskMessageInfo.setTitle(taskuluTask.getTitle());
                    }
                    // TASK_ACTIVITY and TASK share the same info object and differ only in the
                    // wrapper class. Neither branch sets replyText, so the replyText argument has
                    // no effect for task parents.
                    if (parentMessage.getType() == MessageType.TASK_ACTIVITY) {
                        ReplyActivityMessageBody replyActivityMessageBody = new ReplyActivityMessageBody();
                        replyActivityMessageBody.setOriginalInfo(originalTaskMessageInfo);
                        return replyActivityMessageBody;
                    }
                    ReplyTaskMessageBody replyTaskMessageBody = new ReplyTaskMessageBody();
                    replyTaskMessageBody.setOriginalInfo(originalTaskMessageInfo);
                    return replyTaskMessageBody;
                // Documents also carry the file name, so the quoted preview can name the file.
                case DOCUMENT:
                    OriginalDocumentMessageInfo originalDocumentMessageInfo = new OriginalDocumentMessageInfo();
                    originalDocumentMessageInfo.setMessageId(parentMessage.getMessageId());
                    originalDocumentMessageInfo.setFilename(parentMessage.getFileName());
                    originalDocumentMessageInfo.setDisplayName(parentMessage.getDisplayName());
                    ReplyDocumentMessageBody replyDocumentMessageBody = new ReplyDocumentMessageBody();
                    replyDocumentMessageBody.setOriginalInfo(originalDocumentMessageInfo);
                    replyDocumentMessageBody.setReplyText(replyText);
                    return replyDocumentMessageBody;
                // Image and video quotes carry only the message id and display name.
                case IMAGE:
                    OriginalImageMessageInfo originalImageMessageInfo = new OriginalImageMessageInfo();
                    originalImageMessageInfo.setMessageId(parentMessage.getMessageId());
                    originalImageMessageInfo.setDisplayName(parentMessage.getDisplayName());
                    ReplyImageMessageBody replyImageMessageBody = new ReplyImageMessageBody();
                    replyImageMessageBody.setOriginalInfo(originalImageMessageInfo);
                    replyImageMessageBody.setReplyText(replyText);
                    return replyImageMessageBody;
                case VIDEO:
                    OriginalVideoMessageInfo originalVideoMessageInfo = new OriginalVideoMessageInfo();
                    originalVideoMessageInfo.setMessageId(parentMessage.getMessageId());
                    originalVideoMessageInfo.setDisplayName(parentMessage.getDisplayName());
                    ReplyVideoMessageBody replyVideoMessageBody = new ReplyVideoMessageBody();
                    replyVideoMessageBody.setOriginalInfo(originalVideoMessageInfo);
                    replyVideoMessageBody.setReplyText(replyText);
                    return replyVideoMessageBody;
            }
        }
        return null;
    }

    /**
     * Reads a FileMessageBody and returns the first element of its payload list. An empty list
     * makes get(0) throw, which is caught and gives null, as do malformed JSON and an empty body
     * (Gson returns null for it).
     */
    public static FilePayLoad parseFilePayload(String body) {
        try {
            FileMessageBody messageBody = new Gson().fromJson(body, FileMessageBody.class);
            if (messageBody != null) {
                List<FilePayLoad> payLoads = messageBody.getPayload();
                if (payLoads != null) {
                    return payLoads.get(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same shape as parseFilePayload: the first entry of the payload list, or null for malformed
     * JSON, an empty body or an empty list.
     */
    public static ContactPayLoad parseContactPayload(String body) {
        try {
            ContactMessageBody contactMessageBody = new Gson().fromJson(body, ContactMessageBody.class);
            if (contactMessageBody != null) {
                List<ContactPayLoad> payLoads = contactMessageBody.getPayload();
                if (payLoads != null) {
                    return payLoads.get(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The body of a CONTACT message that shares one phone-book contact: what parseContactPayload reads.
     */
    public static String contactPayloadBody(String name, List<String> phoneNumbers) {
        // A LinkedHashMap keeps "name" before "phone_numbers" in the JSON, e.g. ("Ann", ["123"])
        // gives {"payload":[{"name":"Ann","phone_numbers":["123"]}]}.
        Map<String, Object> contact = new LinkedHashMap<>();
        contact.put("name", name);
        contact.put("phone_numbers", phoneNumbers);
        // Wrapping the contact in a one-element list under "payload" gives the ContactMessageBody
        // shape, so parseContactPayload's get(0) reads this contact back.
        return new Gson().toJson(Collections.singletonMap("payload", Collections.singletonList(contact)));
    }

    /**
     * A URL-encoded text (a roster snapshot's message body) decoded; the text as it is when it can't be.
     */
    public static String urlDecoded(String text) {
        // Decodes as UTF-8, where "+" becomes a space and "%41" becomes "A". A malformed escape
        // such as "%zz" throws IllegalArgumentException and returns the input unchanged; a null
        // input is caught the same way and returns null.
        try {
            return URLDecoder.decode(text, "utf-8");
        } catch (Exception e) {
            return text;
        }
    }

    /**
     * Gson returns null for an empty or null body, and malformed JSON is caught; both end in a
     * null return.
     */
    public static TaskuluTask parseTask(String body) {
        try {
            TaskuluTask taskuluTask = new Gson().fromJson(body, TaskuluTask.class);
            if (taskuluTask != null) {
                return taskuluTask;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Records the current time as the moment contacts were last uploaded.
     */
    public static void markContactsUploaded(Context context) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putLong("contact_uploaded_time", System.currentTimeMillis());
        editor.apply();
    }

    public static long getContactUploadedTime(Context context) {
        // Before any upload is recorded, the default is the current time, so an elapsed-time check
        // made then comes out near zero, not as a very old upload.
        return getPreferences(context).getLong("contact_uploaded_time", System.currentTimeMillis());
    }

    /**
     * The whole set replaces the stored one. A set returned by getStringSet must not be changed in
     * place (a documented SharedPreferences rule), so copy it before adding ids and saving it
     * back.
     */
    public static void saveTruncatedPushMessageIds(Context context, Set<String> messageIds) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putStringSet("truncated_push_message_ids", messageIds);
        editor.apply();
    }

    public static Set<String> getTruncatedPushMessageIds(Context context) {
        return getPreferences(context).getStringSet("truncated_push_message_ids", new HashSet<>());
    }

    public static boolean isConnected(Context context) {
        // Pure delegation to NetworkUtils.
        return NetworkUtils.isConnected(context);
    }

    public static boolean isLoggedIn() {
        // True only when a session exists and reports itself connected; the network state is not
        // checked here.
        UserSession userSession = SessionManager2.getInstance().getSession();
        return userSession != null && userSession.isConnected();
    }

    public static void saveClientConfChecksum(Context context, String checksum) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("client_conf_checksum", checksum);
        editor.apply();
    }

    /**
     * These getters read values stored under these keys elsewhere, and each returns null when
     * nothing has been saved. The key strings must match the ones used when saving, exactly as
     * spelled.
     */
    public static String getUsername(Context context) {
        return getPreferences(context).getString("username", null);
    }

    public static String getPassword(Context context) {
        return getPreferences(context).getString("passowrd", null);
    }

    public static String getDisplayName(Context context) {
        return getPreferences(context).getString("displayName", null);
    }

    public static String getMobileNumber(Context context) {
        return getPreferences(context).getString("mobilenumber", null);
    }

    public static String getIsoCode(Context context) {
        return getPreferences(context).getString("iso_code", null);
    }

    /**
     * Joins the bare JID and resource with "/", e.g. ("g1@dom", "t7") gives "g1@dom/t7". A null
     * part is formatted as the text "null".
     */
    public static String buildFullJid(String bareJid, String resource) {
        return String.format("%s/%s", new Object[]{bareJid, resource});
    }

    /**
     * Appends the fixed group-chat domain; stripGroupDomain removes it again.
     */
    public static String toGroupJid(String address) {
        return address + "@groupchat.messaging.example";
    }

    /**
     * Null or empty input gives "". Otherwise every occurrence of the group-domain suffix is
     * removed, and an address without it is returned unchanged.
     */
    public static String stripGroupDomain(String address) {
        if (TextUtils.isEmpty(address)) {
            return "";
        }
        return address.replace("@groupchat.messaging.example", "");
    }

    /**
     * Stored as a plain string; getGroupListHash returns null until one is saved.
     */
    public static void saveGroupListHash(Context context, String hash) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("group_list_hash", hash);
        editor.apply();
    }

    public static String getGroupListHash(Context context) {
        return getPreferences(context).getString("group_list_hash", null);
    }

    public static void saveClientVersion(Context context, String version) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("client_version", version);
        editor.apply();
    }

    /**
     * getter isCaptionApiNeedsToBeCalled defaults to false when nothing is stored.
     */
    public static void saveCaptionApiNeedsCall(Context context, boolean captionApiNeedsToBeCalled) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean("pref_rivers_caption_api_needs_to_be_called", captionApiNeedsToBeCalled);
        editor.apply();
    }

    public static boolean isCaptionApiNeedsToBeCalled(Context context) {
        return getPreferences(context).getBoolean("pref_rivers_caption_api_needs_to_be_called", false);
    }

    public static String getClientVersion(Context context) {
        return getPreferences(context).getString("client_version", null);
    }

    /**
     * isFirstTime only checks whether this key exists, so a call with either true or false ends
     * the first-time state.
     */
    public static void setFirstTime(Context context, boolean value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean("firsttime", value);
        editor.apply();
    }

    public static boolean isFirstTime(Context context) {
        return !getPreferences(context).contains("firsttime");
    }

    public static void setSnapshotFetchedFromServer(Context context, boolean value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean("fetched_snapshot_from_server", value);
        editor.apply();
    }

    public static boolean isSnapshotFetchedFromServer(Context context) {
        return getPreferences(context).getBoolean("fetched_snapshot_from_server", false);
    }

    /**
     * shouldShowCircleHint checks only that this key exists, so after this call the hint is
     * reported as shown for good; nothing in this class removes the key.
     */
    public static void setCircleHintShown(Context con) {
        SharedPreferences.Editor editor = getPreferences(con).edit();
        editor.putBoolean("circle_hint", true);
        editor.apply();
    }

    public static boolean shouldShowCircleHint(Context con) {
        return !getPreferences(con).contains("circle_hint");
    }

    /**
     * Read by isNotificationEnabled, which defaults to true when the user never changed it.
     */
    public static void setNotificationState(Context con, boolean value) {
        SharedPreferences.Editor editor = getPreferences(con).edit();
        editor.putBoolean("pref_notification_state", value);
        editor.apply();
    }

    /**
     * Saves the settings object as Gson JSON under one key; a later save replaces the earlier one.
     */
    public static void saveP2pTopicNotificationState(Context context, NotificationSettings notificationSettings) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("pref_p2p_topic_notification_state", new Gson().toJson(notificationSettings));
        editor.apply();
    }

    public static boolean isNotificationEnabled(Context con) {
        return getPreferences(con).getBoolean("pref_notification_state", true);
    }

    /**
     * With nothing stored, the method returns an empty map. Otherwise the stored JSON is parsed,
     * and malformed JSON throws because nothing here catches it. If null was once saved, the
     * stored text is "null" and this returns null.
     */
    public static HashMap<String, GroupAvatarUploader.PendingUpload> getLocalAvatars(Context con) {
        HashMap<String, GroupAvatarUploader.PendingUpload> contactUploadMap = new HashMap<>();
        String avatarUploadMap = getPreferences(con).getString("pref_local_avatars", "");
        if (!TextUtils.isEmpty(avatarUploadMap)) {
            // The anonymous TypeToken subclass keeps the generic value type, so values come back
            // as PendingUpload objects, not as Gson's generic maps.
            contactUploadMap = (HashMap) new Gson().fromJson(avatarUploadMap, new TypeToken<HashMap<String, GroupAvatarUploader.PendingUpload>>() {
            }.getType());
        }
        return contactUploadMap;
    }

    public static void saveLocalAvatars(Context con, HashMap<String, GroupAvatarUploader.PendingUpload> contactUploadMap) {
        // Writes the whole map, replacing any earlier one, so a caller updating one entry must
        // read, change and save the full map.
        getPreferences(con).edit().putString("pref_local_avatars", new Gson().toJson(contactUploadMap)).apply();
    }

    /**
     * The three bottom-view unread flags each use their own key and default to false when unset.
     */
    public static void setBottomViewP2pUnread(Context con, boolean value) {
        SharedPreferences.Editor editor = getPreferences(con).edit();
        editor.putBoolean("bottom_view_p2p_unread", value);
        editor.apply();
    }

    public static boolean isBottomViewP2pUnread(Context context) {
        return getPreferences(context).getBoolean("bottom_view_p2p_unread", false);
    }

    public static void setBottomViewAccountUnread(Context con, boolean value) {
        SharedPreferences.Editor editor = getPreferences(con).edit();
        editor.putBoolean("bottom_view_account_unread", value);
        editor.apply();
    }

    public static boolean isBottomViewAccountUnread(Context context) {
        return getPreferences(context).getBoolean("bottom_view_account_unread", false);
    }

    public static void setBottomViewCircleUnread(Context con, boolean value) {
        SharedPreferences.Editor editor = getPreferences(con).edit();
        editor.putBoolean("bottom_view_circle_unread", value);
        editor.apply();
    }

    public static boolean isBottomViewCircleUnread(Context context) {
        return getPreferences(context).getBoolean("bottom_view_circle_unread", false);
    }

    /**
     * Returns a fresh default AppConfig when nothing is stored. Stored JSON that does not parse
     * throws, because nothing here catches it.
     */
    public static AppConfig getClientConfig(Context con) {
        String clientConfProps = getPreferences(con).getString("pref_client_config_properties", "");
        AppConfig appConfig = new AppConfig();
        if (!TextUtils.isEmpty(clientConfProps)) {
            appConfig = new Gson().fromJson(clientConfProps, AppConfig.class);
        }
        return appConfig;
    }

    public static void saveClientConfig(Context con, AppConfig appConfig) {
        SharedPreferences preferences = getPreferences(con);
        // The full config is logged at debug level before it is stored; getClientConfig reads it
        // back.
        Log2.debug(logTag, "saveClientConfProperties: " + new Gson().toJson(appConfig));
        preferences.edit().putString("pref_client_config_properties", new Gson().toJson(appConfig)).apply();
    }

    /**
     * The list is stored as untyped JSON, so getCachedLinkInfoList must be given a class that
     * matches what was saved.
     */
    public static void saveCachedLinkInfoList(Context con, Object linkInfoList) {
        SharedPreferences preferences = getPreferences(con);
        String str = new Gson().toJson(linkInfoList);
        Log2.debug(logTag, "saveCachedLinkInfoList: " + str);
        preferences.edit().putString("pref_link_info_list", str).apply();
    }

    /**
     * Returns null when nothing is cached. With a raw collection class, Gson builds its own
     * generic map elements, not the original element type.
     */
    public static <T> T getCachedLinkInfoList(Context con, Class<T> linkInfoClass) {
        String linkInfoList = getPreferences(con).getString("pref_link_info_list", "");
        if (!TextUtils.isEmpty(linkInfoList)) {
            return new Gson().fromJson(linkInfoList, linkInfoClass);
        }
        return null;
    }

    /**
     * Returns 0 when the file does not resolve or exist, when the metadata is empty, or when
     * anything throws (the message is logged). The retriever is shared, so its data source is
     * replaced on every call.
     */
    public static int getMediaDurationSeconds(String riverFileUrl) {
        int seconds = 0;
        try {
            File file = FileUtils.getRiverFile(riverFileUrl);
            if (file != null && file.exists()) {
                metadataRetriever.setDataSource(SessionManager2.getInstance().getContext(), Uri.parse(file.getAbsolutePath()));
                // The metadata key is passed as the literal 9. The string it returns is parsed as
                // an int and treated as milliseconds.
                String durationStr = metadataRetriever.extractMetadata(9);
                if (!TextUtils.isEmpty(durationStr)) {
                    // Integer division truncates, e.g. "4999" gives 4 seconds and "999" gives 0.
                    seconds = Integer.parseInt(durationStr) / 1000;
                }
            }
        } catch (Exception e) {
            Log2.error(logTag, "Exception in getDuration: " + e.getMessage());
        }
        return seconds;
    }

    public static void setLastMessageTimeIdInDevice(Context con, String currentTimeIdInDevice) {
        // Overwrites the stored id with no ordering check; moveLastMessageTimeIdInDevice is the
        // variant that compares first.
        getPreferences(con).edit().putString("pref_last_message_timeid_in_device", currentTimeIdInDevice).apply();
    }

    /**
     * Moves the last-message time id to a stored message's time, never backwards, in the
     * millisecond pattern the fetch sends.
     */
    public static synchronized void moveLastMessageTimeIdInDevice(Context con, long timeInMillis) {
        // A fixed-width, zero-padded pattern in UTC makes string order match time order, e.g.
        // "...:09.533Z" sorts before "...:10.001Z". The US locale keeps the digits ASCII whatever
        // the device locale is.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String timeId = format.format(new Date(timeInMillis));
        // The method is synchronized on the class, so two concurrent moves cannot both read the
        // old id and let the earlier time win.
        if (timeId.compareTo(getLastMessageTimeIdInDevice(con)) > 0) setLastMessageTimeIdInDevice(con, timeId);
    }

    public static String getLastMessageTimeIdInDevice(Context con) {
        // Before anything is stored, this returns a fixed past id in the same pattern, so the
        // first move with any later time replaces it.
        return getPreferences(con).getString("pref_last_message_timeid_in_device", "2019-01-07T10:44:09.533Z");
    }

    /**
     * Only ever sets the flag to true, and nothing in this class clears it; isPushReceived
     * defaults to false.
     */
    public static void setPushReceived(Context con) {
        getPreferences(con).edit().putBoolean("push_received", true).apply();
    }

    public static Boolean isPushReceived(Context con) {
        return getPreferences(con).getBoolean("push_received", false);
    }

    /**
     * The popup shows by default, since shouldShowAutoStartPopup defaults to true, until this
     * stores false.
     */
    public static void dismissAutoStartPopup(Context con) {
        getPreferences(con).edit().putBoolean("show_auto_start_popup_status", false).apply();
    }

    public static Boolean shouldShowAutoStartPopup(Context con) {
        return getPreferences(con).getBoolean("show_auto_start_popup_status", true);
    }

    public static String getOriginalMentionText(String title, String jid) {
        // A null or empty title is returned unchanged (null stays null). Otherwise a
        // DetailedMentionModel is built and its original text is returned.
        return !TextUtils.isEmpty(title) ? createMention(title, jid).getOriginalText() : title;
    }

    public static DetailedMentionModel createMention(String title, String jid) {
        // Null for a null or empty title, so getOriginalMentionText checks the title before
        // calling getOriginalText.
        if (!TextUtils.isEmpty(title)) {
            return new DetailedMentionModel(title, jid);
        }
        return null;
    }

    public static long getUuidTimestampMillis(String timeUUID) {
        // Null or empty input falls back to the current time. UUID.timestamp() works only on
        // version-1 UUIDs and throws UnsupportedOperationException for others, and a malformed
        // string throws IllegalArgumentException; neither is caught. Worked example: a raw
        // timestamp of 122192928000010000 gives (10000) / 10000 = 1 ms after the Unix epoch.
        if (!TextUtils.isEmpty(timeUUID)) {
            // UUID timestamps count 100 ns intervals since 1582-10-15; shift to the Unix epoch and convert to ms
            return (UUID.fromString(timeUUID).timestamp() - 122192928000000000L) / 10000;
        }
        return System.currentTimeMillis();
    }

    /**
     * Only the seconds value is returned, truncated toward zero, e.g. a 2500 ms difference gives
     * 2. If elapsedTimeMillis is later than currentTimeMillis the result is negative, e.g. -1500
     * ms gives -1.
     */
    public static long getSecondsBetween(long currentTimeMillis, long elapsedTimeMillis) {
        long resultMillis = currentTimeMillis - elapsedTimeMillis;
        long resultSeconds = resultMillis / 1000;
        long resultMinutes = resultMillis / 60000;
        long resultHours = resultMillis / 3600000;
        long resultDays = resultMillis / 86400000;
        return resultSeconds;
    }

    /**
     * Builds a placeholder that keeps the original's contact id, address, timestamp, direction,
     * selection, visibility, display name and preview, but clears the text and delivery status and
     * sets the type to DELETE.
     */
    public static DeleteMessage toDeletedMessage(Message2 message) {
        DeleteMessage deletedMessage = new DeleteMessage(message.getContactId(), message.getAddress());
        deletedMessage.setPreview(message.getPreview());
        deletedMessage.setOutgoing(message.isOutgoing());
        deletedMessage.setTimestamp(message.getTimestamp());
        deletedMessage.setSelected(message.isSelected());
        deletedMessage.setStatus((DeliveryStatus) null);
        deletedMessage.setText("");
        deletedMessage.setType(MessageType.DELETE);
        deletedMessage.setDisplayName(message.getDisplayName());
        deletedMessage.setVisible(message.isVisible());
        return deletedMessage;
    }

    /**
     * The message passed in must really be a TopicMessage: the cast further down throws
     * ClassCastException for any other Message2.
     */
    public static DeleteMessageTopic toDraftMessage(Message2 message) {
        DeleteMessageTopic deletedMessage = new DeleteMessageTopic(message.getContactId(), message.getAddress());
        deletedMessage.setPreview(message.getPreview());
        deletedMessage.setText("");
        deletedMessage.setType(MessageType.DELETE);
        deletedMessage.setTimestamp(message.getTimestamp());
        deletedMessage.setStatus((DeliveryStatus) null);
        deletedMessage.setReadState(message.getReadState());
        deletedMessage.setOutgoing(message.isOutgoing());
        deletedMessage.setSenderName(message.getSenderName());
        // The topic fields (group JID, topic id, mention flag) exist only on TopicMessage, which
        // is why the cast is needed.
        TopicMessage conversationMessage = (TopicMessage) message;
        deletedMessage.setGroupJid(conversationMessage.getGroupJid());
        deletedMessage.setTopicId(conversationMessage.getTopicId());
        deletedMessage.setMentionsMe(conversationMessage.isMentionsMe());
        return deletedMessage;
    }

    /**
     * True when the phone lookup returns at least one row for the address, which is URI-encoded
     * before it is appended. The cursor is closed on every path. Exceptions from the query give
     * false, and throwables that are not Exceptions are rethrown after the cursor is closed.
     */
    public static boolean hasPhoneContact(Context context, String address) {
        boolean result = false;
        Cursor cursor = null;
        try {
            Uri phoneLookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(address));
            // The columns are requested but never read; only whether a row exists matters.
            String[] columns = new String[]{"_id", "number", "display_name"};
            cursor = context.getContentResolver().query(phoneLookupUri, columns, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                if (cursor != null) {
                    cursor.close();
                }
                return result;
            }
            result = true;
            if (cursor != null) {
                cursor.close();
                return result;
            }
            return result;
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return result;
    }

    /**
     * Scales by the display density, e.g. 16 dp at density 2.0 gives 32 px, and the int cast
     * truncates any fraction. A null Context returns the dp value unchanged.
     */
    public static int dpToPx(Context context, int dp) {
        if (context != null) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp, context.getResources().getDisplayMetrics());
        }
        return dp;
    }

    /**
     * Each byte read becomes one char, so single-byte text comes through as is, but a multi-byte
     * UTF-8 character turns into several chars. Any failure, such as a missing URI or a null
     * stream, returns "", which looks the same as an empty file.
     */
    public static String readUriAsString(Context context, Uri uri) {
        String result = "";
        ContentResolver contentResolver = context.getContentResolver();
        try {
            InputStream stream = contentResolver.openInputStream(uri);
            StringBuilder builder = new StringBuilder("");
            while (true) {
                int read = stream.read();
                if (read == -1) {
                    break;
                }
                builder.append((char) read);
            }
            stream.close();
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
    }

    /**
     * Splits on "\n" or "\r\n" and collects, in the order first seen, a name and the first TEL
     * value. Example: "N:Doe;John;;;" gives "DoeJohn", "FN:John Doe" gives "John Doe", and
     * "TEL;TYPE=CELL:123" gives "123".
     */
    public static ArrayList<String> parseVcardLines(String vcardContent) {
        String[] lines = vcardContent.split("\\r?\\n");
        ArrayList<String> vcardLines = new ArrayList<>();
        String name = "";
        String mobile = "";
        for (String line : lines) {
            // The name comes from whichever N or FN line appears first. A non-empty name stops
            // further matches, but an empty one such as from "N:;;;;" adds "" and lets a later
            // line add another entry, so the list can hold more than two items.
            if (TextUtils.isEmpty(name) && line != null) {
                if (line.startsWith("N")) {
                    name = line.substring(1).replace(";", "").replace(":", "");
                    vcardLines.add(name);
                } else if (line.startsWith("FN")) {
                    name = line.substring(3);
                    vcardLines.add(name);
                }
            }
            // Keeps the text after the first colon. A TEL line with no colon gives indexOf -1 + 1
            // = 0, so the whole line, e.g. "TEL123", is kept.
            if (TextUtils.isEmpty(mobile) && line != null && line.startsWith("TEL")) {
                mobile = line.substring(line.indexOf(":") + 1);
                vcardLines.add(mobile);
            }
        }
        return vcardLines;
    }

    public static boolean isValidEmail(CharSequence email) {
        // The whole string must match Android's email pattern; null or empty gives false.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The intent is created with MAIN and then switched to SEND, so what starts is a plain-text
     * SEND aimed at one package. Returns false without starting anything when no activity in that
     * package resolves.
     */
    public static boolean shareTextToPackage(Context context, String packageName, String text) {
        Intent shareIntent = new Intent("android.intent.action.MAIN");
        shareIntent.putExtra("android.intent.extra.TEXT", text);
        shareIntent.setAction("android.intent.action.SEND");
        shareIntent.setPackage(packageName);
        shareIntent.setType("text/plain");
        if (shareIntent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(shareIntent);
        return true;
    }

    /**
     * Compares calendar days in the default time zone by formatting both times as yyyyMMdd.
     * Same-day neighbours return null, so a separator appears only when the day changes or
     * nextTimeMillis is -1. Example: 23:59 and 00:01 on the next day format differently and
     * produce a separator.
     */
    public static TextMessage createDateSeparatorMessage(long currentTimeMillis, long nextTimeMillis) {
        SimpleDateFormat currentMessageDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        if (nextTimeMillis != -1 && currentMessageDateFormat.format(Long.valueOf(currentTimeMillis)).equals(currentMessageDateFormat.format(Long.valueOf(nextTimeMillis)))) {
            return null;
        }
        // A random UUID gives each separator its own id. It is marked outgoing and selected and
        // labeled with getRelativeDateLabel for its own timestamp.
        TextMessage dateMessage = new TextMessage("date", UUID.randomUUID().toString());
        dateMessage.setOutgoing(true);
        dateMessage.setSelected(true);
        dateMessage.setTimestamp(currentTimeMillis);
        dateMessage.setPreview(getRelativeDateLabel(dateMessage.getTimestamp()));
        return dateMessage;
    }

    /**
     * Same day test as createDateSeparatorMessage, but it yields a TopicMessage that also carries
     * groupId as the group JID and phoneNo as the topic id.
     */
    public static TopicMessage createDateConversationMessage(long currentTimeMillis, long nextTimeMillis, String groupId, String phoneNo) {
        SimpleDateFormat currentMessageDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        if (nextTimeMillis != -1 && currentMessageDateFormat.format(Long.valueOf(currentTimeMillis)).equals(currentMessageDateFormat.format(Long.valueOf(nextTimeMillis)))) {
            return null;
        }
        TopicMessage dateMessage = new TopicMessage("date", UUID.randomUUID().toString());
        dateMessage.setOutgoing(true);
        dateMessage.setSelected(true);
        dateMessage.setTimestamp(currentTimeMillis);
        dateMessage.setGroupJid(groupId);
        dateMessage.setTopicId(phoneNo);
        dateMessage.setPreview(getRelativeDateLabel(dateMessage.getTimestamp()));
        return dateMessage;
    }

    /**
     * The checks run from most to least recent, so a timestamp from yesterday gets the yesterday
     * string, not its weekday. Anything older than a week is formatted as a full date, and the
     * result is capitalized.
     */
    public static String getRelativeDateLabel(long timestamp) {
        String dateString;
        if (DateHelper.isToday(timestamp)) {
            dateString = BackendApplication.getInstance().getString(Resources2.Strings.today);
        } else if (DateHelper.isYesterday(timestamp)) {
            dateString = BackendApplication.getInstance().getString(Resources2.Strings.yesterday);
        } else if (DateHelper.isWithinLastWeek(timestamp)) {
            Calendar calendar = CalendarManager.getInstance().createCalendar();
            calendar.setTimeInMillis(timestamp);
            dateString = CalendarManager.getInstance().getDateFormatter().formatWeekday(calendar);
        } else {
            Calendar calendar = CalendarManager.getInstance().createCalendar();
            calendar.setTimeInMillis(timestamp);
            dateString = CalendarManager.getInstance().getDateFormatter().formatDate(calendar);
        }
        return capitalize(dateString);
    }

    /**
     * Same as getRelativeDateLabel except that dates older than a week use formatShortDate.
     */
    public static String getRelativeDateLabelShort(long timestamp) {
        String dateString;
        if (DateHelper.isToday(timestamp)) {
            dateString = BackendApplication.getInstance().getString(Resources2.Strings.today);
        } else if (DateHelper.isYesterday(timestamp)) {
            dateString = BackendApplication.getInstance().getString(Resources2.Strings.yesterday);
        } else if (DateHelper.isWithinLastWeek(timestamp)) {
            Calendar calendar = CalendarManager.getInstance().createCalendar();
            calendar.setTimeInMillis(timestamp);
            dateString = CalendarManager.getInstance().getDateFormatter().formatWeekday(calendar);
        } else {
            Calendar calendar = CalendarManager.getInstance().createCalendar();
            calendar.setTimeInMillis(timestamp);
            dateString = CalendarManager.getInstance().getDateFormatter().formatShortDate(calendar);
        }
        return capitalize(dateString);
    }

    /**
     * Upper-cases only the first char, e.g. "today" gives "Today". Null or empty input returns "",
     * so the method never returns null.
     */
    public static String capitalize(String text) {
        if (!TextUtils.isEmpty(text)) {
            return Character.toUpperCase(text.charAt(0)) + text.substring(1);
        } else {
            return "";
        }
    }

    /**
     * Looks up the platform's status_bar_height dimension by name and returns 0 when the resource
     * is absent.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Returns the platform's navigation_bar_height resource whether or not a bar is on screen, and
     * 0 when the resource is absent.
     */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    public static int getActionBarHeight(Context context) {
        TypedValue tv = new TypedValue();
        // Resolves actionBarSize in this Context's theme. complexToDimensionPixelSize converts it
        // to whole pixels, and a theme without the attribute gives 0.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }

    /**
     * On API 17 and later, on-screen keys are assumed when the real display is larger than the
     * usable area in either width or height, e.g. real 1080x1920 and usable 1080x1794 gives true.
     * On older versions the answer is true only when the device has neither a permanent menu key
     * nor a hardware back key.
     */
    public static boolean hasOnScreenNavigationBar(WindowManager windowManager, Context context) {
        boolean hasOnScreenKeys = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            display.getRealMetrics(realDisplayMetrics);
            int realHeight = realDisplayMetrics.heightPixels;
            int realWidth = realDisplayMetrics.widthPixels;
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            // hasOnScreenKeys is still true here, so a size difference returns true and equal
            // sizes return false.
            return (realWidth - displayMetrics.widthPixels > 0 || realHeight - displayMetrics.heightPixels > 0) ? hasOnScreenKeys : false;
        } else {
            hasOnScreenKeys = !ViewConfiguration.get(context).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            if (hasBackKey) {
                hasOnScreenKeys = false;
            }
            return hasOnScreenKeys;
        }
    }

    /**
     * Both branches format in UTC but the output differs by API level. Above M the XXX offset
     * prints "Z" for UTC and seconds carry no fraction, e.g. "...:01Z"; at M and below millis are
     * kept with a literal Z, e.g. "...:01.500Z".
     */
    public static String formatIsoTimestamp(long timeInMillis) {
        SimpleDateFormat simpleDateFormat;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");
        } else {
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        }
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return simpleDateFormat.format(new Date(timeInMillis));
    }

    /**
     * Returns a fresh default MediaSettingInfo when nothing is stored, otherwise the parsed JSON
     * without catching parse errors.
     */
    public static MediaSettingInfo getMediaSettings(Context context) {
        String mediaSettings = getPreferences(context).getString("pref_media_setting_info", "");
        MediaSettingInfo mediaSettingInfo = new MediaSettingInfo();
        if (!TextUtils.isEmpty(mediaSettings)) {
            return new Gson().fromJson(mediaSettings, MediaSettingInfo.class);
        }
        return mediaSettingInfo;
    }

    public static void saveMediaSettings(Context context, MediaSettingInfo mediaSettingInfo) {
        getPreferences(context).edit().putString("pref_media_setting_info", new Gson().toJson(mediaSettingInfo)).apply();
    }

    /**
     * Read by isNewUser, which defaults to false when the flag was never set.
     */
    public static void setNewUser(Context con, boolean value) {
        SharedPreferences.Editor editor = getPreferences(con).edit();
        editor.putBoolean("is_new_user", value);
        editor.apply();
    }

    public static boolean isNewUser(Context context) {
        return getPreferences(context).getBoolean("is_new_user", false);
    }

    /**
     * Only ever stores true; nothing in this class clears the denial.
     */
    public static void setOverlayPermissionDenied(Context con) {
        SharedPreferences.Editor editor = getPreferences(con).edit();
        editor.putBoolean("deny_overlay_permission", true);
        editor.apply();
    }

    public static boolean isOverlayPermissionDenied(Context context) {
        return getPreferences(context).getBoolean("deny_overlay_permission", false);
    }

    /**
     * Tooltip progress is stored as an int step, and its getter returns 0 before any step is
     * saved.
     */
    public static void setTopicRosterTooltipStep(Context context, int step) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        // The key must stay exactly as written, because renaming it would orphan steps already
        // stored on devices.
        editor.putInt("topic_roaster_tooltip_viewed_step", step);
        editor.apply();
    }

    public static int getTopicRosterTooltipStep(Context context) {
        return getPreferences(context).getInt("topic_roaster_tooltip_viewed_step", 0);
    }

    /**
     * Same pattern as the roster tooltip, under its own key and also defaulting to 0.
     */
    public static void setTopicChatTooltipStep(Context context, int step) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putInt("topic_chat_tooltip_viewed_step", step);
        editor.apply();
    }

    public static int getTopicChatTooltipStep(Context context) {
        return getPreferences(context).getInt("topic_chat_tooltip_viewed_step", 0);
    }

    /**
     * Viewed flags for the profile tooltips default to false until set.
     */
    public static void setEditProfileTooltipViewed(Context con, boolean viewed) {
        SharedPreferences.Editor editor = getPreferences(con).edit();
        editor.putBoolean("edit_profile_tooltip_viewed_status_on_profile", viewed);
        editor.apply();
    }

    public static boolean isEditProfileTooltipViewed(Context context) {
        return getPreferences(context).getBoolean("edit_profile_tooltip_viewed_status_on_profile", false);
    }

    public static void setCompleteProfileTooltipViewed(Context con, boolean viewed) {
        SharedPreferences.Editor editor = getPreferences(con).edit();
        editor.putBoolean("complete_profile_tooltip_viewed_status_on_chat", viewed);
        editor.apply();
    }

    public static boolean isCompleteProfileTooltipViewed(Context context) {
        return getPreferences(context).getBoolean("complete_profile_tooltip_viewed_status_on_chat", false);
    }

    /**
     * The profile header's last-seen line from the pair a contact reports through onLastActivity (idle
     * milliseconds, now), read as DateHelper.formatLastSeen reads it; empty until reported (-1).
     */
    public static String formatLastSeen(long idle, long now) {
        return DateHelper.formatLastSeen(idle, now);
    }
}
