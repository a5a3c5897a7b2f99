/*
 * An item with an audio icon: it takes the audio url and the parse flag, and reports the url.
 */
package unnamed;

public interface Clickable {
    void setAudioUrl(String message);
    void setParse(boolean enabled);
    String getValue();
}
