/*
 * Keeps an insertion-ordered map from each ParticipantState to its ParticipantView and adds or
 * removes child views in step with it. Each state gets a listener that rebinds its view on change.
 * Every add or remove rebinds all views, because the flag passed to bind is whether exactly one
 * participant remains, and then requests layout. onLayout hands the size to the subclass's
 * layoutViews, which positions children through place.
 */
package im.rivers.client.videocall.callscreen.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import im.rivers.client.videocall.callscreen.ParticipantState;
import im.rivers.client.videocall.callscreen.ParticipantView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A view group of the call screen that shows one ParticipantView per participant and keeps each
 * view bound to its ParticipantState. Subclasses choose each tile's size and place.
 */
public abstract class ParticipantLayout extends ViewGroup {
    /**
     * Insertion order decides which tile or strip slot each view gets when subclasses walk this
     * map.
     */
    protected final Map<ParticipantState, ParticipantView> views = new LinkedHashMap<>();

    public ParticipantLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Type 2 makes a large tile, any other a small one (see ParticipantView). */
    protected abstract int viewType(ParticipantState state);

    /** Places the participant views inside width by height. */
    protected abstract void layoutViews(int width, int height);

    public void addParticipant(ParticipantState state) {
        // Null and already-added states are ignored, so repeated adds never create a second view.
        if (state == null || views.containsKey(state)) return;
        ParticipantView view = new ParticipantView(getContext(), viewType(state));
        views.put(state, view);
        addView(view);
        state.setListener(new ParticipantState.Listener() {
            @Override
            public void onStateChanged(ParticipantState changed) {
                // views.size() is read at callback time, so the flag tracks the current count, not
                // the count when the listener was made.
                view.bind(changed, views.size() == 1);
            }
        });
        rebindAll();
    }

    public void removeParticipant(ParticipantState state) {
        ParticipantView view = views.remove(state);
        if (view == null) return;
        state.setListener(null);
        removeView(view);
        rebindAll();
    }

    public void setParticipants(Map<String, ParticipantState> participants) {
        // Replaces rather than merges: the previous states' listeners are detached first, and
        // views are added in the map's iteration order.
        clear();
        for (ParticipantState state : participants.values()) {
            addParticipant(state);
        }
    }

    public void clear() {
        for (ParticipantState state : views.keySet()) {
            state.setListener(null);
        }
        views.clear();
        removeAllViews();
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /** Views whose size depends on the others (large or small) are made again. */
    protected void rebuildViews() {
        // The keys are copied before clearing because addParticipant refills the same map. The old
        // listeners are not cleared here, since addParticipant sets a new one on each state.
        List<ParticipantState> states = new ArrayList<>(views.keySet());
        views.clear();
        removeAllViews();
        for (ParticipantState state : states) {
            addParticipant(state);
        }
    }

    private void rebindAll() {
        for (Map.Entry<ParticipantState, ParticipantView> entry : views.entrySet()) {
            entry.getValue().bind(entry.getKey(), views.size() == 1);
        }
        requestLayout();
    }

    protected void place(View view, int left, int top, int width, int height) {
        // EXACTLY specs force each child to the given size. A 0 by 0 box hides a view without
        // removing it.
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        view.layout(left, top, left + width, top + height);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the size the parent offers and does not measure children here, because children
        // are measured in place during layout.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only the size is passed, so coordinates given to place are relative to this view.
        layoutViews(r - l, b - t);
    }
}
