/*
 * Axis-aligned rectangle whose contains test includes all four edges, so the point x + width still
 * hits.
 */
package unnamed;

public class HitRect {
    public int x;
    public int y;
    public int width;
    public int height;

    public HitRect() {
    }

    public boolean contains(int px, int py) {
        return px >= this.x && px <= this.x + this.width && py >= this.y && py <= this.y + this.height;
    }
}
