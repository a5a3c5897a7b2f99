/*
 * Records key/value pairs with the time of each call in three index-aligned vectors under the
 * class lock; a null key or value is dropped, which keeps the vectors aligned.
 */
package unnamed;

import java.util.Vector;

/**
 * 日志记录，静态方法均为同步的.
 */
public class Log {

	private static Vector keys;
	
	private static Vector values;
	
	private static Vector times;
	
	static {
		keys = new Vector(50);
		values = new Vector(50);
		times = new Vector(50);
	}
	
	public static synchronized void add(String key, String value) {
		if (key == null || value == null)
			return;
		keys.addElement(key);
		values.addElement(value);
		times.addElement(String.valueOf(System.currentTimeMillis()));
	}
	
	public synchronized static void mark(String name) {
	}
}
