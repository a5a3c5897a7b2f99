/*
 * Sends a batch of text messages on a new thread and reports one byte to the receiver once all
 * have been tried: 1 when every send worked, 0 when any failed.
 */
package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends short messages through the phone's messaging API and reports 1 (sent) or 0 (failed) to its receiver.
 */
public class SmsSender {
    private ByteReceiver receiver;

    public SmsSender(ByteReceiver receiver) {
        this.receiver = receiver;
    }

    public void send(final SmsMessage[] messages) {
        new Thread() {
            public void run() {
                byte result = 1;
                // A failure sets result to 0, but the loop goes on with the next message; an empty
                // array reports 1.
                for (int i = 0; i < messages.length; i++) {
                    MessageConnection conn = null;
                    try {
                        conn = (MessageConnection) Connector.open("sms://" + messages[i].number);
                        TextMessage msg = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
                        msg.setPayloadText(messages[i].text);
                        conn.send(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        result = 0;
                    } finally {
                        // Each connection is closed whether or not its send worked.
                        try {
                            if (conn != null) {
                                conn.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Called once, on the sending thread rather than the caller's.
                receiver.receive(result);
            }
        }.start();
    }
}
