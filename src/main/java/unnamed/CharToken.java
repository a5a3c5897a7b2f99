/*
 * Mutable holder pairing a char with an event type, default 0, and an optional argument.
 */
package unnamed;

public class CharToken {
	public char ch;
	public int eventType = 0;
	public String arg = null;
}
