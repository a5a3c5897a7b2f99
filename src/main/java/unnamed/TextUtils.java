/*
 * Static UI helpers: a scroll thumb painter, delimiter splitting and query parsing built on it,
 * and a priority sort for dialogs. Two width-limited text routines, one that truncates with an
 * ellipsis and one that wraps lines, measure with the given font or the shared small font.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextUtils {
    /**
     * Height 116 and total 50 give a 100-pixel track and scaled 2000000, so position 10 sits 20
     * pixels down. total must not be 0, and position equal to total pins the thumb to the bottom
     * of the track.
     */
    public static void drawScrollBar(Graphics g, int x, int y, int width, int height, int position, int total) {
        int barLength = height - 16;
        // thumb offset per step, scaled by 1000000 to keep integer precision
        int scaled = (barLength * 1000000) / total;
        if (scaled <= 0) {
            scaled = 2;
        }
        int segment = width + 2;
        if (position == total) {
            g.setColor(AppConfig.palette[AppConfig.listMode - 1]);
            // The thumb is two overlapping rectangles: one 2 pixels wider and 16 tall, and one at
            // the given width and 18 tall.
            g.fillRect(x - 1, (y + height) - 16, segment, 16);
            g.fillRect(x, (y + height) - 17, width, 18);
        } else {
            g.setColor(AppConfig.palette[AppConfig.listMode - 1]);
            g.fillRect(x - 1, y + (position * scaled) / 1000000, segment, 16);
            g.fillRect(x, (y + (position * scaled) / 1000000) - 1, width, 18);
        }
    }

    /**
     * Empty tokens are dropped, so "a&&b&" gives [a, b] and a string of only delimiters gives an
     * empty vector.
     */
    public static Vector splitString(String text, char delim) {
        Vector out = new Vector(1);
        char[] chars = text.toCharArray();
        StringBuffer sb = new StringBuffer("");
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] != delim) {
                sb.append(chars[i]);
            } else if (sb.length() > 0) {
                out.addElement(sb.toString());
                sb = new StringBuffer("");
            }
        }
        if (sb.length() > 0) {
            out.addElement(sb.toString());
        }
        return out;
    }

    /**
     * Each non-empty piece between & becomes one QueryParam. The first token is the key and the
     * second the value, so "a=1=x" gives key a and value 1 and drops x, while "b" gives a key with
     * no value.
     */
    public static Vector parseQuery(String query) {
        Vector parts = new Vector(1);
        Vector pairs = splitString(query, '&');
        for (int i = 0; i < pairs.size(); i++) {
            Vector kv = splitString((String) pairs.elementAt(i), '=');
            QueryParam p = new QueryParam();
            if (kv.size() > 0) {
                p.setKey((String) kv.elementAt(0));
            }
            if (kv.size() > 1) {
                p.setValue((String) kv.elementAt(1));
            }
            parts.addElement(p);
        }
        return parts;
    }

    /**
     * Selection sort, highest priority first and not stable; priorities 1, 3, 2 become 3, 2, 1
     * after two swaps.
     */
    public static void sortByPriority(DialogBox[] arr) {
        int cnt = arr.length;
        for (int i = 0; i < cnt - 1; i++) {
            int best = i;
            for (int j = i + 1; j < cnt; j++) {
                if (arr[j].priority > arr[best].priority) {
                    best = j;
                }
            }
            if (best != i) {
                DialogBox t = arr[i];
                arr[i] = arr[best];
                arr[best] = t;
            }
        }
    }

    /**
     * Returns text unchanged when it fits. Otherwise it copies characters until the running width
     * reaches maxWidth minus the ellipsis and the current character. With 6-pixel characters, a
     * 9-pixel ellipsis and maxWidth 50, that is 6 characters plus "...".
     */
    public static String truncateText(Font font, String text, int maxWidth) {
        String result = "";
        char[] chars = text.toCharArray();
        int w = 0;
        int dw = font.stringWidth("...");
        if (font.stringWidth(text) <= maxWidth) {
            return text;
        }
        try {
            StringBuffer out = new StringBuffer();
            for (int i = 0; i < chars.length; i++) {
                out.append(chars[i]);
                w += font.charWidth(chars[i]);
                if (w >= maxWidth - dw - font.charWidth(chars[i])) {
                    out.append("...");
                    result = out.toString();
                    break;
                }
            }
            result = out.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    private static int charWidth(char ch) {
        return AppConfig.smallFont.charWidth(ch);
    }

    private static int charsWidth(char[] str) {
        return AppConfig.smallFont.charsWidth(str, 0, str.length);
    }

    /**
     * Only ASCII letters form words that wrapText keeps together; digits, spaces and every other
     * character break on their own.
     */
    private static boolean isLetter(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    /**
     * Splits text into lines of at most wrapWidth in the small font, keeping ASCII-letter words
     * whole; a word wider than wrapWidth still gets a line to itself.
     */
    public static Vector wrapText(char[] text, int wrapWidth) {
        Vector out = new Vector();
        char[] str = text;
        int curTotal = 0;
        int wordWidth = 0;
        int lineTotal = 0;
        int indent = 0;
        int lineHeight = 0;
        int endIndex = 0;
        int blockHeight = 0;
        if (indent + charsWidth(str) + curTotal <= wrapWidth) {
            lineHeight = AppConfig.smallFont.getHeight();
            lineTotal = curTotal;
            if (curTotal == 0) {
                lineTotal += indent;
            }
            blockHeight = lineHeight;
            out.addElement(new String(str));
            lineTotal = curTotal;
            blockHeight = out.size() * lineHeight;
            return out;
        }
        endIndex = str.length;
        if (curTotal == 0) {
            curTotal += indent;
        }
        StringBuffer lineBuf = new StringBuffer();
        StringBuffer wordBuf = new StringBuffer();
        int i = 0;
        while (i < endIndex) {
            char ch = str[i];
            if (isLetter(ch)) {
                wordBuf.append(ch);
            } else {
                if (wordBuf.length() > 0) {
                    String w = wordBuf.toString();
                    wordBuf.delete(0, wordBuf.length());
                    wordWidth = charsWidth(w.toCharArray());
                    // A word moves to a new line when it would reach the width exactly, but a
                    // single character only when it would exceed it. With 6-pixel characters and
                    // width 30, "ab cd ef" gives "ab " and "cd ef": "cd" at 18+12=30 wraps, and
                    // the trailing "ef" does not.
                    if (curTotal + wordWidth >= wrapWidth) {
                        if (lineBuf.length() > 0) {
                            out.addElement(lineBuf.toString());
                            lineBuf.delete(0, lineBuf.length());
                        }
                        lineBuf.append(w);
                        curTotal = wordWidth + indent;
                    } else {
                        lineBuf.append(w);
                        curTotal += wordWidth;
                    }
                }
                int cw = charWidth(ch);
                if (cw + curTotal > wrapWidth) {
                    if (lineBuf.length() > 0) {
                        out.addElement(lineBuf.toString());
                        lineBuf.delete(0, lineBuf.length());
                    }
                    lineBuf.append(ch);
                    curTotal = cw + indent;
                } else {
                    lineBuf.append(ch);
                    curTotal += cw;
                }
            }
            i++;
        }
        // A word still pending at the end uses the exceeds-only test that single characters use.
        if (wordBuf.length() > 0) {
            String w = wordBuf.toString();
            wordBuf.delete(0, wordBuf.length());
            int width = charsWidth(w.toCharArray());
            if (curTotal + width > wrapWidth) {
                if (lineBuf.length() > 0) {
                    out.addElement(lineBuf.toString());
                    lineBuf.delete(0, lineBuf.length());
                }
                lineBuf.append(w);
                curTotal = width + indent;
            } else {
                lineBuf.append(w);
                curTotal += width;
            }
        }
        if (lineBuf.length() > 0) {
            out.addElement(lineBuf.toString());
        }
        lineHeight = 0;
        int count = out.size();
        if (count == 1) {
            lineTotal = AppConfig.smallFont.charsWidth(lineBuf.toString().toCharArray(), 0, lineBuf.length()) + indent;
            lineHeight = AppConfig.smallFont.getHeight();
            blockHeight = lineHeight;
        } else if (count > 1) {
            if (lineBuf.length() == 0) {
                lineTotal = 0;
                lineHeight = AppConfig.smallFont.getHeight();
                blockHeight = out.size() * lineHeight;
            } else {
                lineTotal = charsWidth(lineBuf.toString().toCharArray()) + indent;
                lineHeight = AppConfig.smallFont.getHeight();
                blockHeight = (out.size() - 1) * lineHeight;
            }
        }
        return out;
    }
}
