/*
 * Drives the word book through the screens and ContentManager: words are added from a definition
 * page's add icon, listed, opened, deleted and cleared, and further tests cover the 50-word cap,
 * blank and missing words, escaping in the list page XML and the layout of /wordlist/wordlist.txt.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** The word book: add, list, open, delete, clear, and what the record store keeps. */
public class WordBookTest extends AppTestBase {

    /**
     * Runs once for the class: agrees to the terms and sets autoConnect to 0 before any lookup.
     */
    @BeforeClass
    public static void start() throws Exception {
        agree();
        AppConfig.autoConnect = 0;
    }

    private static void addFromDefinitionPage(String word) throws Exception {
        home();
        ContentManager.getInstance().lookupWord(word);
        waitFor(() -> text().startsWith(word + "\n"));
        // Presses key -2 at most 20 times until focus reaches the PronounceItem with index 8, the
        // item RulesTest maps to a VocabularyCommand.
        for (int i = 0; i < 20 && !(focused() instanceof PronounceItem && focused().index == 8); i++) {
            key(-2);
        }
        clearDialogs();
        key(-5);
        assertTrue(waitFor(() -> "已加入生词本，您可从菜单－生词本中查看".equals(dialog())));
    }

    private static String[] words() {
        KeyValue[] kv = ContentManager.getInstance().loadWords();
        // A null result from loadWords counts as an empty book.
        String[] w = new String[kv == null ? 0 : kv.length];
        for (int i = 0; i < w.length; i++) {
            w[i] = kv[i].key;
        }
        return w;
    }

    @Test
    public void wordsAreAddedListedOpenedDeletedAndCleared() throws Exception {
        addFromDefinitionPage("apple");
        addFromDefinitionPage("book");
        // Adding apple again leaves two entries, with apple still ahead of book.
        addFromDefinitionPage("apple");
        assertArrayEquals(new String[]{"apple", "book"}, words());
        assertTrue(ContentManager.getInstance().loadWords()[1].value.contains("书"));

        home();
        focus(InputItem.class, "生词本");
        key(-5);
        assertTrue(waitFor(() -> "wordlist".equals(page())));
        // The list page shows the newest word first, the reverse of the stored order.
        assertTrue(text(), text().contains("生词本\nbook\napple\n"));

        focus(WordItem.class, null);
        key(-4);
        key(-5);
        assertEquals("确认删除该单词？", dialog());
        key(-6);
        assertTrue(waitFor(() -> words().length == 1));
        // The stored file starts with the word count and then holds the remaining word in writeUTF
        // form.
        java.io.DataInputStream kept = new java.io.DataInputStream(new java.io.ByteArrayInputStream(new RecordStoreCache().get("/wordlist/wordlist.txt")));
        assertEquals(1, kept.readInt());
        assertEquals("apple", kept.readUTF());
        // Focus stays on a list item after the delete, and opening it shows apple's definition.
        assertTrue(focused() instanceof WordItem);
        key(-5);
        assertTrue(waitFor(() -> text().startsWith("apple\n[英]")));

        EventBus.getInstance().post(new WordListScreen());
        waitFor(() -> "wordlist".equals(page()));
        key(-6);
        key(-5);
        assertEquals("确认清空生词本？", dialog());
        key(-6);
        // Confirming the clear goes back to the start page, and a later visit only brings up the
        // empty-book dialog.
        assertTrue(waitFor(() -> "start".equals(page())));
        assertEquals(0, words().length);
        clearDialogs();
        EventBus.getInstance().post(new WordListScreen());
        assertTrue(waitFor(() -> "您还没有添加过生词".equals(dialog())));
    }

    @Test
    public void bookRulesBlankWordsCapAndMissingWords() throws Exception {
        clearDialogs();
        ContentManager.getInstance().clearWords();
        for (int i = 0; i < 52; i++) {
            KeyValue kv = new KeyValue();
            kv.key = "w" + i;
            kv.value = "v";
            ContentManager.getInstance().addWord(kv);
        }
        // The book holds 50 words and drops the oldest first, so after 52 adds it starts at w2.
        assertEquals(50, words().length);
        assertEquals("w2", words()[0]);
        KeyValue blank = new KeyValue();
        blank.key = "  ";
        clearDialogs();
        ContentManager.getInstance().addWord(blank);
        assertEquals("添加生词失败", dialog());
        assertEquals(50, words().length);
        clearDialogs();
        assertNull(ContentManager.getInstance().deleteWord("nothere"));
        assertEquals("没有你要删除的单词", dialog());
        ContentManager.getInstance().clearWords();
    }

    @Test
    public void wordListPageEscapesWords() throws Exception {
        KeyValue kv = new KeyValue();
        kv.key = "a&b<c\"d";
        kv.value = "x";
        String xml = new String(new WordListScreen().buildPageXml(new KeyValue[]{kv}), "UTF-8");
        assertTrue(xml.contains("word=\"a&amp;b&lt;c&quot;d\""));
        PageParser.parse(new java.io.ByteArrayInputStream(xml.getBytes("UTF-8")));
        Part part = (Part) ((UiNode) PageParser.pages.elementAt(0)).data;
        // Walks back from the page's data part to the word item, whose headword must be the
        // unescaped original.
        while (!(part instanceof WordItem)) {
            part = part.prevPart;
        }
        assertEquals("a&b<c\"d", field(part, "headword"));
    }
}
