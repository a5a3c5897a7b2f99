package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * Reads a gzip-compressed answer.
 */
public class UnzipStream extends GZIPInputStream {
    public UnzipStream(InputStream in) throws IOException {
        super(in);
    }
}
