/*
 * A phone number and the text to send to it; both start null.
 */
package unnamed;

public class SmsMessage {
    public String number = null;
    public String text = null;
}
