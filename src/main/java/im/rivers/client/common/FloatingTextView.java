/*
 * A text view that pops in and out with scale animations. playScaleUp and playScaleDown start
 * animations loaded once per instance, and the view listens to both, so when one ends it becomes
 * VISIBLE after scaling up or GONE after scaling down.
 */
package im.rivers.client.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatTextView;

import im.rivers.client.R;

public class FloatingTextView extends AppCompatTextView implements Animation.AnimationListener {
    private Animation scaleDownAnimation;
    private Animation scaleUpAnimation;

    public FloatingTextView(Context context) {
        super(context);
        this.initAnimations();
    }

    public FloatingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initAnimations();
    }

    public FloatingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initAnimations();
    }

    /**
     * Called from every constructor, so both animations always exist before either play method
     * runs; registering this view as listener lets onAnimationEnd tell which one finished.
     */
    private void initAnimations() {
        this.scaleUpAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.fab_scale_up);
        this.scaleDownAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.fab_scale_down);
        this.scaleUpAnimation.setAnimationListener(this);
        this.scaleDownAnimation.setAnimationListener(this);
    }

    public void playScaleUp() {
        this.startAnimation(this.scaleUpAnimation);
    }

    public void playScaleDown() {
        this.startAnimation(this.scaleDownAnimation);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The animations are told apart by reference, so any other animation this view is
        // listening to would also leave it GONE; visibility changes only once an animation ends,
        // never while it runs.
        this.setVisibility(animation == this.scaleUpAnimation ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
