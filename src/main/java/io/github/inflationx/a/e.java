package io.github.inflationx.a;

/**
 * Resource ids of the ViewPump library
 */
public final class e {

    /**
     * These are compile-time int constants, so code that reads them gets the values inlined.
     */
    public static final class a_2 {

        /**
         * ViewPump Tag id
         */
        public static final int viewpump_tag_id = 2131297568;
        /**
         * ViewPump layout tag
         */
        public static final int viewpump_layout_res = 2131297567;
    }
}
