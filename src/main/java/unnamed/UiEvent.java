package unnamed;

/**
 * Marks what the screen draws and sends keys to.
 */
public interface UiEvent {
}
