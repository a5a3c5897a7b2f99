/*
 * Receives a playback state change as a single byte.
 */
package unnamed;

public interface PlaybackListener {
    void onStateChanged(byte state);
}
