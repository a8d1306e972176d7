package io.codetail.animation;

import android.animation.Animator;
import android.annotation.TargetApi;

import java.lang.ref.WeakReference;

/**
 * Backed by a platform Animator.
 */
@TargetApi(11)
final class c_2 extends SupportAnimator {

    /**
     * If the animator has been collected, start() does nothing, no listener is added and
     * isRunning() returns false.
     */
    WeakReference<Animator> b;

    c_2(Animator animator, io.codetail.animation.a_2 revealable) {
        super(revealable);
        this.b = new WeakReference<>(animator);
    }

    @Override
    public void start() {
        Animator animator = b.get();

        if(animator != null) {
            animator.start();
        }
    }

    @Override
    public void addListener(final SupportAnimator.AnimatorListener listener) {
        Animator animator = b.get();

        if(animator == null) {
            return;
        }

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
        final Animator animator = b.get();
        // A collected animator counts as not running.
        return (animator != null && animator.isRunning());
    }
}
