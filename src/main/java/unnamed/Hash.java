/*
 * Computes MD5 digests of strings and returns them as hex text. hexDigest resets the chaining
 * state and passes the string's bytes to update. update keeps partial input in a 64-byte buffer
 * and runs transform on each full block. finish then appends the padding and the bit length and
 * writes the state out as 16 bytes. All working state lives in instance fields, so calls on one
 * instance must not overlap; hash32 and hash16 create a fresh instance per call.
 */
package unnamed;

import ui.XDict;

public class Hash {
    /**
     * Result of the last hexDigest call, 32 lowercase hex characters, overwritten on every call.
     */
    public String digest;
    /**
     * Four chaining words. Only the low 32 bits of each long matter, because the step functions
     * cast to int and encodeLongs masks out single bytes; the higher bits can grow freely.
     */
    private long[] state;
    /**
     * Message length in bits as a low and a high part. finish writes the low 32 bits of each as
     * the 8-byte little-endian length field.
     */
    private long[] bitCount;
    /**
     * Holds input bytes that do not yet fill a 64-byte block between update calls; the fill level
     * is derived from bitCount[0], not stored separately.
     */
    private byte[] buffer;
    private byte[] digestBytes;
    public static final char[] DIGITS = new char[]{'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};

    // MD5 padding block: 0x80 followed by zeros
    public static final byte[] PADDING = {
        (byte)0x80, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
        0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
        0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
        0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
        0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
        0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
        0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
        0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
    };
    /**
     * Allocates the fixed-size work arrays once. Every hexDigest call resets them again, so one
     * instance can be reused for successive messages.
     */
    public Hash()
    {
        state = new long[4];
        bitCount = new long[2];
        buffer = new byte[64];
        digestBytes = new byte[16];
        reset();
    }

    public String hexDigest(String src)
    {
        reset();
        // String.getBytes uses the platform default charset, so non-ASCII input can give different
        // digests on differently configured devices.
        byte[] bytes = src.getBytes();
        update(bytes, bytes.length);
        finish();
        // Cleared first because the field still holds the previous result and the loop appends to
        // it.
        digest = "";
        for (int i = 0; i < digestBytes.length; i++) {
            digest += toHex(digestBytes[i]);

        }
        return digest;
    }
    /**
     * Loads the standard MD5 initial chaining values and zeroes the bit count; this must run
     * before the first update of each message.
     */
    private void reset()
    {
        bitCount[0] = 0L;
        bitCount[1] = 0L;
        state[0] = 0x67452301;
        state[1] = 0xefcdab89L;
        state[2] = 0x98badcfeL;
        state[3] = 0x10325476;
    }
    /**
     * Bitwise select: where x has a 1 take y's bit, else z's. For x=1010, y=1100, z=0011 the
     * result is 1000|0001 = 1001.
     */
    private long f(long x, long y, long z)
    {
        return (x & y) | (~x & z);
    }
    /**
     * Bitwise select driven by z: where z has a 1 take x's bit, else y's.
     */
    private long g(long x, long y, long z)
    {
        return (x & z) | (y & ~z);
    }
    /**
     * Bitwise parity of the three words.
     */
    private long h(long x, long y, long z)
    {
        return x ^ y ^ z;
    }
    /**
     * The ~z sets high bits of the long, but only the low 32 bits survive the cast in g100.
     */
    private long i(long x, long y, long z)
    {
        return y ^ (x | ~z);
    }
    /**
     * One step: adds the round function, the message word and the constant to a, rotates the low
     * 32 bits left by s, then adds b. Because out is an int, both shifts wrap within 32 bits; for
     * example 0x80000001 rotated by 7 gives 0x80|0x40 = 0xC0.
     */
    private long g001(long a, long b, long c, long d, long x, long s, long ac)
    {
        a += f(b, c, d) + x + ac;
        int out = (int)a;
        out <<= (int)s;
        out |= (int)a >>> (int)(32L - s);
        return out + b;
    }
    private long g010(long a, long b, long c, long d, long x, long s, long ac)
    {
        a += g(b, c, d) + x + ac;
        int out = (int)a;
        out <<= (int)s;
        out |= (int)a >>> (int)(32L - s);
        return out + b;
    }
    private long g011(long a, long b, long c, long d, long x, long s, long ac)
    {
        a += h(b, c, d) + x + ac;
        int out = (int)a;
        out <<= (int)s;
        out |= (int)a >>> (int)(32L - s);
        return out + b;
    }
    private long g100(long a, long b, long c, long d, long x, long s, long ac)
    {
        a += i(b, c, d) + x + ac;
        int out = (int)a;
        out <<= (int)s;
        out |= (int)a >>> (int)(32L - s);
        return out + b;
    }
    /**
     * The parameter shadows the field, so this.buffer is the pending-block store and buffer is the
     * new input. Example: with 10 bytes pending and length 60, partLen is 54, the block is
     * completed and transformed, the loop does not run because 54+63 is not below 60, and 6 bytes
     * are left at index 0.
     */
    private void update(byte buffer[], int length)
    {
        byte block[] = new byte[64];
        // Number of bytes already pending, (bits / 8) mod 64; it must be read before the count is
        // increased below.
        int index = (int)(bitCount[0] >>> 3) & 0x3f;
        // Adds the new length in bits; if the sum is smaller than what was added it wrapped, so
        // the high part carries one.
        if((bitCount[0] += length << 3) < (long)(length << 3))
            bitCount[1]++;
        // The part of length*8 that lies above 32 bits goes to the high count.
        bitCount[1] += length >>> 29;
        int partLen = 64 - index;
        int i;
        if(length >= partLen) {
            copyBytes(this.buffer, buffer, index, 0, partLen);
            transform(this.buffer);
            // The condition i + 63 < length makes sure a whole 64 bytes remain before a block is
            // copied and transformed.
            for(i = partLen; i + 63 < length; i += 64) {
                copyBytes(block, buffer, 0, i, 64);
                transform(block);
            }

            index = 0;
        } else {
            i = 0;
        }
        // Stores the tail that does not fill a block. When length < partLen, the whole input is
        // appended after the pending bytes.
        copyBytes(this.buffer, buffer, index, i, length - i);
    }
    /**
     * The length is captured before padding because the padding update also increases bitCount.
     */
    private void finish()
    {
        byte bits[] = new byte[8];
        encodeLongs(bits, bitCount, 8);
        int index = (int)(bitCount[0] >>> 3) & 0x3f;
        // Pads so that the pending bytes reach 56 mod 64, which leaves room for the 8 length
        // bytes. With an empty input index is 0 and padLen 56, giving one block; with index 60,
        // padLen is 60 and two blocks are processed.
        int padLen = index < 56 ? 56 - index : 120 - index;
        update(PADDING, padLen);
        // After this the input ends exactly on a block boundary, so nothing is left pending and
        // state is final.
        update(bits, 8);
        encodeLongs(digestBytes, state, 16);
    }
    private void copyBytes(byte to[], byte from[], int toOffset, int fromOffset, int length)
    {
        for(int i = 0; i < length; i++) {
            to[toOffset + i] = from[fromOffset + i];
        }

    }
    /**
     * Decodes the block into 16 little-endian words and runs four rounds of 16 steps, using f, g,
     * h and i in turn. Each step replaces one register in the order a, d, c, b, and each round
     * reads the words in its own order. The g1 to g4 locals hold the registers after each round,
     * and the final values are added onto state.
     */
    private void transform(byte buffer[])
    {
        long a = state[0];
        long b = state[1];
        long c = state[2];
        long d = state[3];
        long x[] = new long[16];
        decodeBytes(x, buffer, 64);
        long g1_a = g001(a, b, c, d, x[0], 7L, 0xd76aa478L);
        long g1_d = g001(d, g1_a, b, c, x[1], 12L, 0xe8c7b756L);
        long g1_c = g001(c, g1_d, g1_a, b, x[2], 17L, 0x242070dbL);
        long g1_b = g001(b, g1_c, g1_d, g1_a, x[3], 22L, 0xc1bdceeeL);
        g1_a = g001(g1_a, g1_b, g1_c, g1_d, x[4], 7L, 0xf57c0fafL);
        g1_d = g001(g1_d, g1_a, g1_b, g1_c, x[5], 12L, 0x4787c62aL);
        g1_c = g001(g1_c, g1_d, g1_a, g1_b, x[6], 17L, 0xa8304613L);
        g1_b = g001(g1_b, g1_c, g1_d, g1_a, x[7], 22L, 0xfd469501L);
        g1_a = g001(g1_a, g1_b, g1_c, g1_d, x[8], 7L, 0x698098d8L);
        g1_d = g001(g1_d, g1_a, g1_b, g1_c, x[9], 12L, 0x8b44f7afL);
        g1_c = g001(g1_c, g1_d, g1_a, g1_b, x[10], 17L, 0xffff5bb1L);
        g1_b = g001(g1_b, g1_c, g1_d, g1_a, x[11], 22L, 0x895cd7beL);
        g1_a = g001(g1_a, g1_b, g1_c, g1_d, x[12], 7L, 0x6b901122L);
        g1_d = g001(g1_d, g1_a, g1_b, g1_c, x[13], 12L, 0xfd987193L);
        g1_c = g001(g1_c, g1_d, g1_a, g1_b, x[14], 17L, 0xa679438eL);
        g1_b = g001(g1_b, g1_c, g1_d, g1_a, x[15], 22L, 0x49b40821L);
        long g2_a = g010(g1_a, g1_b, g1_c, g1_d, x[1], 5L, 0xf61e2562L);
        long g2_d = g010(g1_d, g2_a, g1_b, g1_c, x[6], 9L, 0xc040b340L);
        long g2_c = g010(g1_c, g2_d, g2_a, g1_b, x[11], 14L, 0x265e5a51L);
        long g2_b = g010(g1_b, g2_c, g2_d, g2_a, x[0], 20L, 0xe9b6c7aaL);
        g2_a = g010(g2_a, g2_b, g2_c, g2_d, x[5], 5L, 0xd62f105dL);
        g2_d = g010(g2_d, g2_a, g2_b, g2_c, x[10], 9L, 0x2441453L);
        g2_c = g010(g2_c, g2_d, g2_a, g2_b, x[15], 14L, 0xd8a1e681L);
        g2_b = g010(g2_b, g2_c, g2_d, g2_a, x[4], 20L, 0xe7d3fbc8L);
        g2_a = g010(g2_a, g2_b, g2_c, g2_d, x[9], 5L, 0x21e1cde6L);
        g2_d = g010(g2_d, g2_a, g2_b, g2_c, x[14], 9L, 0xc33707d6L);
        g2_c = g010(g2_c, g2_d, g2_a, g2_b, x[3], 14L, 0xf4d50d87L);
        g2_b = g010(g2_b, g2_c, g2_d, g2_a, x[8], 20L, 0x455a14edL);
        g2_a = g010(g2_a, g2_b, g2_c, g2_d, x[13], 5L, 0xa9e3e905L);
        g2_d = g010(g2_d, g2_a, g2_b, g2_c, x[2], 9L, 0xfcefa3f8L);
        g2_c = g010(g2_c, g2_d, g2_a, g2_b, x[7], 14L, 0x676f02d9L);
        g2_b = g010(g2_b, g2_c, g2_d, g2_a, x[12], 20L, 0x8d2a4c8aL);
        long g3_a = g011(g2_a, g2_b, g2_c, g2_d, x[5], 4L, 0xfffa3942L);
        long g3_d = g011(g2_d, g3_a, g2_b, g2_c, x[8], 11L, 0x8771f681L);
        long g3_c = g011(g2_c, g3_d, g3_a, g2_b, x[11], 16L, 0x6d9d6122L);
        long g3_b = g011(g2_b, g3_c, g3_d, g3_a, x[14], 23L, 0xfde5380cL);
        g3_a = g011(g3_a, g3_b, g3_c, g3_d, x[1], 4L, 0xa4beea44L);
        g3_d = g011(g3_d, g3_a, g3_b, g3_c, x[4], 11L, 0x4bdecfa9L);
        g3_c = g011(g3_c, g3_d, g3_a, g3_b, x[7], 16L, 0xf6bb4b60L);
        g3_b = g011(g3_b, g3_c, g3_d, g3_a, x[10], 23L, 0xbebfbc70L);
        g3_a = g011(g3_a, g3_b, g3_c, g3_d, x[13], 4L, 0x289b7ec6L);
        g3_d = g011(g3_d, g3_a, g3_b, g3_c, x[0], 11L, 0xeaa127faL);
        g3_c = g011(g3_c, g3_d, g3_a, g3_b, x[3], 16L, 0xd4ef3085L);
        g3_b = g011(g3_b, g3_c, g3_d, g3_a, x[6], 23L, 0x4881d05L);
        g3_a = g011(g3_a, g3_b, g3_c, g3_d, x[9], 4L, 0xd9d4d039L);
        g3_d = g011(g3_d, g3_a, g3_b, g3_c, x[12], 11L, 0xe6db99e5L);
        g3_c = g011(g3_c, g3_d, g3_a, g3_b, x[15], 16L, 0x1fa27cf8L);
        g3_b = g011(g3_b, g3_c, g3_d, g3_a, x[2], 23L, 0xc4ac5665L);
        long g4_a = g100(g3_a, g3_b, g3_c, g3_d, x[0], 6L, 0xf4292244L);
        long g4_d = g100(g3_d, g4_a, g3_b, g3_c, x[7], 10L, 0x432aff97L);
        long g4_c = g100(g3_c, g4_d, g4_a, g3_b, x[14], 15L, 0xab9423a7L);
        long g4_b = g100(g3_b, g4_c, g4_d, g4_a, x[5], 21L, 0xfc93a039L);
        g4_a = g100(g4_a, g4_b, g4_c, g4_d, x[12], 6L, 0x655b59c3L);
        g4_d = g100(g4_d, g4_a, g4_b, g4_c, x[3], 10L, 0x8f0ccc92L);
        g4_c = g100(g4_c, g4_d, g4_a, g4_b, x[10], 15L, 0xffeff47dL);
        g4_b = g100(g4_b, g4_c, g4_d, g4_a, x[1], 21L, 0x85845dd1L);
        g4_a = g100(g4_a, g4_b, g4_c, g4_d, x[8], 6L, 0x6fa87e4fL);
        g4_d = g100(g4_d, g4_a, g4_b, g4_c, x[15], 10L, 0xfe2ce6e0L);
        g4_c = g100(g4_c, g4_d, g4_a, g4_b, x[6], 15L, 0xa3014314L);
        g4_b = g100(g4_b, g4_c, g4_d, g4_a, x[13], 21L, 0x4e0811a1L);
        g4_a = g100(g4_a, g4_b, g4_c, g4_d, x[4], 6L, 0xf7537e82L);
        g4_d = g100(g4_d, g4_a, g4_b, g4_c, x[11], 10L, 0xbd3af235L);
        g4_c = g100(g4_c, g4_d, g4_a, g4_b, x[2], 15L, 0x2ad7d2bbL);
        g4_b = g100(g4_b, g4_c, g4_d, g4_a, x[9], 21L, 0xeb86d391L);
        // The additions overflow past 32 bits over many blocks, which is harmless because only the
        // low 32 bits are read.
        state[0] += g4_a;
        state[1] += g4_b;
        state[2] += g4_c;
        state[3] += g4_d;
    }
    /**
     * Writes byteLen / 4 words little-endian, lowest byte first; 0x67452301 becomes 01 23 45 67.
     */
    private void encodeLongs(byte output[], long source[], int byteLen)
    {
        int p = 0;
        for(int i = 0; i < byteLen; i += 4) {
            output[i] = (byte)(source[p] & 255L);
            output[i + 1] = (byte)(source[p] >>> 8 & 255L);
            output[i + 2] = (byte)(source[p] >>> 16 & 255L);
            output[i + 3] = (byte)(source[p] >>> 24 & 255L);
            p++;
        }

    }
    /**
     * Inverse of encodeLongs: bytes 01 02 03 04 become 0x04030201. toUnsigned keeps a negative
     * byte from sign-extending ones into the upper bits of the OR.
     */
    private void decodeBytes(long output[], byte source[], int byteLen)
    {
        int p = 0;
        for(int i = 0; i < byteLen; i += 4) {
            output[p] = toUnsigned(source[i]) | toUnsigned(source[i + 1]) << 8 | toUnsigned(source[i + 2]) << 16 | toUnsigned(source[i + 3]) << 24;
            p++;
        }
    }

    public static long toUnsigned(byte value)
    {
        // Maps the signed byte range onto 0 to 255, so -1 becomes 255.
        return value < 0 ? (long)value & 0xff : (long)value;
    }
    public static String toHex(byte value)
    {
        char c[] = new char[2];
        char digits[] = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f'
        };
        // The byte is sign-extended to int before >>>, so the 0xf mask is needed. For 0xAB (-85),
        // 0xFFFFFFAB >>> 4 masked gives 0xA, producing "ab".
        c[0] = digits[value >>> 4 & 0xf];
        c[1] = digits[value &0xf];
        return new String(c);
    }

    /**
     * Passes the raw input, with a prefix, to XDict.logStep before returning the 32-character digest.
     */
    public static String hash32(String raw) {
        Hash md5 = new Hash();
        String digest = md5.hexDigest(raw);
        XDict.logStep(("MD532:" + raw));
        return digest;
    }
    public static String hash16(String raw) {
        Hash md5 = new Hash();
        String digest = md5.hexDigest(raw);
        XDict.logStep(("MD5156:" + raw + "-smd5"));
        // Keeps hex characters 8 to 23, the middle 16 characters, which cover digest bytes 4 to
        // 11. The result is also printed to standard output.
        String rev=digest.substring(8,24);
        System.out.println(("md516."+rev));
        return rev;
    }


}
