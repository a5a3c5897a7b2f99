/*
 * Widget that draws one image with its top-left corner at the given point and takes its size from
 * that image.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageItem extends Widget {
	private Image image = null;
	private final int anchor = Graphics.TOP | Graphics.LEFT;


	public ImageItem(Image img) {
		setImage(img);
	}

	public void setImage(Image paramImage) {
		this.image = paramImage;
		// A null image gives a 0 by 0 widget that draws nothing.
		width = ((paramImage == null) ? 0 : this.image.getWidth());
		height = ((paramImage == null) ? 0 : image.getHeight());
	}

	public void draw(Graphics paramGraphics, int paramInt1, int paramInt2) {
		if (image != null) {
			GraphicsUtil.drawImage(paramGraphics, image, paramInt1, paramInt2, anchor);
		}
	}

}
