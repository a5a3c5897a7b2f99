package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A scroll bar that remembers where it was drawn, so a drag on it can be recognised.
 */
public class ScrollBar {
    public int x, y, width, height, total;
    public int boxHeight = 16;

    public void draw(Graphics g, int x, int y, int width, int height, int position, int total) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.total = total;
        TextUtils.drawScrollBar(g, x, y, width, height, position, total);
    }

    public boolean contains(int px, int py) {
        return px >= x - 4 && px <= x + width + 4 && py >= y && py <= y + height;
    }
}
