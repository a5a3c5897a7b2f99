/*
 * Walks the menu, settings forms, themes, title bars and shortcut keys of the running app. Menus
 * are driven from the start page by key presses, and settings are read back by reloading them from
 * the record store after setting other values in memory. Title bars of tabs or list items are
 * built as service pages and shown through the app's own page loading.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.Test;

/** Menu, keys, settings, themes, home page from the service, dialogs. */
public class MenuSettingsTest extends AppTestBase {

    @BeforeClass
    public static void start() throws Exception {
        agree();
    }

    /** Opens the menu, goes down to the n-th item and chooses it, then the m-th item of its sub-menu (when m >= 0). */
    private static void menu(int n, int m) throws Exception {
        home();
        key(-6);
        for (int i = 0; i < n; i++) {
            key(-2);
        }
        key(-5);
        for (int i = 0; i < m; i++) {
            key(-2);
        }
        // With m below zero the walk stops after choosing the n-th item, leaving its sub-menu
        // open.
        if (m >= 0) {
            key(-5);
        }
    }

    private static void choose(int settingsItem, String choice, String button) throws Exception {
        menu(1, settingsItem);
        assertTrue(waitFor(() -> display() instanceof Form));
        // The setting's choices are the form's first item, selected here by label before the
        // command runs.
        ChoiceGroup g = (ChoiceGroup) ((Form) display()).get(0);
        for (int i = 0; i < g.size(); i++) {
            if (g.getString(i).equals(choice)) {
                g.setSelectedIndex(i, true);
            }
        }
        command(button);
        // Both commands leave the form and return to the main canvas.
        assertSame(App.getInstance(), display());
        Thread.sleep(500);
    }

    /** A page whose title bar holds n tabs (showtype 1) or list items (0), each opening the service's page of the word prefix + i. */
    private static String bar(String id, String index, int showtype, int n, String prefix) {
        // index is either empty or an attribute with its leading space, so it can be left out.
        StringBuffer page = new StringBuffer("<page title=\"" + id + "\" id=\"" + id + "\"" + index + " fullscreen=\"true\" level=\"2\">");
        for (int i = 0; i < n; i++) {
            // Each bar item opens the service's short page for its own word; the ampersands are
            // escaped because they sit inside an XML attribute.
            page.append("<table name=\"" + prefix + i + "\" showtype=\"" + showtype + "\" eventtype=\"1\" linkurl=\"&amp;mod=bwordrd&amp;act=simple&amp;word="
                + prefix + i + "&amp;zip=1\"/>");
        }
        return page.append("</page>").toString();
    }

    private static void touchFirstOfBar(String word) throws Exception {
        ListMenu bar = ElementFactory.pageRoot;
        // Painting the bar first records the hit boxes that the tap below aims at.
        drawn(bar);
        tap(((int[]) field(bar, "hitX"))[0] + 3, ((int[]) field(bar, "hitY"))[0] + 3);
        // The opened page names the word in quotes.
        assertTrue(word, waitFor(() -> text().contains("“" + word + "”")));
    }

    @Test
    public void touchedTabsAndListItemsOpenTheirPages() throws Exception {
        show("/t/two", bar("two", "", 1, 2, "s"));
        show("/t/four", bar("four", " index=\"3\"", 1, 4, "t"));
        touchFirstOfBar("t1");
        // Touching a tab left the page, so it is shown again before the next step.
        show("/t/four", bar("four", " index=\"3\"", 1, 4, "t"));
        EventBus.getInstance().post(new LinkCommand(1, "/t/two"));
        assertTrue(waitFor(() -> "two".equals(page())));
        touchFirstOfBar("s0");

        show("/t/list", bar("list", " index=\"11\"", 0, 12, "w"));
        assertTrue("a list menu scrolled past its tenth item draws", drawn(ElementFactory.pageRoot)[2] > 0);
        // With 12 items and index 11 the list is scrolled to its end, so its first row is item 12
        // minus the page size: w7 for a page of five.
        touchFirstOfBar("w" + (12 - ((Integer) field(ElementFactory.pageRoot, "pageSize")).intValue()));
        show("/t/list", bar("list", " index=\"11\"", 0, 12, "w"));
        show("/t/three", bar("three", "", 0, 3, "v"));
        touchFirstOfBar("v0");
    }

    @Test
    public void settingsFormsSaveTheirChoice() throws Exception {
        choose(0, "CMWAP", "确定");
        choose(1, "否", "确定");
        choose(2, "完整版", "确定");
        // 简明版 is picked but dismissed with 返回, so the saved mode stays full.
        choose(2, "简明版", "返回");
        // Fields are set to other values before reloading, so the asserted values can only come
        // from what the forms stored.
        AppConfig.currentState = 0;
        AppConfig.autoConnect = 5;
        AppConfig.queryMode = 5;
        new RecordStoreCache().load();
        assertEquals(1, AppConfig.currentState);
        assertEquals(0, AppConfig.autoConnect);
        assertEquals(AppConfig.fullQueryMode, AppConfig.queryMode);
        assertTrue(PageCache.getInstance().getPage("/rms/res/icons/http/start_classic.xml") != null);
        // The fourth settings item clears the cache, removing the stored start page.
        menu(1, 3);
        assertTrue(waitFor(() -> "清空成功".equals(dialog())));
        assertNull(PageCache.getInstance().getPage("/rms/res/icons/http/start_classic.xml"));
    }

    @Test
    public void themeSwitchAndServiceHomePage() throws Exception {
        menu(2, 1);
        // The night theme changes the canvas background and returns to the start page.
        assertTrue(waitFor(() -> MainCanvas.backgroundColor == 0x2a3342 && "start".equals(page())));
        AppConfig.listMode = 1;
        // listMode is reset in memory, and reloading brings back the stored 2.
        new RecordStoreCache().load();
        assertEquals(2, AppConfig.listMode);

        // Setting the service home page with theme 2 stores the night start page, which
        // showStartPage then shows.
        EventBus.getInstance().post(new LinkCommand(1, "&mod=home&act=set&theme=2&zip=1"));
        assertTrue(waitFor(() -> text().contains("已设为首页")));
        assertTrue(waitFor(() -> AppController.getInstance().contains("/start/jbstart_night.xml")));
        ContentManager.getInstance().showStartPage();
        assertTrue(waitFor(() -> text().contains("这是服务发送的首页")));

        StartPageBuilder.resetHomePages();
        EventBus.getInstance().post(EventFactory.createEvent(46, "1"));
        // After resetting the home pages the event brings back the built-in start page on a white
        // background.
        assertTrue(waitFor(() -> MainCanvas.backgroundColor == 0xffffff && text().contains("精彩推荐")));
    }

    @Test
    public void dialogsHelpAndKeys() throws Exception {
        home();
        key('*');
        // The '*' key shows pendingUrl in a dialog, and the right soft key closes it.
        assertEquals(AppConfig.pendingUrl, dialog());
        key(-7);
        assertNull(dialog());
        menu(3, 5);
        assertTrue(waitFor(() -> dialog() != null && dialog().contains("版本")));
        key(-7);
        menu(3, 2);
        assertTrue(waitFor(() -> "help".equals(page())));
        // Up moves the focus to the title bar, and right opens the next tab while the focus
        // returns to the content.
        key(-1);
        assertSame(ElementFactory.pageRoot, App.getInstance().getCurrentPart());
        key(-4);
        assertTrue(waitFor(() -> "helpbind".equals(page())));
        assertSame(ElementFactory.contentRoot, App.getInstance().getCurrentPart());
        key(-7);
        assertTrue(waitFor(() -> "start".equals(page())));
        // Digit keys on the start page are shortcuts: 3 opens the scene page and 1 the favourites.
        key('3');
        assertTrue(waitFor(() -> "scene".equals(page())));
        home();
        key('1');
        assertTrue(waitFor(() -> "fav".equals(page())));
    }
}
