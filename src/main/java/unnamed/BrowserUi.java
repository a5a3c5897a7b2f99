/*
 * Declares a UI contract: add pages, build local result pages, show errors, the loading prompt and
 * dialogs, load an Event's page, keep UiNode entries by url, repaint, take key input, and query
 * items by title.
 */
package unnamed;

import java.util.Vector;

public interface BrowserUi {
    void add(UiNode node);
    void showResult(PageState action, String value);
    void showTextResult(String key, String value);
    void showError(String key, Event value);
    void startProgress();
    void hide();
    void hidePrompt();
    void requestRepaint();
    /**
     * Implementations may throw any Exception, so callers must catch or propagate it.
     */
    void load(Event event) throws Exception;
    boolean isLoaded(String key);
    UiNode getPage(String key);
    void setStartPage(String key, UiNode value);
    void reset();
    void showDialog(MessageDialog dialog);
    UiNode getCurrent();
    void keyPressed(int key);
    void release();
    void repaint();
    Vector queryItems(String title);
    int getBackgroundColor();
    void update();
}
