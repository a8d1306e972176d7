/*
 * A linear layout used as a loading indicator whose shown state is just its visibility: show sets
 * VISIBLE and hide sets GONE. initView and the animation callbacks are empty, so it adds no
 * children or animation of its own.
 */
package im.rivers.client.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

public class LoadingView extends LinearLayout implements Animation.AnimationListener {

    public LoadingView(Context context) {
        super(context);
        this.initView();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initView();
    }

    public void show() {
        this.setVisibility(View.VISIBLE);
    }

    public void hide() {
        this.setVisibility(View.GONE);
    }

    /**
     * INVISIBLE also counts as not showing, as does GONE.
     */
    public boolean isShowing() {
        return this.getVisibility() == View.VISIBLE;
    }

    private void initView() {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
