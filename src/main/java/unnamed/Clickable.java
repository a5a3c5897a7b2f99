/*
 * Declares a contract to receive a message string, toggle enabled state and report a value.
 */
package unnamed;

public interface Clickable {
    void setAudioUrl(String message);
    void setParse(boolean enabled);
    String getValue();
}
