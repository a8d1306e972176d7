package im.rivers.client;

/**
 * Re-exports the app's R ids that custom views read by name, as backend.Resources2 does for the
 * backend. These are resource ids: the numbers change with each build.
 */
public final class AppResources {

    /**
     * Attribute sets of the custom views; each view reads the attributes by their index in the set.
     */
    public final static class Styleables {
        public static final int[] MenuRowView = R.styleable.MenuRowView;

        public static final int[] RoundedImageView = R.styleable.RoundedImageView;

        public static final int[] ProfileRowView = R.styleable.ProfileRowView;

        public static final int[] TaskDetailItem = R.styleable.TaskDetailItem;
    }
}
