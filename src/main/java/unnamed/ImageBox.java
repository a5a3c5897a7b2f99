/*
 * Displays an image that arrives later through onEvent and draws a placeholder until then. While
 * waiting, the placeholder is an outline box of the current size; once loading has failed, it is a
 * cross. When the response arrives, the image is decoded, setImage adopts its size and the screen
 * is refreshed. The response stream is then closed and dropped from the event.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageBox extends Widget implements Account {
    private Image image = null;
    private String fileName = null;
    private boolean cacheable = false;
    private final int cornerRadius = 20;
    private Storage cache = AppController.getStorage();
    private boolean loadFailed = false;

    public ImageBox(String filename, boolean cacheable) {
        this.cacheable = cacheable;
        this.fileName = filename;
    }

    /**
     * Takes over the image's dimensions so that draw and the placeholder use the real size;
     * newImage must not be null.
     */
    public void setImage(Image newImage) {
        this.image = newImage;
        this.width = newImage.getWidth();
        this.height = newImage.getHeight();
    }

    public void draw(Graphics g, int x, int y) {
        if (this.image != null) {
            GraphicsUtil.drawImage(g, this.image, x, y, Graphics.TOP | Graphics.LEFT);
        } else if (!this.loadFailed) {
            g.setColor(0);
            g.drawRect(x, y, this.width, this.height);
        } else {
            g.setColor(0);
            g.drawLine(x, y, x + this.width, y + this.height);
            g.drawLine(x, y + this.height, x + this.width, y);
        }

    }

    public void onEvent(Event response) {
        try {
            if (this.cacheable) {
                // Cacheable images are read fully into memory so the same bytes can be decoded and
                // also stored in Storage under "/res/icons/" plus the file name.
                byte[] buffer = GraphicsUtil.readAllBytes(response.stream);
                this.setImage(Image.createImage(buffer, 0, buffer.length));
                this.cache.put((new StringBuffer("/res/icons/")).append(this.fileName).toString(), buffer);
            } else {
                this.setImage(Image.createImage(response.stream));
            }
            AppController.getInstance().refreshScreen();
            response.stream.close();
            response.stream = null;
        } catch (IOException e) {
            // The flag switches draw from the empty box to the crossed box.
            this.loadFailed = true;
        }

    }
}
