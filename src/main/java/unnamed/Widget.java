package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Drawable block with a size and a draw callback.
 */
public abstract class Widget {

	public int width = 20;
	public int height = 20;

	public abstract void draw(Graphics g, int x, int y);

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}
}
