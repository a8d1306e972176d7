package io.codetail.animation;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import java.lang.ref.WeakReference;

public class ViewAnimationUtils {

    /**
     * True on API 21 and above, where the platform circular reveal is used.
     */
    private static final boolean LOLLIPOP_PLUS =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    /**
     * Create reveal effect, same like
     * {@link android.view.ViewAnimationUtils#createCircularReveal(android.view.View, int, int, float, float)}.
     * Below API 21 the reveal radius of the parent is animated instead.
     * Parent of passed view must implement {@link RevealAnimator}.
     *
     * @param view Target view
     * @param centerX Center X offset
     * @param centerY Center Y offset
     * @param startRadius Reveal start radius
     * @param endRadius Reveal end radius
     * @return Reveal state wrapping the animation
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static SupportAnimator createCircularReveal(View view, int centerX, int centerY, float startRadius, float endRadius) {

        // Fails before anything is registered with the parent.
        if(!(view.getParent() instanceof RevealAnimator)) {
            throw new IllegalArgumentException("View must be inside RevealFrameLayout or RevealLinearLayout.");
        }

        RevealAnimator iReveal = (RevealAnimator) view.getParent();

        // The reveal is registered with the parent on every API level, before the animator is
        // built.
        iReveal.attachRevealInfo(new RevealAnimator.RevealInfo(centerX, centerY, startRadius, endRadius, new WeakReference<>(view)));

        if(LOLLIPOP_PLUS) {
            return new SupportAnimatorLollipop(android.view.ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius), iReveal);
        } else {
            ObjectAnimator animator = ObjectAnimator.ofFloat(iReveal, RevealAnimator.CLIP_RADIUS, new float[]{startRadius, endRadius});
            // On API 14 and above, this listener also switches the parent's layer type for the
            // duration of the animation.
            animator.addListener(getRevealFinishListener(iReveal));
            return new SupportAnimatorPreL(animator, iReveal);
        }
    }

    /**
     * API 18 and above uses a hardware layer during the animation, API 14 to 17 a software layer,
     * and older levels only forward start and end.
     */
    private static Animator.AnimatorListener getRevealFinishListener(RevealAnimator revealable) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return new RevealAnimator.RevealFinishedJellyBeanMr2(revealable);
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return new RevealAnimator.RevealFinishedIceCreamSandwich(revealable);
        }
        return new RevealAnimator.RevealFinishedGingerbread(revealable);
    }

    /**
     * Listener that ignores all events.
     */
    static class SimpleAnimationListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }
    }
}
