package io.github.inflationx.a;

/**
 * Resource ids of the ViewPump library
 */
public final class ViewPumpResources {

    /**
     * These are compile-time int constants, so code that reads them gets the values inlined.
     */
    public static final class id {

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
