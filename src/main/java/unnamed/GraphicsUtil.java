/*
 * Static helpers for a MIDP app. They measure text with a given font or AppConfig.smallFont and
 * wrap it into lines, wrap Graphics drawing calls, and fill gradients and arrows. They also read
 * streams, detect the handset platform and build identifier strings. Some methods read or write
 * AppConfig static fields: smallFont, deviceInfo, pageSize, lineSpacing, itemSpacing, rowCount and
 * clockText. generateId reads AppConfig.deviceInfo, so that field must be set before it is called.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.TimeZone;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;


public final class GraphicsUtil {

    /**
     * Sums the per-character advance of the font, so the result is the pixel width of the whole
     * array drawn on one line; an empty array gives 0.
     */
    public static int textWidth(char[] array, javax.microedition.lcdui.Font f) {
        int w = 0;
        for (int i = 0; i < array.length; i++) {
            w += f.charWidth(array[i]);
        }
        return w;
    }

    /**
     * The string must be non-null, since toCharArray is called on it directly.
     */
    public static int textWidth(String str, javax.microedition.lcdui.Font f) {
        return textWidth(str.toCharArray(), f);
    }

    /**
     * Same sum as the font-taking overload but always measured with AppConfig.smallFont, which
     * must already be initialised.
     */
    public static int textWidth(char[] array) {
        int w = 0;
        for (int i = 0; i < array.length; i++) {
            w += AppConfig.smallFont.charWidth(array[i]);
        }
        return w;
    }

    public static int textWidth(String str) {
        return textWidth(str.toCharArray());
    }

    /**
     * TOP|LEFT makes x,y the top-left corner of the character cell.
     */
    public static void drawChar(Graphics g, char c, int x, int y) {
        g.drawChar(c, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public static void drawString(Graphics g, String str,
            int x, int y, int anchor) {
        g.drawString(str, x, y, anchor);
    }

    public static void drawString(Graphics g, String str, int x, int y) {
        g.drawString(str, x, y, Graphics.TOP | Graphics.LEFT);
    }

    // splits the text into lines no wider than width, breaking at '\n'
    public static java.util.Vector wrapText(javax.microedition.lcdui.Font f,
            String str, int width) {
        // A null input yields null rather than an empty Vector, so callers must check; an empty
        // string yields an empty Vector.
        if (str == null) {
            return null;
        }
        java.util.Vector vec = new java.util.Vector();
        char[] array = str.toCharArray();
        // Running pixel width of the line being built; it is compared after the current char's
        // width is already added.
        int textWidth = 0;
        StringBuffer tmp = new StringBuffer();

        for (int i = 0; i < array.length; i++) {
            // Example with every char 4px wide and width 10: 'a' gives 4 and 'b' gives 8, both
            // appended; 'c' gives 12, so "ab" is emitted and 'c' starts a new line at 4; 'd' makes
            // 8, and "cd" is added after the loop.
            textWidth += f.charWidth(array[i]);
            if (textWidth <= width) {
                // A newline that still fits ends the current line; the newline itself is never
                // stored, but its own width seeds the next line's running total.
                if (array[i] == '\n') {
                    vec.addElement(tmp.toString());
                    textWidth = f.charWidth(array[i]);
                    tmp = new StringBuffer();
                } else {
                    tmp.append(array[i]);
                }
            } else {
                // Overflow case: the line so far is emitted even if it is empty, which happens
                // when a single char is wider than width.
                vec.addElement(tmp.toString());
                tmp = new StringBuffer();
                textWidth =
                        f.charWidth(array[i]);
                // An overflowing newline only forces the break already made and is dropped, while
                // its width still counts toward the next line.
                if (array[i] != '\n') {
                    tmp.append(array[i]);
                }
            }
        }
        // A trailing partial line is kept, but an empty remainder is not, so text ending in a
        // newline adds no empty last line.
        if (tmp.length() > 0) {
            vec.addElement(tmp.toString());
        }
        return vec;
    }

    public static void trace(String str) {
    }

    /**
     * Return codes: -2 for null or empty, 0 for a-z, 1 for the listed code-point ranges, -3 for
     * A-Z, -1 for anything else; only the first char is examined and the lower-case test runs
     * first.
     */
    public static int classifyFirstChar(String str) {
        if (str == null || str.length() == 0) {
            return -2;
        } else if ((str.charAt(0) <= 'z' && str.charAt(0) >= 'a')) {
            // 小写字母
            return 0;
        } else if ((str.charAt(0) >= 0x3400 && str.charAt(0) <= 0x4DB5) ||
                (str.charAt(0) >= 0x4E00 && str.charAt(0) <= 0x9FA5) ||
                (str.charAt(0) >= 0x9FA6 && str.charAt(0) <= 0x9FBB) ||
                (str.charAt(0) >= 0xF900 && str.charAt(0) <= 0xFA2D) ||
                (str.charAt(0) >= 0xFA30 && str.charAt(0) <= 0xFA6A) ||
                (str.charAt(0) >= 0xFA70 && str.charAt(0) <= 0xFAD9)) {
            // 汉字
            return 1;
        } else if (str.charAt(0) <= 'Z' && str.charAt(0) >= 'A') {
            // 大写
            return -3;
        } else {
            // 其他字母
            return -1;
        }
    }

    /**
     * Reads one byte at a time until read() returns -1, so it blocks until the stream ends; the
     * input stream is not closed here, which stays the caller's job.
     */
    public static byte[] readAllBytes(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        byte[] b;
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream dout = new DataOutputStream(bout);

        int v = -1;
        while (true) {
            v = in.read();
            if (v == -1) {
                break;
            } else {
                // read() returns 0-255 for data, so the mask keeps the value as is and writeByte
                // stores its low 8 bits.
                dout.writeByte(v & 0xFF);
            }
        }

        // The array is taken before the streams are closed; closing a ByteArrayOutputStream does
        // not discard its contents.
        b = bout.toByteArray();
        bout.close();
        dout.close();
        return b;
    }

    // returns a vendor tag for the device, or the raw lower-case platform name
    public static String getPlatform(boolean watch) {

        // When the property exists, the tag comes only from its text and the class probes below
        // are skipped entirely.
        String platform =
                System.getProperty("microedition.platform");

        if (platform != null) {
            String lowPlat = platform.toLowerCase(); // to lower case
            // With watch set, the raw lower-cased property is returned before any vendor matching,
            // for example when logging the exact platform string.
            if (watch) {
                return lowPlat;
            }

            // detect Nokia
            if (lowPlat.indexOf("nokia") != -1) {
                return "NOKIA";
            } // detect SE
            else if (lowPlat.indexOf("sonyericsson") != -1) {
                return "SE";
            } // detect Panasonic
            else if (lowPlat.indexOf("panasonic") != -1) {
                return "PANA";
            } // detect Motorola
            else if (lowPlat.indexOf("motorola") != -1) {
                return "MOTO";
            } // samsung or Motorola
            else if (lowPlat.toLowerCase().equals("j2me")) {
                return "MOTO_OR_SAM";
            } // consider WTK
            else if (lowPlat.toLowerCase().equals("sunmicrosystems_wtk")) {
                return "WTK";
            } // consider OPPO
            else if (lowPlat.toLowerCase().equals("maui_wap_browser")) {
                return "OPPO";
            }
            // An unrecognised non-null platform name is returned lower-cased rather than mapped to
            // "NA".
            return lowPlat;
        }

        // No platform property: each Class.forName probe either finds a vendor class and returns
        // its tag at once, or throws and falls through to the next probe, Samsung classes first
        // and then Motorola.
        try {
            // test Samsung
            Class.forName("com.samsung.util.Vibration");
            return "SAM";

        } catch (ClassNotFoundException e) {
            try {
                // test Samsung
                Class.forName("com.samsung.util.AudioClip");
                return "SAM";

            } catch (ClassNotFoundException e2) {
                try {
                    // test Samsung
                    Class.forName("com.samsung.util.LCDLight");
                    return "SAM";

                } catch (ClassNotFoundException e3) {
                    try {
                        // test Samsung
                        Class.forName("com.samsung.util.SM");
                        return "SAM";

                    } catch (ClassNotFoundException e4) {

                        try {
                            Class.forName("com.samsung.util.SMS");
                            return "SAM";
                        } catch (ClassNotFoundException e5) {
                            e5.printStackTrace();
                            try {
                                // test Motorola
                                Class.forName("com.motorola.multimedia.Vibrator");
                                return "MOTO";
                            } catch (ClassNotFoundException e6) {

                                try {
                                    // test Motorola
                                    Class.forName("com.motorola.graphics.j3d.Effect3D");
                                    return "MOTO";
                                } catch (ClassNotFoundException e7) {

                                    try {
                                        // test Motorola
                                        Class.forName("com.motorola.multimedia.Lighting");
                                        return "MOTO";
                                    } catch (ClassNotFoundException e8) {
                                        try {
                                            Class.forName("com.motorola.multimedia.FunLight");
                                            return "MOTO";
                                        } catch (ClassNotFoundException e9) {

                                            try {
                                                Class.forName("com.motorola.phonebook.PhoneBookRecord");
                                                return "MOTO";
                                            } catch (ClassNotFoundException e10) {

                                                try {
                                                    Class.forName("com.motorola.Dialer");
                                                    return "MOTO";
                                                } catch (ClassNotFoundException e11) {

                                                    try {
                                                        Class.forName("com.motorola.phone.Dialer");
                                                        return "MOTO";
                                                    } catch (ClassNotFoundException e12) {

                                                        try {
                                                            Class.forName("com.motorola.graphics.j3d.Light");
                                                            return "MOTO";
                                                        } catch (ClassNotFoundException e13) {

                                                            try {
                                                                Class.forName("com.motorola.lwt.ComponentScreen");
                                                                return "MOTO";
                                                            } catch (ClassNotFoundException e14) {

                                                                try {
                                                                    Class.forName("com.motorola.game.GameScreen");
                                                                    return "MOTO";
                                                                } catch (ClassNotFoundException e15) {

                                                                    try {
                                                                        Class.forName("com.motorola.io.ConnectorEvent");
                                                                        return "MOTO";
                                                                    } catch (ClassNotFoundException e16) {
                                                                        try {
                                                                            Class.forName("com.motorola.extensions.ScalableJPGImage");
                                                                            return "MOTO";
                                                                        } catch (ClassNotFoundException e17) {
                                                                            e17.printStackTrace();
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            }
        }
        // Reached only when the property is null and no probed class could be loaded.
        return "NA";
    }

    public static void fillGradientVertical(Graphics g, int x, int y,
            int width, int height, int color0, int color1) {
        // Splits each 0xRRGGBB colour into 0-255 channels; any alpha byte above bit 23 is masked
        // away.
        int r0 = (color0 >>> 16) & 0xFF,
                g0 = (color0 >>> 8) & 0xFF,
                b0 = (color0 >>> 0) & 0xFF;
        int r1 = (color1 >>> 16) & 0xFF,
                g1 = (color1 >>> 8) & 0xFF,
                b1 = (color1 >>> 0) & 0xFF;
        // Row i gets c0 + (c1 - c0) * i / height per channel, so the last row stops short of
        // color1. Example: black to 0xFF0000 over 4 rows gives red values 0, 63, 127 and 191. A
        // height of 0 or less draws nothing and never divides.
        for (int i = 0; i < height; ++i) {
            g.setColor(r0 + (r1 - r0) * i / height,
                    g0 + (g1 - g0) * i / height,
                    b0 + (b1 - b0) * i / height);
            g.fillRect(x, y + i, width, 1);
        }
    }

    public static void fillGradientHorizontal(Graphics g, int x, int y,
            int width, int height, int color0, int color1) {
        int r0 = (color0 >>> 16) & 0xFF,
                g0 = (color0 >>> 8) & 0xFF,
                b0 = (color0 >>> 0) & 0xFF;
        int r1 = (color1 >>> 16) & 0xFF,
                g1 = (color1 >>> 8) & 0xFF,
                b1 = (color1 >>> 0) & 0xFF;
        // Same interpolation as the vertical version, but per column, with one 1-pixel-wide strip
        // for each x offset.
        for (int i = 0; i < width; ++i) {
            g.setColor(r0 + (r1 - r0) * i / width,
                    g0 + (g1 - g0) * i / width,
                    b0 + (b1 - b0) * i / width);
            g.fillRect(x + i, y, 1, height);
        }
    }

    // 0: up, 1: right, 2: left, 3: down
    public static void fillArrow(Graphics g, int x, int y,
            int width, int height, int color, int direction) {
        // The colour is set even when direction is not 0-3, in which case nothing is drawn but the
        // Graphics colour has still changed.
        g.setColor(color);
        if (direction == 2) {
            // The point sits at the left edge's vertical middle and the base lies along the right
            // edge.
            g.fillTriangle(x, y + height / 2, x + width, y, x + width, y + height);
        } else if (direction == 1) {
            g.fillTriangle(x, y, x, y + height, x + width, y + height / 2);
        } else if (direction == 0) { // 由下向上
            g.fillTriangle(x, y + height, x + width / 2, y, x + width, y + height);
        } else if (direction == 3) { // 由上向下
            g.fillTriangle(x, y, x + width, y, x + width / 2, y + height);
        }
    }

    public static void drawImage(Graphics g, Image image,
            int x, int y, int anchor) {
        g.drawImage(image, x, y, anchor);
    }

    public static void drawLine(Graphics g, int x1, int y1, int x2, int y2) {
        g.drawLine(x1, y1, x2, y2);
    }

    /**
     * Each call seeds a fresh Random from the clock, so two calls in the same millisecond return
     * the same value.
     */
    public static int nextRandom() {
        return java.lang.Math.abs(
                new java.util.Random(System.currentTimeMillis()).nextInt());
    }

    public static String getDeviceId() {
        String s;
        try {

            // Tries the properties in this order and takes the first non-null one; if none is set
            // the result is the empty string.
            s =
                    System.getProperty("IMEI") != null ? System.getProperty("IMEI") :
                    System.getProperty("phone.IMEI") != null ? System.getProperty("phone.IMEI") :
                    System.getProperty("com.siemens.IMEI") != null ? System.getProperty("com.siemens.IMEI") :
                    System.getProperty("com.nokia.mid.imei") != null ? System.getProperty("com.nokia.mid.imei") :
                    System.getProperty("com.sonyericsson.imei") != null ? System.getProperty("com.sonyericsson.imei") :
                    System.getProperty("com.sonyericsson.IMEI") != null ? System.getProperty("com.sonyericsson.IMEI") : "";

            // Only a value of at least 10 chars counts as a real identifier and gets the "IMEI"
            // prefix before the Hash.hash16 result; shorter or empty values fall back to a hash of
            // the random number and time.
            if (s != null && s.length() >= 10) {
                s = "IMEI" + Hash.hash16(s);
            } else {
                s = "" + Hash.hash16("" + nextRandom() + System.currentTimeMillis());
            }
        } catch (Exception e) {
            s = "" + Hash.hash16("" + nextRandom() + System.currentTimeMillis());
        }
        return s;
    }

    /**
     * Drops ordinary spaces and char 0x3000 and keeps everything else in order; a null argument
     * throws.
     */
    public static String removeSpaces(String from) {
        char[] c = from.toCharArray();
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < c.length; ++i) {
            switch (c[i]) {
                case ' ':
                case 0x3000:
                    continue;
                default:
                    buf.append(c[i]);
            }
        }
        return buf.toString() + "";
    }

    public static String replaceDashes(String from) {
        char[] c = from.toCharArray();
        StringBuffer buf = new StringBuffer();
        // Only the first 20 chars are copied, so longer input is truncated; for example "a-b"
        // becomes "a_b".
        for (int i = 0, len = c.length > 20 ? 20 : c.length; i < len; ++i) {
            switch (c[i]) {
                case '-':
                    buf.append('_');
                    break;
                default:
                    buf.append(c[i]);
            }
        }
        return buf.toString() + "";
    }

    /**
     * Result shape: "62-<deviceInfo>-E330-<suffix>" with all spaces removed. deviceInfo has its
     * dashes changed to underscores and is cut to 20 chars, so it adds no '-' of its own between
     * the fixed separators.
     */
    public static String generateId(boolean useImei) {
        StringBuffer buf = new StringBuffer();
        buf.append("62");
        buf.append("-");
        buf.append(GraphicsUtil.replaceDashes(AppConfig.deviceInfo));
        buf.append("-");
        buf.append("E330");
        buf.append("-");

        if (useImei) {
            buf.append(GraphicsUtil.getDeviceId());
        } else {
            buf.append(Hash.hash16("" + nextRandom() + System.currentTimeMillis()));
        }
        return GraphicsUtil.removeSpaces(buf.toString());
    }

    public static String truncateDecimal(String str, int decimalPlaces) {
        String ret = str;
        try {
            // The decimal separator is the first '.', or else the first ','.
            int point = str.indexOf(".") != -1 ? str.indexOf(".") : str.indexOf(",");
            // -1 means no separator, and 0 means the string starts with one; in both cases the
            // input is returned unchanged.
            if (point <= 0) {
                return ret;
            }
            // left counts the separator plus the chars after it. Example: "3.14159" with 2 places
            // gives point 1 and left 6, which is at least 3, so the result is "3.14". "3.1" with 2
            // places gives left 2 and is returned as is, without padding.
            int left = str.length() - point;
            if (left < decimalPlaces + 1) {
                return ret;
            }
            ret = str.substring(0, point + decimalPlaces + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;

    }
    /**
     * Set and cleared again within refreshTime; outside a running call it is null after the first
     * successful refresh.
     */
    public static java.util.Date date;
    /**
     * Captured once when the class is loaded, so later changes to the default zone do not reach
     * the Calendar fallback.
     */
    public static TimeZone timeZone = TimeZone.getDefault();

    /**
     * Slot 1 writes pageSize, 2 writes lineSpacing and 3 writes itemSpacing; any other slot is
     * ignored.
     */
    public static void setSlotValue(int name, int value) {
        switch (name) {
            case 1:
                AppConfig.pageSize = value;
                break;
            case 2:
                AppConfig.lineSpacing = value;
                break;
            case 3:
                AppConfig.itemSpacing = value;
                break;
        }
    }

    /**
     * Copies the chosen setting into AppConfig.rowCount and returns it. An unknown slot leaves
     * rowCount untouched and returns whatever it last held, so this read also changes shared
     * state.
     */
    public static int getSlotValue(int slot) {
        switch (slot) {
            case 1:
                AppConfig.rowCount = AppConfig.pageSize;
                break;

            case 2:
                AppConfig.rowCount = AppConfig.lineSpacing;
                break;

            case 3:
                AppConfig.rowCount = AppConfig.itemSpacing;
                break;

        }
        return AppConfig.rowCount;
    }

    // stores the current time as "hh:mm"
    public static void refreshTime() {
        try {
            date = new java.util.Date(System.currentTimeMillis());
            String dateStr = date.toString();
            // Date.toString puts the time as hh:mm:ss, so the two chars before the first colon
            // through the two after give "hh:mm"; for example "09:05:30" yields "09:05".
            int pos = dateStr.indexOf(':');
            if (pos != -1) {
                AppConfig.clockText = dateStr.substring(pos - 2, pos + 3);
            } else {
                // The fallback uses the 12-hour HOUR field without zero-padding, so 9:05 pm comes
                // out as "9:5".
                java.util.Calendar cal = Calendar.getInstance(timeZone);
                String hour = String.valueOf(cal.get(Calendar.HOUR));
                String minute = String.valueOf(cal.get(Calendar.MINUTE));
                AppConfig.clockText = "" + hour + ":" + minute;
            }
            date = null;
        } catch (Exception ee) {
            // Also used when the substring above throws, for example if the colon sits too near
            // the start of the string.
            java.util.Calendar cal = Calendar.getInstance(timeZone);
            String hour = String.valueOf(cal.get(Calendar.HOUR));
            String minute = String.valueOf(cal.get(Calendar.MINUTE));
            AppConfig.clockText = "" + hour + ":" + minute;
            ee.printStackTrace();
        }
    }
}
