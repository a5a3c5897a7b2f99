/*
 * Paints a one-line title over the shared "banner" drawable, in the highlight colour when focused,
 * and consumes no keys.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A title line across the page, drawn on the banner background.
 */
public class TitleItem extends Part {
    public String text = "";

    public TitleItem() {
        height = AppConfig.screenWidth;
        width = AppConfig.fontHeight + 8;
    }

    public void paintContent(Graphics g) {
        int y = anchor - offsetY;
        Widget banner = AppController.getInstance().getDrawable("banner");
        banner.draw(g, 0, y);
        g.setFont(AppConfig.smallFont);
        // The highlight palette is indexed by listMode - 1, so listMode 1 takes the first entry.
        g.setColor(highlighted ? AppConfig.stylePalette02[AppConfig.listMode - 1] : style.color);
        // The text is drawn a second time one pixel to the right, which thickens its strokes.
        GraphicsUtil.drawString(g, text, posY + offsetX + 4, y + 4);
        GraphicsUtil.drawString(g, text, posY + offsetX + 5, y + 4);
    }

    public boolean processKey(int key) {
        return false;
    }
}
