/*
 * Declares a contract to receive a message string, toggle enabled state and report a value.
 */
package unnamed;

public interface Clickable {
    void onMessage(String message);
    void setEnabled(boolean enabled);
    String getValue();
}
