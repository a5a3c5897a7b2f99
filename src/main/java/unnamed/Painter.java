package unnamed;

/**
 * A drawable block whose size the caller sets.
 */
public abstract class Painter extends Widget {

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
