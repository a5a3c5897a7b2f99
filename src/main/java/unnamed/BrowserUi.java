/*
 * Declares a UI contract: add widgets, store strings and Events by key, keep UiNode entries, show,
 * hide and repaint, get and set opaque state, take key input and report timing, and query items by
 * title.
 */
package unnamed;

import java.util.Vector;

public interface BrowserUi {
    void add(Widget widget);
    void bind(PageState action, String value);
    void put(String key, String value);
    void store(String key, Event value);
    void show();
    void hide();
    void hidePrompt();
    void requestRepaint();
    Object getState();
    void setState(Object state);
    /**
     * Implementations may throw any Exception, so callers must catch or propagate it.
     */
    void load(Event event) throws Exception;
    boolean hasEntry(String key);
    UiNode getEntry(String key);
    void putEntry(String key, UiNode value);
    int consumeKey();
    long getLastKeyTime();
    void keyPressed(int key);
    void release();
    void repaint();
    Vector queryItems(String title);
    int getIndex();
    void update();
    void setTarget(UiNode target);
}
