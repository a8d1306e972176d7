/*
 * Maps each pair of element name and namespace to the Smack provider that parses it. Incoming IQs
 * and message extensions then reach listeners as the custom classes, such as the group list, cube
 * and topic replies, receipts and cube events, rather than as generic elements. configure must run
 * before those stanzas arrive. Replies that come in earlier are not parsed into these classes, so
 * listeners that test a stanza's class do not recognise them. Each key is the pair of element and
 * namespace, so one namespace can carry several entries that differ by element.
 */
package im.rivers.backend.smack;

import org.jivesoftware.smack.provider.ProviderManager;

import im.rivers.backend.extension.ExtraExtension;
import im.rivers.backend.extension.SendTypeExtension;
import im.rivers.backend.extension.TimeUuidExtension;
import im.rivers.backend.groupchat.CubeCreateIQ;
import im.rivers.backend.groupchat.CubeInfoIQ;
import im.rivers.backend.groupchat.TopicInfoIQ;
import im.rivers.backend.groupchat.CubeExtension;
import im.rivers.backend.groupchat.GroupDeleteIQ;
import im.rivers.backend.groupchat.GroupListIQ;
import im.rivers.backend.groupchat.MemberDiscardIQ;
import im.rivers.backend.groupchat.MemberExitExtension;
import im.rivers.backend.groupchat.MemberExitIQ;
import im.rivers.backend.groupchat.MemberRoleExtension;
import im.rivers.backend.groupchat.ReadReceiptExtension;
import im.rivers.backend.groupchat.ServerReceivedReceiptExtension;
import im.rivers.backend.groupchat.TopicApprovalRequestsIQ;
import im.rivers.backend.groupchat.TopicCreateIQ;
import im.rivers.backend.groupchat.TopicDeleteExtension;
import im.rivers.backend.groupchat.TopicDeleteIQ;
import im.rivers.backend.groupchat.TopicExtension;
import im.rivers.backend.groupchat.TopicInfoExtension;
import im.rivers.backend.groupchat.TopicMemberAddExtension;
import im.rivers.backend.groupchat.TopicMemberExitIQ;
import im.rivers.backend.groupchat.TopicMemberRequestIQ;
import im.rivers.backend.xmpp.SnapshotIQ;

/**
 * Registers the providers of the custom IQs and extensions with Smack, so that replies and
 * pushes arrive as their own classes. Registering again replaces the same entries.
 */
public final class SmackConfigurator {

    /**
     * No instances are made; configure is called statically.
     */
    private SmackConfigurator() {
    }

    /**
     * Registers 13 IQ providers, then 12 extension providers.
     */
    public static void configure() {
        // Each of these IQs is keyed by the element "query", so only the namespace tells them
        // apart.
        ProviderManager.addIQProvider("query", "river:groupchat:v3:cube:create", new CubeCreateIQ.CubeCreateIQProvider());
        ProviderManager.addIQProvider("query", "river:groupchat:all", new GroupListIQ.GroupListIQProvider());
        ProviderManager.addIQProvider("query", "river:groupchat.topic.member.approval.requests", new TopicApprovalRequestsIQ.TopicApprovalRequestsIQProvider());
        ProviderManager.addIQProvider("query", "river:groupchat:v3:topic:create", new TopicCreateIQ.TopicCreateIQProvider());
        ProviderManager.addIQProvider("query", "river:groupchat:topic:delete", new TopicDeleteIQ.TopicDeleteIQProvider());
        ProviderManager.addIQProvider("query", "river:groupchat:topic:member:exit", new TopicMemberExitIQ.TopicMemberExitIQProvider());
        ProviderManager.addIQProvider("query", "river:groupchat:topic:member:request", new TopicMemberRequestIQ.TopicMemberRequestIQProvider());
        ProviderManager.addIQProvider("query", "river:groupchat:topic:member:req:discard", new MemberDiscardIQ.MemberDiscardIQProvider());
        ProviderManager.addIQProvider("query", "river:groupchat:delete", new GroupDeleteIQ.GroupDeleteIQProvider());
        // The same namespace is also registered below for the "member-exit" message extension. The
        // IQ table and the extension table are separate, so the two entries do not clash.
        ProviderManager.addIQProvider("query", "river:groupchat:member:exit", new MemberExitIQ.MemberExitIQProvider());
        // These three take their element and namespace from constants of their own classes, so the
        // key changes if those constants do.
        ProviderManager.addIQProvider(CubeInfoIQ.ELEMENT, CubeInfoIQ.NAMESPACE, new CubeInfoIQ.CubeInfoIQProvider());
        ProviderManager.addIQProvider(TopicInfoIQ.ELEMENT, TopicInfoIQ.NAMESPACE, new TopicInfoIQ.TopicInfoIQProvider());
        ProviderManager.addIQProvider(SnapshotIQ.ELEMENT, SnapshotIQ.NAMESPACE, new SnapshotIQ.SnapshotIQProvider());

        // Extension providers parse child elements of incoming messages, such as cube and topic
        // events and receipts, keyed by element and namespace.
        ProviderManager.addExtensionProvider("cube", "river:groupchat:v3:cube", new CubeExtension.CubeExtensionProvider());
        ProviderManager.addExtensionProvider("topic", "river:groupchat:v3:topic", new TopicExtension.TopicExtensionProvider());
        ProviderManager.addExtensionProvider("member-exit", "river:groupchat:member:exit", new MemberExitExtension.MemberExitExtensionProvider());
        ProviderManager.addExtensionProvider("member-role", "river:groupchat:member:role", new MemberRoleExtension.MemberRoleExtensionProvider());
        // The read and server-received receipts share one namespace. The element name decides
        // which provider parses the receipt.
        ProviderManager.addExtensionProvider("read", "river:groupchat:receipts", new ReadReceiptExtension.ReadReceiptExtensionProvider());
        ProviderManager.addExtensionProvider("server-received", "river:groupchat:receipts", new ServerReceivedReceiptExtension.ServerReceivedReceiptExtensionProvider());
        ProviderManager.addExtensionProvider("topic-delete", "river:groupchat:topic:delete", new TopicDeleteExtension.TopicDeleteExtensionProvider());
        ProviderManager.addExtensionProvider("topic-info", "river:groupchat:topic:info", new TopicInfoExtension.TopicInfoExtensionProvider());
        // This namespace is also the key of the MemberDiscardIQ provider above. That entry is an
        // IQ "query" and this one is a message extension, so they are parsed apart.
        ProviderManager.addExtensionProvider("topic-member-add", "river:groupchat:topic:member:req:discard", new TopicMemberAddExtension.TopicMemberAddExtensionProvider());
        // The element "timestamp" is parsed by the ExtraExtension provider.
        ProviderManager.addExtensionProvider("timestamp", "river:timestamp", new ExtraExtension.ExtraExtensionProvider());
        ProviderManager.addExtensionProvider("time_uuid", "river:time:uuid", new TimeUuidExtension.TimeUuidExtensionProvider());
        ProviderManager.addExtensionProvider("stype", "river:msg:stype", new SendTypeExtension.SendTypeExtensionProvider());
    }
}
