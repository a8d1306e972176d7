package io.codetail.animation;

import android.annotation.TargetApi;
import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.util.FloatProperty;

import java.lang.ref.WeakReference;

/**
 * Implemented by layouts that draw a circular reveal for a child. The radius is read and written
 * through CLIP_RADIUS.
 */
public interface RevealAnimator {

    /**
     * Shared property object that animates the radius through setRevealRadius and getRevealRadius.
     */
    RevealRadius CLIP_RADIUS = new RevealRadius();

    void setRevealRadius(float radius);

    float getRevealRadius();

    /**
     * Registers the reveal to draw for a child view.
     */
    void attachRevealInfo(RevealInfo info);

    SupportAnimator startReverseAnimation();

    /**
     * Called when the reveal animation starts.
     */
    void onRevealAnimationStart();

    /**
     * Called when the reveal animation ends.
     */
    void onRevealAnimationEnd();

    /**
     * Binds the name "revealRadius" to these accessors. setValue(object, value) writes the
     * radius and get(object) reads it.
     */
    static class RevealRadius extends FloatProperty<RevealAnimator> {
        public RevealRadius() {
            super("revealRadius");
        }

        @Override
        public void setValue(RevealAnimator object, float value) {
            object.setRevealRadius(value);
        }

        @Override
        public Float get(RevealAnimator object) {
            return object.getRevealRadius();
        }
    }

    /**
     * Immutable data for one reveal: center, start radius, end radius and the target view.
     */
    static class RevealInfo {
        public final int centerX;
        public final int centerY;
        public final float startRadius;
        public final float endRadius;
        /**
         * A weak reference, so a registered reveal does not keep its view alive.
         */
        public final WeakReference<View> target;

        public RevealInfo(int centerX, int centerY, float startRadius, float endRadius, WeakReference<View> viewRef) {
            this.centerX = centerX;
            this.centerY = centerY;
            this.startRadius = startRadius;
            this.endRadius = endRadius;
            target = viewRef;
        }

        public View getTarget() {
            return target.get();
        }

        /**
         * Turns false once the view has been collected.
         */
        public boolean hasTarget() {
            return getTarget() != null;
        }
    }

    /**
     * Forwards animator start and end to the revealable's onRevealAnimationStart() and
     * onRevealAnimationEnd().
     */
    static class RevealFinishedGingerbread extends ViewAnimationUtils.SimpleAnimationListener {
        WeakReference<RevealAnimator> mReference;

        RevealFinishedGingerbread(RevealAnimator revealable) {
            mReference = new WeakReference<>(revealable);
        }

        @Override
        public void onAnimationStart(Animator animator) {
            mReference.get().onRevealAnimationStart();
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            mReference.get().onRevealAnimationEnd();
        }
    }

    /**
     * Switches the view to another layer type while animating and restores the original one at the end.
     */
    @TargetApi(11)
    static class RevealFinishedIceCreamSandwich extends RevealFinishedGingerbread {

        /**
         * Layer type captured at construction, restored when the animation ends.
         */
        int mLayerType;
        int mFeaturedLayerType;

        RevealFinishedIceCreamSandwich(RevealAnimator revealable) {
            super(revealable);
            // The revealable must be a View, or this cast throws ClassCastException.
            mLayerType = ((View) revealable).getLayerType();
            mFeaturedLayerType = View.LAYER_TYPE_SOFTWARE;
        }

        @Override
        public void onAnimationStart(Animator animator) {
            ((View) mReference.get()).setLayerType(mFeaturedLayerType, null);
            // The layer is switched before start is forwarded. It is restored before end is
            // forwarded.
            super.onAnimationStart(animator);
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            ((View) mReference.get()).setLayerType(mLayerType, null);
            super.onAnimationEnd(animator);
        }
    }

    static class RevealFinishedJellyBeanMr2 extends RevealFinishedIceCreamSandwich {
        @TargetApi(11)
        RevealFinishedJellyBeanMr2(RevealAnimator revealable) {
            super(revealable);
            // Overrides the software layer type set by the super constructor.
            mFeaturedLayerType = View.LAYER_TYPE_HARDWARE;
        }
    }
}
