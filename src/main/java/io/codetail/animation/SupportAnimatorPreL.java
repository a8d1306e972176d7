/*
 * Adapts a nineoldandroids Animator, which ViewAnimationUtils uses below API 21 to animate the
 * parent's reveal radius, to the SupportAnimator interface. Each method fetches the weakly held
 * animator before acting on it. Listeners added here run alongside the reveal-finish listener that
 * ViewAnimationUtils attaches before wrapping the animator.
 */
package io.codetail.animation;

import com.nineoldandroids.animation.Animator;

import java.lang.ref.WeakReference;

final class SupportAnimatorPreL extends SupportAnimator {

    /**
     * If this animator has been collected, start() does nothing, no listener is added and
     * isRunning() returns false.
     */
    WeakReference<Animator> mAnimator;

    SupportAnimatorPreL(Animator animator, RevealAnimator revealable) {
        super(revealable);
        this.mAnimator = new WeakReference<>(animator);
    }

    @Override
    public void start() {
        Animator animator = mAnimator.get();

        if(animator != null) {
            animator.start();
        }
    }

    /**
     * Every call wraps the listener in a new adapter and appends it, so repeated calls with one
     * listener make its callbacks fire repeatedly.
     */
    @Override
    public void addListener(final SupportAnimator.AnimatorListener listener) {
        Animator animator = mAnimator.get();

        if(animator == null) {
            return;
        }

        // A null listener goes straight to the animator without an adapter.
        if(listener == null) {
            animator.addListener(null);
            return;
        }

        // Maps start, end, cancel and repeat to the listener's callbacks of the same names.
        animator.addListener(

                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        listener.onAnimationStart();
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        listener.onAnimationEnd();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        listener.onAnimationCancel();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                        listener.onAnimationRepeat();
                    }
                });
    }

    @Override
    public boolean isRunning() {
        final Animator animator = mAnimator.get();
        // The base reverse() checks this, so reversing is refused only while a live animator
        // reports that it is running.
        return (animator != null && animator.isRunning());
    }
}
