/*
 * Checks the rules the local dictionary rests on: entry look-up and prefix search in each book,
 * the line prefixes a word page is built from, and the stored query-history record. The
 * application is started once and its licence terms are accepted before any case runs.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the look-up rests on: book choice and binary search, line prefixes, the history record. */
public class DictionaryRulesTest extends AppTestBase {

    @BeforeClass
    public static void start() throws Exception {
        agree();
    }

    @Test
    public void lookupFindsTheFirstAndLastEntryOfABookAndNothingElse() {
        DictionaryReader reader = new DictionaryReader();
        assertEquals("amplify", reader.lookupEntry("amplify", 0).word);
        assertEquals("appreciate", reader.lookupEntry("appreciate", 0).word);
        assertEquals("wild", reader.lookupEntry("wild", 0).word);
        assertEquals("边缘", reader.lookupEntry("边缘", 1).word);
        // A fresh reader is used here, so the miss is looked up without state left by the look-ups
        // above.
        assertNotEquals("applez", new DictionaryReader().lookupEntry("applez", 0).word);
        // search returns the first word with the prefix, and nextWord continues from that spot in
        // the same book.
        assertEquals("apple", reader.search("appl", 0));
        assertEquals("application", reader.nextWord());
    }

    @Test
    public void lookupWordReadsEachLinePrefix() {
        // The book index comes from the word's first character, and the mixed-case query still
        // yields the lower-case entry.
        PageState page = AppController.getInstance().lookupWord("Apple", GraphicsUtil.classifyFirstChar("Apple"));
        assertEquals("apple", page.word);
        assertTrue(page.phonetic.length() > 0);
        assertTrue(page.hasAudio);
        assertEquals("n.名词", page.definitions.elementAt(0));
        assertEquals("1", page.anchors.elementAt(0));
        assertEquals("0", page.anchors.elementAt(1));
        assertTrue(((String) page.forms.elementAt(0)).startsWith("I eat an apple"));
        // A word missing from its book gives null rather than an empty page.
        assertNull(AppController.getInstance().lookupWord("qzxv", 0));
        assertNull(AppController.getInstance().lookupWord("学生", 1));
        assertEquals("apple", AppController.getInstance().lookupWord("apple", 0).word);
    }

    private static String[] history() throws Exception {
        byte[] data = AppController.getInstance().get("/histroy/jbhistroy.txt");
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        // The record is an int count followed by that many UTF strings, newest first.
        String[] words = new String[in.readInt()];
        for (int i = 0; i < words.length; i++) {
            words[i] = in.readUTF();
        }
        return words;
    }

    @Test
    public void historyKeepsTheLastTenNewestFirstWithoutDuplicates() throws Exception {
        String[] old = {"w9", "w8", "w7", "w6", "w5", "w4", "w3", "w2", "w1", "w0"};
        // Saving w10 into a full list of ten puts it first and drops the oldest, w0, so w1 becomes
        // the tenth.
        new SaveHistoryTask(old, "w10", 10, 10).execute();
        String[] h = history();
        assertEquals(10, h.length);
        assertEquals("w10", h[0]);
        assertEquals("w1", h[9]);
        // w5 is already in the list, so it is not added again and w10 stays first.
        new SaveHistoryTask(h, "w5", 10, 10).execute();
        assertEquals("w10", history()[0]);
    }
}
