/*
 * Walks one app session in order: agreeing shows the start page and saves an id, the clock and the
 * menu respond, and then pause, resume, exit and destroyApp are checked for what they leave in the
 * record store.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * Name order runs the agree test first, and the second test relies on the start page it leaves.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest extends AppTestBase {

    @Test
    public void agreeingShowsTheStartPageWhoseMenuOpensAndCloses() throws Exception {
        assertFalse(display() instanceof App);
        agree();
        assertSame(App.getInstance(), display());
        assertEquals("start", page());
        assertEquals(3, ElementFactory.pageRoot.getItemCount());
        assertEquals("查词翻译", ((ListMenuItem) ElementFactory.pageRoot.items.elementAt(0)).label);
        assertTrue(parts().elementAt(0) instanceof PronounceItem);
        assertTrue(text().contains("生词本"));
        // The id saved on agreeing starts with 62-, and a reload restores it after it is cleared.
        String id = AppConfig.pendingUrl;
        assertTrue(id.startsWith("62-"));
        AppConfig.pendingUrl = "";
        new RecordStoreCache().load();
        assertEquals("the next start skips the terms", id, AppConfig.pendingUrl);

        // Sets a value that only a clock refresh replaces with a real HH:MM time.
        AppConfig.clockText = "99:99";
        idle();
        assertTrue("the engine refreshes the bottom bar's clock", waitFor(() -> AppConfig.clockText.matches("\\d\\d:\\d\\d") && !"99:99".equals(AppConfig.clockText)));

        Layout menu = (Layout) App.currentNode.menu;
        key(-6);
        assertTrue(menu.isOpen());
        key(-7);
        assertFalse(menu.isOpen());
    }

    @Test
    public void pausingKeepsTheScreenExitEndsTheMidletDestroySavesTheConfig() throws Exception {
        // Reloading after setting 1 still finds 2, so the pause and resume must have saved
        // listMode.
        AppConfig.listMode = 2;
        MIDletBridge.getMIDletAccess().pauseApp();
        assertEquals(0, App.getInstance().savedState);
        MIDletBridge.getMIDletAccess().startApp();
        assertEquals("start", page());
        Thread.sleep(500);
        AppConfig.listMode = 1;
        new RecordStoreCache().load();
        assertEquals(2, AppConfig.listMode);
        Object app = midlet();
        key(-6);
        key(-1);
        key(-5);
        assertTrue(waitFor(() -> MIDletBridge.getCurrentMIDlet() != app));
        // destroyApp on the ended MIDlet still saves the config, which the reload reads back as 3.
        AppConfig.listMode = 3;
        ((ui.XDict) app).destroyApp(true);
        AppConfig.listMode = 1;
        new RecordStoreCache().load();
        assertEquals(3, AppConfig.listMode);
    }
}
