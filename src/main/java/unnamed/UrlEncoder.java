/*
 * encode walks the string once. Characters flagged in SAFE_CHARS are appended directly, while each
 * other character, or surrogate pair, is converted to UTF-8 and each byte is written as '%' plus
 * two uppercase hex digits from toHexDigit.
 */
package unnamed;

/**
 * URL-encodes strings: safe characters are kept, spaces become '+', all others are
 * written as %XX escapes of their UTF-8 bytes.
 */
public class UrlEncoder {

	/**
	 * Flags digits, ASCII letters, space, '-', '_', '.' and '*'.
	 */
	private static boolean[] SAFE_CHARS = new boolean[256];
	static {
		for (int i = 0; i < 256; i++) {
			SAFE_CHARS[i] = (i >= '0' && i <= '9')
					|| (i >= 'A' && i <= 'Z')
					|| (i >= 'a' && i <= 'z');
		}
		SAFE_CHARS[' '] = true;
		SAFE_CHARS['-'] = true;
		SAFE_CHARS['_'] = true;
		SAFE_CHARS['.'] = true;
		SAFE_CHARS['*'] = true;
	}

	public static String encode(String str) {
		boolean isencoded = false;
		StringBuffer sBuf = new StringBuffer();
		StringBuffer unicharBuf = new StringBuffer(str.length());
		for (int i = 0; i < str.length(); i++) {
			char ch = str.charAt(i);
			// The ch < 256 test keeps the table lookup in bounds for wider chars.
			if (ch < 256 && SAFE_CHARS[ch]) {
				if (ch == ' ') {
					ch = '+';
				}
				unicharBuf.append(ch);
				isencoded = true;
			} else {
				try {
					if (isencoded) {
						sBuf = new StringBuffer();
						isencoded = false;
					}
					sBuf.append(ch);
					// A high surrogate followed by a low surrogate is encoded together, so the
					// pair yields one 4-byte UTF-8 sequence; a lone surrogate is encoded by
					// itself.
					if (ch >= 0xD800 && ch <= 0xDBFF) {
						if ((i + 1) < str.length()) {
							int d = str.charAt(i + 1);
							if (d >= 0xDC00 && d <= 0xDFFF) {
								sBuf.append((char) d);
								i++;
							}
						}
					}
				} catch (Exception e) {
					sBuf = new StringBuffer();
					e.printStackTrace();
					continue;
				}
				byte[] bytes2 = new byte[0];
				try {
					bytes2 = sBuf.toString().getBytes("UTF-8");
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				for (int j = 0; j < bytes2.length; j++) {
					// 因为字节范围是－128到127，负数的最高位为1
					// 所以右移四位后需要用掩码0xf（0000 1111）和它相与
					unicharBuf.append('%');
					// The byte 0xC3 (-61) shifts to -4, and masking gives 12, which is 'C'; so 'é'
					// (bytes C3 A9) becomes "%C3%A9".
					unicharBuf.append(toHexDigit((bytes2[j] >> 4) & 0x0F, 16));
					unicharBuf.append(toHexDigit(bytes2[j] & 0x0F, 16));
				}
				sBuf = new StringBuffer();
			}
		}
		return unicharBuf.toString();
	}

	/**
	 * A digit outside 0 to radix-1 falls back to '0'.
	 */
	private static char toHexDigit(int digit, int radix) {

		char digitchar = '0';
		if (digit < radix && digit >= 0) {
			digitchar = (digit < 10) ? (char) ('0' + digit)
					: ((char) ('A' + digit - 10));
		}
		return digitchar;
	}
}
