/*
 * Tracks one primary state, which gets the large view type while all others get small ones. It
 * rebuilds every view when the primary changes, since viewType is read only when a view is
 * created. The first participant added becomes primary, a remote newcomer replaces a local
 * primary, and removing the primary picks a new one from those left. Layout fills the area with
 * the primary and spaces the rest in a strip along x or y, depending on the landscape flag.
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
 * The primary participant (the dominant speaker, else the first remote one) fills the screen;
 * the others sit in a strip of small tiles, a row at the top in portrait and a column at the start
 * in landscape.
 */
public class SpeakerParticipantLayout extends ParticipantLayout {
    private ParticipantState primary;
    private boolean landscape;

    public SpeakerParticipantLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPrimaryParticipant(ParticipantState state) {
        // The current primary and any state without a view, including null, are ignored.
        if (state == primary || !views.containsKey(state)) return;
        primary = state;
        rebuildViews();
    }

    public void setLandscape(boolean landscape) {
        // Only a layout is requested, because orientation changes positions, not view types.
        this.landscape = landscape;
        requestLayout();
    }

    @Override
    public void addParticipant(ParticipantState state) {
        // With no primary, the newcomer takes that role before super adds it, so its view is
        // created large.
        if (primary == null) {
            primary = state;
        } else if (primary.isMine() && state != null && !state.isMine() && !views.containsKey(state)) {
            // A remote participant takes the big tile from the local user.
            primary = state;
            // The newcomer is added after becoming primary, so its view is already large, and
            // rebuildViews then remakes the old local view as small.
            super.addParticipant(state);
            rebuildViews();
            return;
        }
        super.addParticipant(state);
    }

    @Override
    public void removeParticipant(ParticipantState state) {
        super.removeParticipant(state);
        // If remote A was primary and local M then remote B remain, the loop picks M first and B
        // replaces it because M is local. If nobody remains, primary stays null.
        if (state == primary) {
            primary = null;
            for (ParticipantState other : views.keySet()) {
                if (primary == null || (primary.isMine() && !other.isMine())) primary = other;
            }
            rebuildViews();
        }
    }

    @Override
    public void clear() {
        super.clear();
        // Reset after super.clear so the next participant added becomes primary.
        primary = null;
    }

    @Override
    protected int viewType(ParticipantState state) {
        return state == primary ? 2 : 1;
    }

    @Override
    protected void layoutViews(int width, int height) {
        int smallWidth = getResources().getDimensionPixelSize(R.dimen.small_participants_view_width);
        int smallHeight = getResources().getDimensionPixelSize(R.dimen.small_participants_view_height);
        int gap = StringUtils.dpToPx(10);
        // offset advances by one tile plus the gap per non-primary view, so 300 px tiles with a 30
        // px gap start at 30, 360 and 690.
        int offset = gap;
        for (Map.Entry<ParticipantState, ParticipantView> entry : views.entrySet()) {
            if (entry.getKey() == primary) {
                place(entry.getValue(), 0, 0, width, height);
            } else if (landscape) {
                place(entry.getValue(), gap, offset, smallWidth, smallHeight);
                offset += smallHeight + gap;
            } else {
                place(entry.getValue(), offset, gap, smallWidth, smallHeight);
                offset += smallWidth + gap;
            }
        }
        // The strip is drawn over the primary tile.
        ParticipantView primaryView = views.get(primary);
        if (primaryView != null) primaryView.setZ(-1);
    }
}
