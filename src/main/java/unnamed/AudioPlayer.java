/*
 * Plays AMR audio from an in-memory byte array through one shared static Player. onEvent reads the
 * bytes from an event's stream and stores them. If execute has already run, onEvent starts
 * playback at once. execute replays the stored bytes, or, when none have arrived yet, only marks
 * playback as requested, so either call order ends in playback. Both paths release any earlier
 * player first and hide the prompt when done.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class AudioPlayer extends Task implements Account {
    /**
     * Static, so starting playback in any instance stops a player left behind by another.
     */
    public static Player player;
    /**
     * Set by execute; tells onEvent that playback was asked for before the data arrived.
     */
    private boolean started = false;
    private byte[] audioData;
    private PlaybackListener listener;
    public ByteArrayInputStream audioStream = null;


    /**
     * Level passed to VolumeControl.setLevel, whose range is 0 to 100.
     */
    private int volume=99;
    public void execute() {
        // No data yet: record the request and report state 1, so onEvent starts playback once the
        // bytes arrive.
        if (audioData == null) {
            started = true;
            if (listener != null) {
                listener.onStateChanged((byte) 1);
            }
            return;
        }
        try {
            if (player != null) {
                player.stop();
                player.close();
                player = null;
            }

            if (audioStream != null) {
                audioStream.close();
                audioStream = null;
            }

            started = true;
            audioStream = new ByteArrayInputStream(audioData);
            player = Manager.createPlayer(audioStream, "audio/amr");
            try {
                // A failed lookup or a null control is caught here, so playback still goes ahead
                // without a volume change.
                VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");
                vc.setLevel(volume);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Steps the player through the realized and prefetched states before starting it.
            player.realize();
            player.prefetch();
            player.start();
        } catch (IOException e) {
            GraphicsUtil.trace("IOException:" + e.getMessage());
        } catch (MediaException e) {
            GraphicsUtil.trace("MediaException:" + e.getMessage());
        } finally {
           // Runs on success and on failure alike, so the prompt is always dismissed.
           App.getInstance().hidePrompt();
        }
    }

    public void onEvent(Event naiRequest) {
        try {
            // Stops any earlier player before the new data replaces what it was playing.
            if (player != null) {
                player.stop();
                player.close();
                player = null;
            }

            byte[] udat = GraphicsUtil.readAllBytes(naiRequest.stream);
            if (udat != null) {
                audioData = udat;

                if (listener != null) {
                    listener.onStateChanged((byte) 2);
                }

                // Plays right away only if execute already ran; otherwise execute plays the stored
                // bytes later.
                if (started) {
                    audioStream = null;
                    audioStream = new ByteArrayInputStream(audioData);
                    player = Manager.createPlayer(audioStream, "audio/amr");

                    if (player != null) {

                        try {
                            VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");
                            vc.setLevel(volume);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        player.realize();
                        player.prefetch();
                        player.start();

                    }
                }

            } else {
                // No bytes were read: audioData keeps its old value, and the finally block still
                // hides the prompt.
                System.out.println("audio stream is null");
                return;
            }
            // Closes and drops the event's stream once its bytes are held in audioData.
            naiRequest.stream.close();
            naiRequest.stream = null;
        } catch (MediaException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            GraphicsUtil.trace("音频解码出错 " + e.getMessage());
            e.printStackTrace();
        } finally {
           App.getInstance().hidePrompt();
        }
    }


}
