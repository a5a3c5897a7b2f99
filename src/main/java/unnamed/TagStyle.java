/*
 * Holds how a part looks and reads it from a tag's attribute table; any attribute that is missing
 * or fails to parse leaves its default.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Font;

/**
 * How a part looks: drawing type and mode, colours, anchor, line break and whether it takes the focus.
 */
public class TagStyle {
    public String tagId = "";
    public byte type = 0;
    public int mode = 0;
    public int color = 0x000000;
    public int bgColor = 0xFFFFFF;
    public int anchor = 0; // no alignment unless the tag gives one
    public boolean lineBreak = false;
    public boolean disabled = false;
    public boolean noUnderline = false;
    public Font font = AppConfig.smallFont;

    public TagStyle() {
    }

    /**
     * Copies every field, including font and noUnderline, which the attribute constructor leaves
     * at their defaults.
     */
    public TagStyle(TagStyle s) {
        tagId = s.tagId;
        type = s.type;
        mode = s.mode;
        color = s.color;
        bgColor = s.bgColor;
        anchor = s.anchor;
        lineBreak = s.lineBreak;
        disabled = s.disabled;
        noUnderline = s.noUnderline;
        font = s.font;
    }

    public TagStyle(Hashtable attrs) {
        tagId = attrs.containsKey("id") ? (String) attrs.get("id") : "";
        type = (byte) number(attrs, "type", 10, type);
        mode = number(attrs, "mode", 10, mode);
        // Colours are hex with no prefix: color=FF0000 gives 0xFF0000.
        color = number(attrs, "color", 16, color);
        bgColor = number(attrs, "bgcolor", 16, bgColor);
        anchor = number(attrs, "anchor", 10, anchor);
        // br and ignore count by presence alone, so any value, even an empty one, sets them.
        lineBreak = attrs.containsKey("br");
        disabled = attrs.containsKey("ignore");
    }

    /**
     * Returns value for a missing key or for a string that parseInt rejects.
     */
    private static int number(Hashtable attrs, String key, int radix, int value) {
        try {
            return attrs.containsKey(key) ? Integer.parseInt((String) attrs.get(key), radix) : value;
        } catch (Exception e) {
            return value;
        }
    }
}
