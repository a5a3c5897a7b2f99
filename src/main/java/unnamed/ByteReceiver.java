/*
 * Declares one callback that receives a single byte per call.
 */
package unnamed;

public interface ByteReceiver {
    void receive(byte value);
}
