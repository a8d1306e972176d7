package io.codetail.a;

import java.lang.ref.WeakReference;

/**
 * Backed by the animator created below API 21.
 */
final class d extends b_2 {

    /**
     * If this animator has been collected, a() does nothing, no listener is added and b() returns
     * false.
     */
    WeakReference<com.c.a.a_2> b;

    d(com.c.a.a_2 animator, io.codetail.a.a_2 revealable) {
        super(revealable);
        this.b = new WeakReference<>(animator);
    }

    @Override
    public void a() {
        com.c.a.a_2 animator = b.get();

        if(animator != null) {
            animator.a();
        }
    }

    @Override
    public void a(final b_2.a_2 listener) {
        com.c.a.a_2 animator = b.get();

        if(animator == null) {
            return;
        }

        if(listener == null) {
            animator.a(null);
            return;
        }

        // The third callback is forwarded to listener.d, so listener.c is never called from here.
        animator.a(

                new com.c.a.a_2.a_3() {
                    @Override
                    public void a(com.c.a.a_2 animator) {
                        listener.a();
                    }

                    @Override
                    public void b(com.c.a.a_2 animator) {
                        listener.b();
                    }

                    @Override
                    public void c(com.c.a.a_2 animator) {
                        listener.d();
                    }
                });
    }

    @Override
    public boolean b() {
        final com.c.a.a_2 animator = b.get();
        // A collected animator counts as not running.
        return (animator != null && animator.b());
    }
}
