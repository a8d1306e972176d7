/*
 * Plain data holder for a page's display fields, category, target, parameters and url. All string
 * fields start as empty strings except url, which stays null until setUrl is called.
 */
package im.rivers.client.navigation;

import java.util.HashMap;

public class Page {
    private String name = "";
    private String description = "";
    private String icon = "";
    private String baseUrl = "";
    private String category = "";
    /**
     * Unlike the other strings, this has no default value, so getUrl returns null before setUrl is
     * called.
     */
    private String url;
    private String target = "";
    private HashMap<String, String> params = new HashMap<>();
    private boolean loaded = false;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Because the category is read at call time, setCategory must run first: with category "c",
     * setUrl("/p") stores "c/p", while setUrl("p") stores "p" unchanged. A null url throws
     * NullPointerException from startsWith.
     */
    public void setUrl(String url) {
        // Paths starting with "/" are prefixed with the category
        if (url.startsWith("/")) {
            this.url = getCategory() + url;
        } else {
            this.url = url;
        }
    }
}
