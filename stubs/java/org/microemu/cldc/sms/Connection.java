// Stands in for the phone's SMS radio: MicroEmulator opens sms://<number> with this class;
// sent messages are recorded (list, optional file from -Dsms.log, stdout) instead of transmitted.
package org.microemu.cldc.sms;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import javax.wireless.messaging.*;
import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {
    private static final List<String[]> SENT = Collections.synchronizedList(new ArrayList<String[]>());
    private String number = "";

    public static List<String[]> sent() {
        return SENT;
    }

    private static String number(String url) {
        String n = url.startsWith("sms://") ? url.substring(6) : url;
        return n.indexOf(':') < 0 ? n : n.substring(0, n.indexOf(':'));
    }

    public javax.microedition.io.Connection open(String name) throws IOException {
        number = number(name);
        return this;
    }

    public Message newMessage(String type) {
        return newMessage(type, "sms://" + number);
    }

    public Message newMessage(String type, String address) {
        if (!TEXT_MESSAGE.equals(type)) {
            throw new IllegalArgumentException("only text messages: " + type);
        }
        Text t = new Text();
        t.address = address;
        return t;
    }

    /**
     * Always one segment here, whatever the text length, whereas the WMA method counts the
     * segments that the message needs.
     */
    public int numberOfSegments(Message m) {
        return 1;
    }

    /**
     * Throws at once, where the WMA receive blocks until a message arrives or the connection
     * closes.
     */
    public Message receive() throws IOException {
        throw new IOException("no incoming messages");
    }

    public void send(Message m) throws IOException {
        String to = m.getAddress() == null ? number : number(m.getAddress());
        String text = m instanceof TextMessage ? ((TextMessage) m).getPayloadText() : "";
        SENT.add(new String[] {to, text});
        String log = System.getProperty("sms.log");
        if (log != null) {
            try (Writer w = new OutputStreamWriter(new FileOutputStream(log, true), StandardCharsets.UTF_8)) {
                w.write(to + "\t" + text + "\n");
            }
        }
        System.out.println("SMS to " + to + ": " + text);
    }

    /**
     * The listener is dropped, so unlike WMA nothing is ever notified of incoming messages.
     */
    public void setMessageListener(MessageListener l) {
    }

    public void close() {
    }

    static class Text implements TextMessage {
        String address, text;

        public String getAddress() {
            return address;
        }

        public void setAddress(String a) {
            address = a;
        }

        public Date getTimestamp() {
            return null;
        }

        public String getPayloadText() {
            return text;
        }

        public void setPayloadText(String t) {
            text = t;
        }
    }
}
