/*
 * Decodes little-endian byte ranges: toChars joins each byte pair into one char, and readShort
 * joins up to two bytes into a short, the byte at offset being the low one.
 */
package unnamed;

public class  ByteUtils{
	
	public static char[] toChars(byte[] bytes,int offset,int count) {
		if (bytes.length < offset + count) {
			return null;
		}
		char[] chars=new char[count / 2 + count % 2];
		for (int i = 0; i < count; i++) {
			if (i % 2 == 0)
				chars[i / 2] = 0;
			if (i % 2 == 0 && i == count - 1) {
				chars[i / 2] |= bytes[offset + i] & 0xFF;
			} else {
				chars[i / 2] = (char) (chars[i / 2] << 8);
				// Even i takes the next byte first and odd i shifts it up under the earlier byte,
				// so 0x41, 0x00 gives char 0x0041.
				chars[i / 2] |= bytes[offset + i + (i % 2 == 0 ? 1 : -1)] & 0xff;
			}
		}
		return chars;
	}
	
	public static short readShort(byte[] bytes,int offset,int count) {
		if (count > 2)
			count = 2;
		if (bytes.length < offset + count) {
			return -1;
		}
		short result = 0;
		
		for (int i = 0; i < count; i++) {
			result = (short) (result << 8);
			result |= bytes[offset + count - 1 - i] & 0xff;
		}
		return result;
	}

}
