/*
 * Caches page trees in memory under keys built by normalizeKey, through a singleton created on
 * first use. Keys registered with preload live in tabPages and start as an empty ListItemModel
 * placeholder, which putPage later replaces. All other keys go to pages, where the first page
 * stored for a key is kept. getPage looks in tabPages first and treats a placeholder without data
 * as absent. clearAll empties only the pages table, so preloaded entries and the start page stay.
 */
package unnamed;

import java.util.Hashtable;

public class PageCache {
    private Hashtable pages = new Hashtable(10);
    private Hashtable tabPages = new Hashtable(6);
    private static PageCache instance = null;
    private UiNode startPage;

    private PageCache() {
        this.preload("/rms/res/icons/http/start.xml");
    }

    /**
     * Created on the first call; the constructor registers the start.xml key as a preloaded entry.
     */
    public static PageCache getInstance() {
        if (instance == null) {
            instance = new PageCache();
        }

        return instance;
    }

    public void preload(String url) {
        String normalizedKey = this.normalizeKey(url);
        // A key that already holds loaded data is left alone, while a key with only an empty
        // placeholder gets a fresh placeholder.
        if (!this.isLoaded(url)) {
            this.tabPages.put(normalizedKey, new ListItemModel());
        }
    }

    public void putPage(String url, UiNode page) {
        String normalizedKey = this.normalizeKey(url);
        if (this.tabPages.containsKey(normalizedKey)) {
            this.tabPages.put(normalizedKey, page);
        } else if (!this.pages.containsKey(normalizedKey)) {
            this.pages.put(normalizedKey, page);
        }

    }

    /**
     * The url argument is not used; only one start page is held.
     */
    public void setStartPage(String url, UiNode page) {
        this.startPage = page;
    }

    public void clearAll() {
        AppController.getInstance().clearAudioCache();
        this.pages.clear();
    }

    public boolean hasStartPage() {
        return this.startPage != null;
    }

    public UiNode getStartPage() {
        return this.startPage;
    }

    public boolean isLoaded(String url) {
        String normalizedKey = this.normalizeKey(url);
        // True only for preloaded keys whose node has data; ordinary pages never count as loaded
        // here.
        return this.tabPages.containsKey(normalizedKey) && ((UiNode)this.tabPages.get(normalizedKey)).data != null;
    }

    public UiNode getPage(String url) {
        String normalizedKey = this.normalizeKey(url);
        UiNode page = null;
        if (this.tabPages.containsKey(normalizedKey)) {
            page = (UiNode)this.tabPages.get(normalizedKey);
            if (page.data == null) {
                page = null;
            }
        } else if (this.pages.containsKey(normalizedKey)) {
            page = (UiNode)this.pages.get(normalizedKey);
        }

        return page;
    }

    public void removePage(String url) {
        String normalizedKey = this.normalizeKey(url);
        if (this.tabPages.containsKey(normalizedKey)) {
            this.tabPages.remove(normalizedKey);
            System.out.println("del tabpage." + normalizedKey);
        } else if (this.pages.containsKey(normalizedKey)) {
            this.pages.remove(normalizedKey);
            System.out.println("del page." + normalizedKey);
        }

        System.out.println("cleanKey." + normalizedKey);
    }

    // Drops the "&bhid" and "&zip" parameters and tags the key with the current list style.
    public String normalizeKey(String url) {
        if (url == null) {
            throw new IllegalArgumentException();
        } else {
            // Example: "p?id=3&bhid=7&zip=1" with listMode 2 becomes "p?id=3" and then "p?id=32";
            // a parameter found at index 0 is not cut, since the index must be above 0.
            String normalizedKey = url;
            int index = url.indexOf("&bhid");
            if (index > 0) {
                normalizedKey = url.substring(0, index);
            }

            index = normalizedKey.indexOf("&zip");
            if (index > 0) {
                normalizedKey = normalizedKey.substring(0, index);
            }

            normalizedKey = normalizedKey + AppConfig.listMode;
            return normalizedKey;
        }
    }
}
