package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.Test;

/** Menu, keys, settings, themes, home page from the service, dialogs (jobs 2, 7, 9). */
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
        if (m >= 0) {
            key(-5);
        }
    }

    private static void choose(int settingsItem, String choice, String button) throws Exception {
        menu(1, settingsItem);
        assertTrue(waitFor(() -> display() instanceof Form));
        ChoiceGroup g = (ChoiceGroup) ((Form) display()).get(0);
        for (int i = 0; i < g.size(); i++) {
            if (g.getString(i).equals(choice)) {
                g.setSelectedIndex(i, true);
            }
        }
        command(button);
        assertSame(App.getInstance(), display());
        Thread.sleep(500);
    }

    @Test
    public void settingsFormsSaveTheirChoice() throws Exception {
        choose(0, "CMWAP", "确定");
        choose(1, "否", "确定");
        choose(2, "完整版", "确定");
        choose(2, "简明版", "返回");
        AppConfig.currentState = 0;
        AppConfig.columnCount = 5;
        AppConfig.loadMode = 5;
        new RecordStoreCache().load();
        assertEquals(1, AppConfig.currentState);
        assertEquals(0, AppConfig.columnCount);
        assertEquals(AppConfig.requestType, AppConfig.loadMode);
        assertTrue(PageCache.getInstance().getPage("/rms/res/icons/http/start_classic.xml") != null);
        menu(1, 3);
        assertTrue(waitFor(() -> "清空成功".equals(dialog())));
        assertNull(PageCache.getInstance().getPage("/rms/res/icons/http/start_classic.xml"));
    }

    @Test
    public void themeSwitchAndServiceHomePage() throws Exception {
        menu(2, 1);
        assertTrue(waitFor(() -> MainCanvas.backgroundColor == 0x2a3342 && "start".equals(page())));
        AppConfig.listMode = 1;
        new RecordStoreCache().load();
        assertEquals(2, AppConfig.listMode);

        EventBus.getInstance().post(new LinkCommand(1, "&mod=home&act=set&theme=2&zip=1"));
        assertTrue(waitFor(() -> text().contains("已设为首页")));
        assertTrue(waitFor(() -> AppController.getInstance().contains("/start/jbstart_night.xml")));
        ContentManager.getInstance().showStartPage();
        assertTrue(waitFor(() -> text().contains("这是服务发送的首页")));

        StartPageBuilder.writeDefaultThemes();
        EventBus.getInstance().post(EventFactory.createEvent(46, "1"));
        assertTrue(waitFor(() -> MainCanvas.backgroundColor == 0xffffff && text().contains("精彩推荐")));
    }

    @Test
    public void dialogsHelpAndKeys() throws Exception {
        home();
        key('*');
        assertEquals(AppConfig.pendingUrl, dialog());
        key(-7);
        assertNull(dialog());
        menu(3, 5);
        assertTrue(waitFor(() -> dialog() != null && dialog().contains("版本")));
        key(-7);
        menu(3, 2);
        assertTrue(waitFor(() -> "help".equals(page())));
        key(-1);
        assertSame(ElementFactory.pageRoot, App.getInstance().getCurrentPart());
        key(-4);
        assertTrue(waitFor(() -> "helpbind".equals(page())));
        assertSame(ElementFactory.contentRoot, App.getInstance().getCurrentPart());
        key(-7);
        assertTrue(waitFor(() -> "start".equals(page())));
        key('3');
        assertTrue(waitFor(() -> "scene".equals(page())));
        home();
        key('1');
        assertTrue(waitFor(() -> "fav".equals(page())));
    }
}
