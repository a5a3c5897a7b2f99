package unnamed;

import java.util.Vector;

/**
 * 页面数据
 */
public class PageState  {
    public String pageUrl;
    private Vector keys, values;
    public boolean loaded=false;
    public Vector forms;
    public Vector names;
    public Vector texts;
    public Vector images;
    public Vector anchors;
    public String baseUrl;
    public PageState() {
        keys = new Vector(2);
        values = new Vector(2);
        forms = new Vector(10);
        names = new Vector(30);
        texts = new Vector(30);
        anchors = new Vector(10);
        images = new Vector(10);
    }
    public void reset(String url) {
        pageUrl = url;
        keys.removeAllElements();
        values.removeAllElements();
        forms.removeAllElements();
        names.removeAllElements();
        texts.removeAllElements();
        images.removeAllElements();
        anchors.removeAllElements();
        baseUrl = "";
    }
    public String getValue(int i) {
        return values.elementAt(i).toString();
    }
    public int addEntry(String key, String value) {
        keys.addElement(key);
        values.addElement(value);
        return values.size();
    }
}
