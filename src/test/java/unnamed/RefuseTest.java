/*
 * Captures the running MIDlet, sends key code -7, then waits until the current MIDlet is no longer
 * that one and checks that AppConfig.pendingUrl is still empty.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class RefuseTest extends AppTestBase {

    @Test
    public void refusingTheTermsEndsTheMidlet() throws Exception {
        Object app = midlet();
        key(-7);
        assertTrue(waitFor(() -> MIDletBridge.getCurrentMIDlet() != app));
        assertEquals("", AppConfig.pendingUrl);
    }
}
