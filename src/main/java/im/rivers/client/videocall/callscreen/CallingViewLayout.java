/*
 * Holds at most one ParticipantView, made as a large tile filling this frame, for the state passed
 * to setParticipant, and rebinds it whenever that state reports a change. setParticipant clears
 * first, so a second call replaces the previous view and detaches the old state's listener, and
 * passing null leaves the frame empty. The expanded flag is kept even with no view, so the next
 * view starts with it.
 */
package im.rivers.client.videocall.callscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Shows the local user alone, over the whole screen, while the call connects or when nobody else
 * is in it.
 */
public class CallingViewLayout extends FrameLayout {
    private ParticipantView view;
    private ParticipantState state;
    private boolean expanded;

    public CallingViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParticipant(ParticipantState participant) {
        clearParticipant();
        if (participant == null) return;
        state = participant;
        view = new ParticipantView(getContext(), 2);
        // The stored flag is applied before binding, so a view made after setExpanded already
        // matches it.
        view.setExpanded(expanded);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        state.setListener(new ParticipantState.Listener() {
            @Override
            public void onStateChanged(ParticipantState changed) {
                view.bind(changed, true);
            }
        });
        view.bind(state, true);
        setVisibility(VISIBLE);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        if (view != null) {
            view.setExpanded(expanded);
            // With no view, the flag only waits for the next setParticipant.
            view.updateView();
        }
    }

    public void clearParticipant() {
        // The listener is detached first so the old state stops binding into a view that is about
        // to be removed.
        if (state != null) state.setListener(null);
        state = null;
        view = null;
        removeAllViews();
    }

    public void hide() {
        setVisibility(GONE);
    }
}
