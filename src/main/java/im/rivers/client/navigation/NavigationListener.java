package im.rivers.client.navigation;

/**
 * Receives page changes and resets; direction is a plain string chosen by the caller.
 */
public interface NavigationListener {
    void onPageChanged(Page page, String url);

    void onReset();
}
