/*
 * Reads bytes, ints, longs and strings from a byte array in the order they were written. Each
 * IOException, such as reading past the end, becomes an AppException, so callers handle one
 * exception type.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads back what DataWriter wrote.
 */
public final class DataReader {
    private DataInputStream in;

    public DataReader(byte[] data) {
        in = new DataInputStream(new ByteArrayInputStream(data));
    }

    public byte readByte() throws AppException {
        try {
            return in.readByte();
        } catch (IOException e) {
            throw new AppException(e);
        }
    }

    public int readInt() throws AppException {
        try {
            return in.readInt();
        } catch (IOException e) {
            throw new AppException(e);
        }
    }

    public long readLong() throws AppException {
        try {
            return in.readLong();
        } catch (IOException e) {
            throw new AppException(e);
        }
    }

    /**
     * Reads a two-byte length and then modified UTF-8 bytes, the layout DataOutputStream.writeUTF
     * produces.
     */
    public String readUtf() throws AppException {
        try {
            return in.readUTF();
        } catch (IOException e) {
            throw new AppException(e);
        }
    }

    /**
     * A failed close is only printed, so closing never throws.
     */
    public void closeReader() {
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
