/*
 * Gives the local participant a small tile (type 1) and everyone else a large one. On layout it
 * places the local view at the top right, inset by a 10 dp gap and raised above the rest, and
 * stretches every other view over the full area.
 */
package im.rivers.client.videocall.callscreen.layouts;

import android.content.Context;
import android.util.AttributeSet;

import im.rivers.client.R;
import im.rivers.client.util.StringUtils;
import im.rivers.client.videocall.callscreen.ParticipantState;
import im.rivers.client.videocall.callscreen.ParticipantView;

import java.util.Map;

/**
 * A direct call: the other party fills the screen and the local user is a small tile in the top
 * end corner.
 */
public class P2PParticipantLayout extends ParticipantLayout {

    public P2PParticipantLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int viewType(ParticipantState state) {
        return state.isMine() ? 1 : 2;
    }

    @Override
    protected void layoutViews(int width, int height) {
        int smallWidth = getResources().getDimensionPixelSize(R.dimen.small_participants_view_width);
        int smallHeight = getResources().getDimensionPixelSize(R.dimen.small_participants_view_height);
        int gap = StringUtils.dpToPx(10);
        for (Map.Entry<ParticipantState, ParticipantView> entry : views.entrySet()) {
            // The corner placement applies only when another participant exists. Alone, the local
            // view fills the screen even though it was made as a small tile.
            if (entry.getKey().isMine() && views.size() > 1) {
                // If the gap is 30 px, a width of 1080 and a small width of 300 give a left edge
                // of 750.
                place(entry.getValue(), width - smallWidth - gap, gap, smallWidth, smallHeight);
                // A raised Z keeps the small tile drawn over the full-screen view whatever the
                // child order.
                entry.getValue().setZ(1);
            } else {
                place(entry.getValue(), 0, 0, width, height);
            }
        }
    }
}
