package im.rivers.client.groupchat;

import static org.junit.Assert.assertEquals;

import im.rivers.backend.util.TopicPrivacy;
import im.rivers.backend.util.TopicType;

import org.junit.Test;

/**
 * Creating a topic or channel sends its privacy as a number and its purpose as a name; a cube's
 * topic list reads them back the same way (jobs 38, 39).
 */
public class TopicKindRulesTest {

    @Test
    public void privacyTravelsAsItsCodeAndUnknownCodesReadAsGeneral() {
        for (TopicPrivacy privacy : TopicPrivacy.values()) {
            assertEquals(privacy, TopicPrivacy.fromCode(Integer.parseInt(privacy.toString())));
        }
        assertEquals("3", TopicPrivacy.CHANNEL.toString());
        assertEquals(TopicPrivacy.GENERAL, TopicPrivacy.fromCode(42));
    }

    @Test
    public void purposeIsReadWhateverItsCaseAndUnknownPurposesReadAsOther() {
        assertEquals(TopicType.PROJECT, TopicType.fromString("project"));
        assertEquals("FORUM", TopicType.FORUM.getValue());
        assertEquals(TopicType.OTHER_TOPIC, TopicType.fromString("book club"));
    }
}
