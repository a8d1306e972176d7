/*
 * Checks how MessageAdapter builds its item list: messages added while paused, deletions, and
 * pages of older messages. Each test builds a fresh adapter, feeds it messages made by the local
 * helper or date separators from CommonUtils, and compares getMessageItems with the exact expected
 * order, using the adapter's own unread item as the marker.
 */
package im.rivers.client.chat;

import static org.junit.Assert.assertEquals;

import im.rivers.backend.message.Message2;
import im.rivers.backend.message.TextMessage;
import im.rivers.backend.util.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The chat list's rules: one unread marker per paused period, a day's separator
 * leaves with its last message, and an older page of the same day replaces the top separator.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageListRulesTest {

    /**
     * Builds a text message whose constructor argument and text are both the given id, so each
     * message in an expected list stays distinct.
     */
    private static Message2 message(String id, boolean outgoing) {
        TextMessage m = new TextMessage("peer", id);
        m.setOutgoing(outgoing);
        m.setText(id);
        return m;
    }

    @Test
    public void unreadMarkerGoesOnceBeforeTheFirstIncomingMessageWhilePaused() {
        MessageAdapter adapter = new MessageAdapter(null);
        Message2 mine = message("mine", true), first = message("first", false), second = message("second", false);
        adapter.addNewMessageInPaused(mine);
        adapter.addNewMessageInPaused(first);
        adapter.addNewMessageInPaused(second);
        // The marker goes only before the first incoming message; the outgoing one stays above it
        // and the second incoming one gets no second marker.
        assertEquals(Arrays.asList(mine, adapter.getUnreadItem(), first, second), adapter.getMessageItems());

        // After the reset, the next incoming message gets a fresh marker, and the expected list
        // shows the earlier marker gone, so one marker exists at a time.
        adapter.resetUnreadAddedInPaused();
        Message2 third = message("third", false);
        adapter.addNewMessageInPaused(third);
        assertEquals(Arrays.asList(mine, first, second, adapter.getUnreadItem(), third), adapter.getMessageItems());
    }

    @Test
    public void deletingTheLastMessageOfADayTakesItsSeparatorAndTheMarker() {
        MessageAdapter adapter = new MessageAdapter(null);
        Message2 day = CommonUtils.createDateSeparatorMessage(System.currentTimeMillis(), -1);
        Message2 only = message("only", false);
        adapter.addNewMessages(Arrays.asList(day, adapter.getUnreadItem(), only));
        // Removing the only message under a day also drops that day's separator and the unread
        // item, leaving an empty list.
        adapter.deleteMessage(only);
        assertEquals(0, adapter.getItemCount());

        Message2 a = message("a", true), b = message("b", true);
        adapter.addNewMessages(Arrays.asList(day, a, b));
        adapter.deleteMessage(a);
        // The separator stays because b still belongs to that day.
        assertEquals(Arrays.asList(day, b), adapter.getMessageItems());
    }

    @Test
    public void olderPageOfTheSameDayReplacesTheTopSeparator() {
        MessageAdapter adapter = new MessageAdapter(null);
        // Noon on a fixed day, so one second earlier still falls on the same calendar day whatever
        // the machine's clock.
        long now = new java.util.GregorianCalendar(2024, 2, 5, 12, 0).getTimeInMillis();
        Message2 top = CommonUtils.createDateSeparatorMessage(now, -1), newer = message("newer", true);
        newer.setTimestamp(now);
        adapter.addNewMessages(Arrays.asList(top, newer));
        Message2 olderDay = CommonUtils.createDateSeparatorMessage(now - 1000, -1), older = message("older", true);
        older.setTimestamp(now - 1000);
        adapter.addOldMessages(Arrays.asList(olderDay, older));
        // The older page's separator now heads the list and the newer top separator is gone,
        // leaving one separator for the day.
        assertEquals(Arrays.asList(olderDay, older, newer), adapter.getMessageItems());
    }
}
