/*
 * Fetches a web page and builds a link preview from its Open Graph meta tags, falling back to the
 * title tag and the description meta tag. The field call marks the current load. Each new load
 * cancels it first, and every result posted to the main thread is delivered only if its call is
 * still current and not cancelled. A reply that arrives after a newer load or a cancel is
 * therefore dropped. Parsing runs on OkHttp's callback thread, and the listener is called on the
 * main thread only.
 */
package im.rivers.client.navigation;

import android.os.Handler;
import android.os.Looper;
import android.text.Html;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches a web page and hands its preview (title, description, image, site name, URL) to the
 * listener on the main thread as a Page, or resets it when the page can't be fetched. A new load or
 * cancel drops the previous one.
 */
public class LinkPreviewLoader {
    /**
     * Static, so all loaders share one client.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * OkHttp callbacks arrive on background threads, so every listener call is posted through the
     * main looper.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Call call;

    public void load(final NavigationListener listener, final String url) {
        cancel();
        String target = url.matches("(?i)^https?://.*") ? url : "http://" + url;
        final Call current;
        try {
            current = client.newCall(new Request.Builder().url(target).build());
        } catch (IllegalArgumentException e) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (call == null) listener.onReset();
                }
            });
            return;
        }
        call = current;
        current.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, java.io.IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (call == current && !current.isCanceled()) listener.onReset();
                    }
                });
            }

            @Override
            public void onResponse(Call c, Response response) throws java.io.IOException {
                String html;
                try {
                    // A non-2xx status is turned into an IOException, so it takes the same reset
                    // path as a network failure.
                    if (!response.isSuccessful()) throw new java.io.IOException("HTTP " + response.code());
                    html = response.body() != null ? response.body().string() : "";
                } catch (java.io.IOException e) {
                    onFailure(c, e);
                    return;
                } finally {
                    // Closed on every path, including after the body has been read into a string.
                    response.close();
                }
                final Page page = new Page();
                // The fallback is the URL as the caller passed it, not the one with the added
                // scheme.
                page.setUrl(first(html, "og:url", null, url));
                page.setName(first(html, "og:title", "<title[^>]*>([^<]*)</title>", ""));
                page.setDescription(first(html, "og:description", "<meta\\s+name=[\"']description[\"']\\s+content=[\"']([^\"']*)[\"']", ""));
                page.setIcon(first(html, "og:image", null, ""));
                page.setCategory(first(html, "og:site_name", null, ""));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (call == current && !current.isCanceled()) listener.onPageChanged(page, url);
                    }
                });
            }
        });
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
            call = null;
        }
    }

    /**
     * Finds the first meta tag whose property attribute comes before its content attribute,
     * otherwise group 1 of the fallback pattern, otherwise the fallback string. Entities are
     * decoded, so content="A &amp; B" yields "A & B".
     */
    private static String first(String html, String property, String fallbackRegex, String fallback) {
        Matcher m = Pattern.compile("<meta\\s+[^>]*property=[\"']" + property + "[\"'][^>]*content=[\"']([^\"']*)[\"']", Pattern.CASE_INSENSITIVE).matcher(html);
        if (m.find()) return Html.fromHtml(m.group(1)).toString();
        if (fallbackRegex != null) {
            m = Pattern.compile(fallbackRegex, Pattern.CASE_INSENSITIVE).matcher(html);
            if (m.find()) return Html.fromHtml(m.group(1)).toString();
        }
        return fallback;
    }
}
