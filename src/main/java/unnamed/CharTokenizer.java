/*
 * Splits a string into tokens separated by any character of a delimiter set, through its own
 * methods and through the Enumeration interface. hasMoreTokens skips delimiters and caches where
 * the next token starts in pendingStart. nextToken then uses that cached start instead of scanning
 * again. countTokens and toArray walk the text with the same skipDelims and scanToken pair. When
 * returnDelims is set, delimiters are not skipped and each one becomes a one-character token.
 */
package unnamed;

import java.util.Enumeration;

public final class CharTokenizer implements Enumeration {
    private int position = 0;
    /**
     * Start of the next token as found by hasMoreTokens, or -1 when nothing is cached.
     */
    private int pendingStart = -1;
    private int length;
    private String text;
    private String delimiters;
    private boolean returnDelims;
    private boolean hasPending = false;
    /**
     * Largest delimiter character; any text character above it is rejected without searching the
     * delimiter string.
     */
    private char maxDelimChar;

    public CharTokenizer(String str, String delim, boolean returnDelims) {
        this.text = str;
        this.length = str.length();
        this.delimiters = delim;
        this.returnDelims = returnDelims;
        this.computeMaxDelim();
    }

    public CharTokenizer(String str, char delim) {
        this(str, String.valueOf(delim), false);
    }

    /**
     * A null delimiter set leaves the bound at 0, and skipDelims then throws on its first use.
     */
    private void computeMaxDelim() {
        if (this.delimiters == null) {
            this.maxDelimChar = 0;
        } else {
            char max = 0;

            for(int i = 0; i < this.delimiters.length(); ++i) {
                char c = this.delimiters.charAt(i);
                if (max < c) {
                    max = c;
                }
            }

            this.maxDelimChar = max;
        }

    }

    /**
     * Returns the first non-delimiter index at or after start, or length if only delimiters
     * remain; with returnDelims it returns start unchanged so scanToken can hand out the delimiter
     * itself.
     */
    private int skipDelims(int start) {
        if (this.delimiters == null) {
            throw new NullPointerException();
        } else {
            int position = start;
            if (!this.returnDelims) {
                while(position < this.length) {
                    char c = this.text.charAt(position);
                    if (c > this.maxDelimChar || this.delimiters.indexOf(c) < 0) {
                        break;
                    }

                    ++position;
                }
            }

            return position;
        }
    }

    /**
     * Returns the index just past the token beginning at start, and callers pass start below
     * length. With returnDelims, a token that would be empty because start sits on a delimiter is
     * widened to that one delimiter: in "a,b" from index 1 it returns 2, giving ",".
     */
    private int scanToken(int start) {
        int position;
        for(position = start; position < this.length; ++position) {
            char c = this.text.charAt(position);
            if (c <= this.maxDelimChar && this.delimiters.indexOf(c) >= 0) {
                break;
            }
        }

        if (this.returnDelims && start == position) {
            char c = this.text.charAt(position);
            if (c <= this.maxDelimChar && this.delimiters.indexOf(c) >= 0) {
                ++position;
            }
        }

        return position;
    }

    public boolean hasMoreTokens() {
        this.pendingStart = this.skipDelims(this.position);
        return this.pendingStart < this.length;
    }

    public String nextToken() {
        // Uses the start cached by hasMoreTokens if there is one, otherwise skips delimiters
        // itself; the cache is cleared below, so the next call without hasMoreTokens scans afresh.
        this.position = this.pendingStart >= 0 && !this.hasPending ? this.pendingStart : this.skipDelims(this.position);
        this.hasPending = false;
        this.pendingStart = -1;
        if (this.position >= this.length) {
            // Callers are expected to check hasMoreTokens first; going past the last token throws.
            throw new ArrayIndexOutOfBoundsException();
        } else {
            int start = this.position;
            this.position = this.scanToken(this.position);
            return this.text.substring(start, this.position);
        }
    }

    public String[] toArray() {
        String[] tokens = null;
        int pos = 0;
        // If the text begins with the whole delimiter string, an empty first element is added:
        // with text ",a,b" and delimiter "," the result is {"", "a", "b"}.
        if (this.text.startsWith(this.delimiters)) {
            tokens = new String[this.countTokens() + 1];
            tokens[pos++] = "";
        } else {
            tokens = new String[this.countTokens()];
        }

        while(this.hasMoreTokens()) {
            tokens[pos++] = this.nextToken();
        }

        return tokens;
    }

    public boolean hasMoreElements() {
        return this.hasMoreTokens();
    }

    public Object nextElement() {
        return this.nextToken();
    }

    public int countTokens() {
        int count = 0;
        // Counts from the current position without moving it, so between nextToken calls it gives
        // the remaining count; with returnDelims each delimiter is counted too.
        int currpos = this.position;

        while(true) {
            while(currpos < this.length) {
                currpos = this.skipDelims(currpos);
                if (currpos >= this.length) {
                    return count;
                }

                currpos = this.scanToken(currpos);
                ++count;
            }

            return count;
        }
    }
}
