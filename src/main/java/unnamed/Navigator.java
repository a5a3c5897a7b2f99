/*
 * Declares starting, showing a task and attaching a BrowserUi overlay.
 */
package unnamed;

public interface Navigator {
    void start();

    void show(Task task);

    void setUi(BrowserUi overlay);
}
