/*
 * Shows a rounded bubble next to an anchor view in a PopupWindow. It is configured through chained
 * setters and then displayed with show. The bubble is a FrameLayout whose background drawable
 * takes the corner and colour settings. Its first child is a TextView, which customView can
 * replace. close dismisses the popup and clears any pending timed close.
 */
package im.rivers.client.taskulu.common.customviews;

import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A rounded bubble shown above or below an anchor view, holding a text or a custom view. It
 * closes on a tap when clickToHide is set, and after the given delay when autoHide is set.
 */
public class ViewTooltip {

    public enum Position { TOP, BOTTOM }

    private final View anchor;
    private final FrameLayout container;
    private final GradientDrawable background = new GradientDrawable();
    private final TextView textView;
    private Position position = Position.TOP;
    private boolean clickToHide;
    private boolean autoHide;
    private long duration;
    private boolean shadow = true;
    private PopupWindow popup;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private ViewTooltip(View anchor) {
        this.anchor = anchor;
        // The container and text view are created once per tooltip, so settings made before show
        // apply to the popup that show builds.
        container = new FrameLayout(anchor.getContext());
        container.setBackground(background);
        textView = new TextView(anchor.getContext());
        container.addView(textView);
    }

    public static ViewTooltip on(View anchor) {
        return new ViewTooltip(anchor);
    }

    public ViewTooltip corner(int radius) {
        background.setCornerRadius(radius);
        return this;
    }

    public ViewTooltip clickToHide(boolean clickToHide) {
        this.clickToHide = clickToHide;
        return this;
    }

    public ViewTooltip position(Position position) {
        this.position = position;
        return this;
    }

    public ViewTooltip text(String text) {
        textView.setText(text);
        return this;
    }

    public ViewTooltip autoHide(boolean autoHide, long duration) {
        this.autoHide = autoHide;
        this.duration = duration;
        return this;
    }

    public ViewTooltip padding(int left, int top, int right, int bottom) {
        container.setPadding(left, top, right, bottom);
        return this;
    }

    public ViewTooltip textSize(int unit, float size) {
        textView.setTextSize(unit, size);
        return this;
    }

    public ViewTooltip withShadow(boolean shadow) {
        this.shadow = shadow;
        return this;
    }

    public ViewTooltip color(int color) {
        background.setColor(color);
        return this;
    }

    public ViewTooltip customView(View view) {
        // The default TextView is removed here, so later text and textSize calls change a view
        // that is no longer shown.
        container.removeAllViews();
        container.addView(view);
        return this;
    }

    public void show() {
        popup = new PopupWindow(container, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setElevation(shadow ? 8 : 0);
        popup.setOutsideTouchable(clickToHide);
        if (clickToHide) {
            container.setOnClickListener(v -> close());
        }
        // Measuring with no limits gives the bubble's natural size, which the offsets below need
        // before it is laid out.
        container.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Centres the bubble on the anchor: an anchor 200 px wide and a bubble 120 px wide give x
        // = 40.
        int x = (anchor.getWidth() - container.getMeasuredWidth()) / 2;
        // showAsDropDown places the popup below the anchor. For TOP, it is moved up by the
        // anchor's height plus the bubble's height: 50 + 30 gives y = -80.
        int y = position == Position.TOP ? -(anchor.getHeight() + container.getMeasuredHeight()) : 0;
        popup.showAsDropDown(anchor, x, y);
        if (autoHide) {
            // The timed close is posted on the main looper after duration milliseconds.
            handler.postDelayed(this::close, duration);
        }
    }

    public void close() {
        // Pending timed closes are dropped first, so a close posted by autoHide does not run after
        // a manual close. Because popup is set to null, a second call only clears callbacks.
        handler.removeCallbacksAndMessages(null);
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }
}
