package im.rivers.client.navigation;

/**
 * Receives a loaded link preview page with the url it came from, or a reset when there is none.
 */
public interface NavigationListener {
    void onPageChanged(Page page, String url);

    void onReset();
}
