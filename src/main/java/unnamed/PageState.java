/*
 * Holds the parsed data for one word. It keeps parallel key and value lists, plus vectors of
 * forms, names, texts, definitions and anchors, and a phonetic string. reset clears all of it so
 * the object can be reused for a new word.
 */
package unnamed;

import java.util.Vector;

/**
 * 页面数据
 */
public class PageState  {
    public String word;
    private Vector keys, values;
    public boolean hasAudio=false;
    public Vector forms;
    public Vector names;
    public Vector texts;
    public Vector definitions;
    public Vector anchors;
    public String phonetic;
    public PageState() {
        keys = new Vector(2);
        values = new Vector(2);
        forms = new Vector(10);
        names = new Vector(30);
        texts = new Vector(30);
        anchors = new Vector(10);
        definitions = new Vector(10);
    }
    /**
     * Empties the vectors rather than replacing them, so the same object is reused; hasAudio keeps
     * its value.
     */
    public void reset(String word) {
        this.word = word;
        keys.removeAllElements();
        values.removeAllElements();
        forms.removeAllElements();
        names.removeAllElements();
        texts.removeAllElements();
        definitions.removeAllElements();
        anchors.removeAllElements();
        phonetic = "";
    }
    public String getValue(int i) {
        return values.elementAt(i).toString();
    }
    /**
     * Returns the new size, which is the entry's index plus one: the first entry returns 1 and is
     * read back with getValue(0).
     */
    public int addEntry(String key, String value) {
        keys.addElement(key);
        values.addElement(value);
        return values.size();
    }
}
