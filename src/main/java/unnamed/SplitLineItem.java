/*
 * style.type selects the rendering: type 0 draws a solid line across the margins, type 1 a dotted
 * line, and type 2 the split-line icon. In image mode, one pre-tinted Image is cached for the
 * current AppConfig.listMode and is built on the first paint in that mode. The caches for the
 * other modes are dropped, so switching modes rebuilds them. computeHeight sets the vertical
 * thickness per type.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws a horizontal split line: solid, dotted or as an image tinted for the current list mode.
 */
public class SplitLineItem extends Part implements HeightAware{

    public boolean visible2 = true;
    public Image lightImage = null;
    public Image darkImage = null;
    public Image warmImage = null;

    public Widget splitLineIcon = null;

    /**
     * posY is a 5 px left margin, height spans the screen minus both margins, and width is the
     * vertical thickness.
     */
    public SplitLineItem() {
        posY = 5;
        height = AppConfig.screenWidth - 2 * posY;
        width = 6;
        splitLineIcon = AppController.getInstance().getDrawable(AppConfig.resolveUrl("/res/icons/http/splitline.png"));
	}

	private void drawDashes(Graphics g, int xStart, int yStart) {

		int dashWidth = 1;
		int dashHeight = 1;

		// Only even offsets get a 1 px dot, giving alternating pixels; when highlighted, every
		// offset is filled, so the line turns solid.
		for (int i = 0; i < height; i++) {
			if (i % 2 == 0) {
				g.fillRect(xStart + 1 + i * dashWidth, yStart,
						dashWidth, dashHeight);
			}
			if (highlighted) {
				g.fillRect(xStart + 1 + i, yStart, dashWidth, dashHeight);
			}
		}
	}

    public void paintContent(Graphics g) {
		int xStart = this.posY;
		int yStart = this.anchor - this.offsetY;
        if (this.visible2) {
            g.setColor(this.style.color);
            // 0: solid line, 1: dotted line, 2: tinted image
            switch (this.style.type) {
            case 0:
				g.drawLine(xStart, yStart, xStart
						+ AppConfig.screenWidth - 2 * xStart, yStart);
                break;
            case 1:
                // The dots are centred in the item's vertical thickness.
                drawDashes(g, xStart, yStart + width / 2);
                break;
            case 2:
				// On the first paint in a mode the icon is drawn directly, and a copy is built
				// over a fill of that mode's background colour; later paints blit the copy.
				if (AppConfig.listMode == 1) {
					if (lightImage != null) {
						g.drawImage(lightImage, 0, -1 + (yStart + width / 2),
								Graphics.TOP | Graphics.LEFT);
					} else {
						splitLineIcon.draw(g, 0, yStart);
						lightImage = Image.createImage(
								splitLineIcon.width,
								splitLineIcon.height);

						final Graphics newG = lightImage.getGraphics();
						newG.setColor(0xE8F3F8);
						newG.fillRect(0, 0, splitLineIcon.width,
								splitLineIcon.height);

						splitLineIcon.draw(newG, 0, 0);
					}
					this.darkImage = null;
					this.warmImage = null;
				} else if (AppConfig.listMode == 2) {
					if (this.darkImage != null) {
						g.drawImage(this.darkImage, 0,
								-1 + (yStart + width / 2),
								Graphics.TOP | Graphics.LEFT);
					} else {
						splitLineIcon.draw(g, 0, yStart);
						darkImage = Image.createImage(
								splitLineIcon.width,
								splitLineIcon.height);
						final Graphics newG = darkImage.getGraphics();
						newG.setColor(0x2A3342);
						newG.fillRect(0, 0, splitLineIcon.width,
								splitLineIcon.height);

						splitLineIcon.draw(newG, 0, 0);
					}
					lightImage = null;
					warmImage = null;

				} else {
					if (this.warmImage != null) {
						g.drawImage(this.warmImage, 0,
								-1 + (yStart + width / 2),
								Graphics.TOP | Graphics.LEFT);
					} else {
						splitLineIcon.draw(g, 0, yStart);
						warmImage = Image.createImage(
								splitLineIcon.width,
								splitLineIcon.height);
						final Graphics newG = warmImage.getGraphics();
						newG.setColor(0xFFF0F7);
						newG.fillRect(0, 0, splitLineIcon.width,
								splitLineIcon.height);

						splitLineIcon.draw(newG, 0, 0);
					}
					this.darkImage = null;
					lightImage = null;

				}
                break;
            default:
                break;
            }

        }
		// Records the x origin and the line's vertical centre in layer and posX.
		this.layer = 0;
		this.posX = yStart + width / 2;
    }

    public void computeHeight() {
        // Types 0, 1, 2 and 3 get thicknesses 5, 10, 6 and 0; any other type keeps the current
        // width.
        switch (this.style.type) {
        case 0:
            width = 5;
            break;
        case 1:
            width = 10;
            break;
        case 2:
            width = 6;
            break;
        case 3:
            width = 0;
            break;
        }
        posY = 5;
    }

	public boolean processKey(int key) {
		return false;
	}

	
}
