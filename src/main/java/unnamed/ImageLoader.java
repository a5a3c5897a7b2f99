package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Builds the app's icons. The art is missing: every icon is a blank, transparent placeholder.
 */
public class ImageLoader {
    private static ImageLoader instance = null;

    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public Image buildImage() {
        return Image.createRGBImage(new int[12 * 12], 12, 12, true);
    }

    public void close() {
        instance = null;
    }
}
