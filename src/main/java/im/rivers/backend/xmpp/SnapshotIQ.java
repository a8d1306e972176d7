package im.rivers.backend.xmpp;

import java.io.IOException;

import com.google.gson.Gson;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jxmpp.jid.Jid;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import android.text.TextUtils;

import im.rivers.backend.model.RoasterSnapShotResponse;

/**
 * Roster snapshot exchange with the snapshot component: a get asks for the last snapshot; the
 * result carries it as JSON text, with count = the number of snapshots the server holds:
 * <query xmlns='river:roster:snapshot' count='1'>{...}</query>.
 */
public class SnapshotIQ extends IQ {
    public static final String ELEMENT = "query";
    public static final String NAMESPACE = "river:roster:snapshot";

    private String payload;
    private int count;

    public SnapshotIQ() {
        super(ELEMENT, NAMESPACE);
    }

    public SnapshotIQ(Jid to) {
        this();
        setType(Type.get);
        setTo(to);
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public int getCount() {
        return count;
    }

    /**
     * Null when the IQ carries no snapshot.
     */
    public RoasterSnapShotResponse getSnapshotResponse() {
        return TextUtils.isEmpty(payload) ? null : new Gson().fromJson(payload, RoasterSnapShotResponse.class);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        if (TextUtils.isEmpty(payload)) {
            xml.setEmptyElement();
        } else {
            xml.rightAngleBracket();
            xml.escape(payload);
        }
        return xml;
    }

    public static class SnapshotIQProvider extends IQProvider<SnapshotIQ> {
        @Override
        public SnapshotIQ parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
            SnapshotIQ iq = new SnapshotIQ();
            String count = parser.getAttributeValue("", "count");
            iq.count = TextUtils.isEmpty(count) ? 0 : Integer.parseInt(count);
            iq.payload = parser.nextText().trim();
            return iq;
        }
    }
}
