/*
 * Checks three layers without the screens: how EventFactory maps event numbers and items to task
 * classes, how RecordStoreCache appends, replaces and removes as seen by a fresh instance, and the
 * DataWriter/DataReader format behind the saved AppConfig.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** Event numbers, the record store layer and its data format. */
public class RulesTest extends AppTestBase {

    @Test
    public void eventNumbersMakeTheirTasks() throws Exception {
        // Each row pairs an event number with its expected task class; -1 and 999 both expect
        // EmptyPanel, so these numbers give a panel and not null or an exception.
        Object[][] table = {{1, LinkCommand.class}, {3, DeferredLoader.class}, {12, WordListScreen.class}, {16, VocabularyCommand.class},
            {21, LinkCommand.class}, {23, LinkCommand.class}, {30, KeyAction.class}, {35, KeyAction.class}, {37, TranslateQueryForm.class},
            {39, ActionRequest.class}, {41, OptionScreenAction.class}, {45, HistoryClearAction.class}, {46, ModeSwitchTask.class},
            {47, ClearCacheCommand.class}, {48, ClearFavoritesTask.class}, {50, ScrollAction.class},
            {-1, EmptyPanel.class}, {999, EmptyPanel.class}};
        for (int i = 0; i < table.length; i++) {
            assertSame("event " + table[i][0], table[i][1], EventFactory.createEvent(((Integer) table[i][0]).intValue(), "2").getClass());
        }
        // The LinkCommand keeps the event number it was built from in type.
        assertEquals(23, ((LinkCommand) EventFactory.createEvent(23, "u")).type);

        InputItem link = new InputItem("t");
        link.index = 1;
        link.setWord("&mod=x");
        // Event -5 builds the task from the item: an InputItem with index 1, the number event 1
        // maps to LinkCommand, becomes a LinkCommand whose url is the item's word.
        assertEquals("&mod=x", ((LinkCommand) EventFactory.createEvent(-5, link)).url);
        assertSame(EmptyPanel.class, EventFactory.createEvent(-2, link).getClass());
        java.util.Hashtable attrs = new java.util.Hashtable();
        attrs.put("eventtype", "9");
        attrs.put("type", "1");
        attrs.put("diatype", "0");
        // A dialog-style text part keeps style type 1, and its -5 event becomes an ActionRequest
        // whose style equals the diatype attribute given here.
        Part dialogLink = ElementFactory.createText("关于收藏", attrs);
        assertEquals("a dialog link keeps its own look", 1, dialogLink.style.type);
        assertEquals(0, ((ActionRequest) EventFactory.createEvent(-5, dialogLink)).style);
        PronounceItem add = new PronounceItem("/res/icons/add.png");
        add.index = 8;
        add.setLabel("apple");
        // A PronounceItem with index 8 and a word label gives the same class as event 16.
        assertSame(VocabularyCommand.class, EventFactory.createEvent(-5, add).getClass());
    }

    @Test
    public void recordStoreKeepsItsIndexAcrossAReopen() throws Exception {
        RecordStoreCache store = new RecordStoreCache();
        // Two puts to one path append, so the reopened store reads abcd; writeFile with true
        // replaces, leaving only y.
        store.put("/t/a.txt", "ab".getBytes());
        store.put("/t/a.txt", "cd".getBytes());
        store.writeFile("/t/b.txt", "x".getBytes(), true);
        store.writeFile("/t/b.txt", "y".getBytes(), true);
        // A new instance sees both files, so writes reach the record store and don't only stay in
        // the first object.
        RecordStoreCache reopened = new RecordStoreCache();
        assertEquals("abcd", new String(reopened.get("/t/a.txt")));
        assertEquals("y", new String(reopened.get("/t/b.txt")));
        reopened.remove("/t/a.txt");
        // Each check opens a fresh instance, which proves that the removal persists and that b.txt
        // is untouched.
        assertFalse(new RecordStoreCache().contains("/t/a.txt"));
        assertNull(new RecordStoreCache().get("/t/a.txt"));
        assertTrue(new RecordStoreCache().contains("/t/b.txt"));
    }

    @Test
    public void configRoundTripsAndADamagedRecordFails() throws Exception {
        // Round-trips an int, a non-ASCII string, a negative byte and a long above 32 bits.
        DataWriter out = new DataWriter();
        out.writeInt(7);
        out.writeString("中文");
        out.writeByte((byte) -1);
        out.writeLong(1L << 40);
        DataReader in = new DataReader(out.toByteArray());
        assertEquals(7, in.readInt());
        assertEquals("中文", in.readUtf());
        assertEquals(-1, in.readByte());
        assertEquals(1L << 40, in.readLong());

        // Saves one set of values and clears them in memory, so the reload proves they come from
        // the store.
        AppConfig.listMode = 3;
        AppConfig.pendingUrl = "62-x";
        RecordStoreCache store = new RecordStoreCache();
        store.save();
        AppConfig.listMode = 1;
        AppConfig.pendingUrl = "";
        new RecordStoreCache().load();
        assertEquals(3, AppConfig.listMode);
        assertEquals("62-x", AppConfig.pendingUrl);
        // Replaces the saved config with two zero bytes, which load must reject with AppException.
        store.writeFile(AppConfig.configPath, new byte[]{0, 0}, true);
        try {
            new RecordStoreCache().load();
            fail();
        } catch (AppException e) {
            // XDict.startApp drops such a record
        }
    }
}
