package unnamed;

/**
 * A part that handles a tap itself.
 */
public interface InteractiveItem {
    void onCursorMove(int x, int y);
}
