/*
 * Shows a phonetic spelling wrapped in square brackets as a one-line page part, painted in the
 * small font, that takes no part in key handling.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A phonetic spelling, shown in brackets.
 */
public class BracketTextItem extends Part implements HeightAware {
    private String text;

    public BracketTextItem(String text) {
        this.text = "[" + text + "]";
        computeHeight();
    }

    /**
     * height holds the horizontal extent: the text width plus 2 px padding on each side. width
     * holds one font row, and paintContent uses both the same way. The indent is taken only once a
     * parent is attached.
     */
    public void computeHeight() {
        height = GraphicsUtil.textWidth(text) + 4;
        width = AppConfig.fontHeight;
        if (parent != null) {
            offsetX = parent.getChildIndent();
        }
    }

    public void paintContent(Graphics g) {
        int x = posY + offsetX;
        int y = anchor - offsetY;
        g.setFont(AppConfig.smallFont);
        g.setColor(style.bgColor);
        g.fillRect(x, y, height, width);
        g.setColor(highlighted ? AppConfig.stylePalette02[AppConfig.listMode - 1] : style.color);
        GraphicsUtil.drawString(g, text, x + 2, y);
    }

    /**
     * Consumes no keys, so every key goes back to the caller.
     */
    public boolean processKey(int key) {
        return false;
    }
}
