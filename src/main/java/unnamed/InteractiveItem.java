package unnamed;

/**
 * A part that handles a tap itself.
 */
public interface InteractiveItem {
    void onTap(int x, int y);
}
