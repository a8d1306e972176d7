package io.codetail.animation;

import java.lang.ref.WeakReference;

/**
 * Handle for one reveal animation. It holds its revealable weakly, so it does not keep the layout
 * alive.
 */
public abstract class SupportAnimator {
    /**
     * Animation events: start, end, cancel and repeat.
     */
    public interface AnimatorListener {
        void onAnimationStart();

        void onAnimationEnd();

        void onAnimationCancel();

        void onAnimationRepeat();
    }

    WeakReference<RevealAnimator> mTarget;

    public SupportAnimator(RevealAnimator revealable) {
        mTarget = new WeakReference<>(revealable);
    }

    /**
     * Returns null while the animation is running or once the revealable has been collected.
     * Otherwise returns the revealable's startReverseAnimation().
     */
    public SupportAnimator reverse() {
        if(isRunning()) {
            return null;
        }

        RevealAnimator revealable = mTarget.get();
        if(revealable != null) {
            return revealable.startReverseAnimation();
        }

        return null;
    }
    /**
     * Starts the animation.
     */
    public abstract void start();

    /**
     * Adds a listener for the animation's events.
     */
    public abstract void addListener(AnimatorListener listener);

    /**
     * Returns true while the animation is running, false otherwise.
     */
    public abstract boolean isRunning();

}
