package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.xmlpull.v1.XmlPullParserException;

import stubs.DictService;

/** Online definition pages, scene conversations, favourites, audio and images through the service stand-in. */
public class OnlineTest extends AppTestBase {

    @BeforeClass
    public static void start() throws Exception {
        agree();
        AppConfig.autoConnect = 0;
    }

    /**
     * Counts the received requests whose URL contains the fragment, so a cached page adds nothing.
     */
    private static int requestsFor(String part) {
        int n = 0;
        for (int i = 0; i < DictService.requests().size(); i++) {
            n += DictService.requests().get(i).indexOf(part) >= 0 ? 1 : 0;
        }
        return n;
    }

    /**
     * Unlike the form cases, this only posts the link, and each caller waits for its own result.
     */
    private static void open(String url) throws Exception {
        idle();
        clearDialogs();
        EventBus.getInstance().post(new LinkCommand(1, url));
    }

    @Test
    public void onlineDefinitionFollowsTheSearchModeAndComesFromTheCacheTheSecondTime() throws Exception {
        AppConfig.queryMode = AppConfig.conciseQueryMode;
        ContentManager.getInstance().lookupWord("apple");
        assertTrue(waitFor(() -> text().contains("本地释义") || text().startsWith("apple\n[英]")));
        focus(InputItem.class, "联网释义");
        key(-5);
        assertTrue(waitFor(() -> "word".equals(page())));
        // In concise mode the online link asks for act=simple, so the full page's examples are
        // missing.
        assertEquals(1, requestsFor("act=simple&word=apple&zip=1"));
        assertFalse(text().contains("An apple a day"));

        AppConfig.queryMode = AppConfig.fullQueryMode;
        open("&mod=bwordrd&act=search&word=apple");
        assertTrue(waitFor(() -> text().contains("例") || text().length() > 200));
        String full = text();
        // A full search carries the uid and is fetched once.
        assertTrue(full, requestsFor("act=search&word=apple&uid") == 1);
        assertTrue(full.split("\n").length > 8);

        home();
        open("&mod=bwordrd&act=search&word=apple");
        // The second open comes from the cache: same text and still one request.
        waitFor(() -> "word".equals(page()));
        assertEquals(full, text());
        assertEquals(1, requestsFor("act=search&word=apple&uid"));
    }

    @Test
    public void sceneConversationTreeOpensAndCloses() throws Exception {
        home();
        // Up to the title bar and right to the next tab opens the scene page.
        key(-1);
        key(-4);
        assertTrue(waitFor(() -> "scene".equals(page())));
        FolderItem topic = (FolderItem) focus(FolderItem.class, null);
        int shown = shown();
        key(-5);
        assertTrue(topic.isOpen());
        assertTrue(shown() > shown);
        // Select opens the topic, showing its children, and a second select hides them again, so
        // the count returns to its earlier value.
        key(-5);
        assertEquals(shown, shown());
    }

    private static int shown() {
        int n = 0;
        for (int i = 0; i < parts().size(); i++) {
            n += ((Part) parts().elementAt(i)).isShown() ? 1 : 0;
        }
        return n;
    }

    @Test
    public void favouritesAreAddedDeletedAndCleared() throws Exception {
        String uid = AppConfig.pendingUrl;
        open("&mod=bwordrd&act=simple&word=book&zip=1");
        waitFor(() -> "word".equals(page()));
        focus(InputItem.class, "加入收藏");
        key(-5);
        assertTrue(waitFor(() -> DictService.favourites(uid).contains("book")));
        open("&mod=fav&act=add&word=water");
        waitFor(() -> DictService.favourites(uid).contains("water"));

        open("&mod=fav&act=list&zip=1");
        assertTrue(waitFor(() -> "fav".equals(page()) && text().contains("book")));
        HistoryItemBar book = (HistoryItemBar) focus(HistoryItemBar.class, null);
        // A 1x1 image is enough here, as only the font left on the Graphics is checked.
        Graphics g = Image.createImage(1, 1).getGraphics();
        book.paintContent(g);
        assertSame("the word is drawn in the font its highlight is measured with", AppConfig.smallFont, g.getFont());
        // Right on the row, then select, asks to delete that favourite.
        key(-4);
        key(-5);
        assertEquals("确认删除该收藏？", dialog());
        key(-6);
        assertTrue(waitFor(() -> DictService.favourites(uid).size() == 1));
        // The row after the deleted one moves up to its anchor.
        assertTrue("the next row takes the deleted row's place", waitFor(() -> book.prevPart.anchor == book.anchor));

        open("&mod=fav&act=list&zip=1");
        assertTrue(waitFor(() -> "fav".equals(page()) && text().contains("water")));
        // Left soft key opens the menu; up wraps to its last item, which clears all favourites.
        key(-6);
        key(-1);
        key(-5);
        assertTrue(waitFor(() -> "确认清空收藏？".equals(dialog())));
        key(-6);
        assertTrue(waitFor(() -> DictService.favourites(uid).isEmpty()));
    }

    @Test
    public void failedRequestShowsTheErrorDialogAndRetrySucceeds() throws Exception {
        service.stop();
        open("&mod=bwordrd&act=simple&word=water&zip=1");
        assertTrue(waitFor(() -> dialog() != null && dialog().startsWith("服务器数据连接错误")));
        service = DictService.start(Integer.getInteger("http.proxyPort").intValue());
        key(-6);
        assertTrue(waitFor(() -> "word".equals(page()) && text().startsWith("water\n")));
    }

    @Test
    public void aNewerBlockingRequestKeepsItsOwnStreamAndThread() throws Exception {
        idle();
        NetworkManager net = NetworkManager.getInstance();
        CountDownLatch inFirst = new CountDownLatch(1), goFirst = new CountDownLatch(1), inSecond = new CountDownLatch(1),
            goSecond = new CountDownLatch(1);
        // Starts at -2 so a handler that never reads is told apart from one that reads end of
        // stream, -1.
        int[] read = {-2};
        // The first handler blocks until released, keeping its request open while the second
        // starts.
        net.requestBlocking(e -> { inFirst.countDown(); goFirst.await(); }, "&mod=bwordrd&act=simple&word=apple&zip=1");
        inFirst.await();
        Thread first = (Thread) field(net, "blockingThread");
        net.requestBlocking(e -> { inSecond.countDown(); goSecond.await(); read[0] = e.stream.read(); }, "&mod=bwordrd&act=simple&word=book&zip=1");
        inSecond.await();
        Thread second = (Thread) field(net, "blockingThread");
        goFirst.countDown();
        first.join();
        // The first request ending must not clear the thread field that now belongs to the second.
        assertSame(second, field(net, "blockingThread"));
        goSecond.countDown();
        second.join();
        // The second handler still reads from its own stream, whose first byte is '<'.
        assertEquals('<', read[0]);
    }

    @Test
    public void theLoadingPromptIsCancelled() throws Exception {
        App.getInstance().startProgress();
        assertNotNull(MainCanvas.prompt);
        // The right soft key cancels the loading prompt and clears it.
        MainCanvas.prompt.handleKey(-7);
        assertNull(MainCanvas.prompt);
    }

    @Test
    public void audioAndImagesAreFetched() throws Exception {
        open("&mod=bwordrd&act=search&word=good&zip=1");
        waitFor(() -> text().startsWith("good\n"));
        // At most 20 steps down, stopping at the pronounce part with index 3.
        for (int i = 0; i < 20 && !(focused() instanceof PronounceItem && focused().index == 3); i++) {
            key(-2);
        }
        PronounceItem audio = (PronounceItem) focused();
        key(-5);
        assertTrue(waitFor(() -> AppController.getInstance().getAudio(audio.getValue()).audioStream != null));
        byte[] amr = (byte[]) field(AppController.getInstance().getAudio(audio.getValue()), "audioData");
        // The fetched audio starts with the six-byte AMR file header.
        assertEquals("#!AMR\n", new String(amr, 0, 6, "ISO-8859-1"));

        open("&mod=more&act=index&zip=1");
        waitFor(() -> "more".equals(page()));
        assertTrue(waitFor(() -> requestsFor(".png") > 0));
        assertTrue(waitFor(() -> {
            for (int i = 0; i < parts().size(); i++) {
                // Waits until a fetched image has replaced an option icon, seen from its 40 pixel
                // width.
                if (parts().elementAt(i) instanceof OptionItem && ((OptionItem) parts().elementAt(i)).icon.getWidth() == 40) {
                    return true;
                }
            }
            return false;
        }));
        Hashtable attrs = new Hashtable();
        attrs.put("title", "情景会话");
        attrs.put("src", "http://img.dict.example/tools.png");
        ContentItem entry = (ContentItem) ElementFactory.createPage("常用场景", attrs);
        entry.computeHeight();
        // The title is wrapped into lines of its own, with the whole title on the first one.
        assertEquals("an entry with a 40 px icon wraps its own title", "情景会话", ((Vector) field(entry, "titleLines")).elementAt(0));
        attrs.remove("src");
        entry = (ContentItem) ElementFactory.createPage("常用场景", attrs);
        entry.computeHeight();
        entry.highlighted = true;
        assertTrue("an entry without an icon is laid out and drawn", drawn(entry)[2] > 0);
    }

    @Test
    public void pageRulesParseUrlAndCacheKey() throws Exception {
        try {
            // A page element carrying only an id is refused, and the parser error names the page
            // element.
            PageParser.parse(new ByteArrayInputStream("<page id=\"x\"></page>".getBytes("UTF-8")));
            fail();
        } catch (XmlPullParserException e) {
            assertTrue(e.getMessage().contains("page"));
        }
        ContentManager.getInstance().enqueueMessage("&mod=fav&act=list&word=a&backurl=b");
        assertTrue(waitFor(() -> requestsFor("backurl=b") == 1));
        String sent = DictService.requests().get(DictService.requests().size() - 1);
        // The checksum is hash32 of mod, act and word run together, "fav" + "list" + "a" =
        // "favlista", followed by pendingUrl, pendingTitle and the salt.
        String expected = Hash.hash32("favlista" + AppConfig.pendingUrl + AppConfig.pendingTitle + "CHECKSUM_SALT");
        assertTrue(sent, sent.contains("&cks=" + expected + "&idx="));
        // The cache key drops the zip and bhid parameters and appends listMode, so with listMode 2
        // the key is "p?id=32".
        assertEquals("p?id=3" + AppConfig.listMode, PageCache.getInstance().normalizeKey("p?id=3&zip=1&bhid=9"));
    }
}
