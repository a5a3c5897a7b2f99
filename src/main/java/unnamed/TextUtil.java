/*
 * Static text helpers for a MIDP Font. They fit text to a pixel width by truncating or wrapping,
 * split on a character, count interior spaces, detect listed symbols and escape XML-reserved
 * characters.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

public class TextUtil {

  /**
   * Holds both ASCII and full-width forms. containsSpecialChar reports a match if any entry
   * appears anywhere in the string.
   */
  private static String[] specialChars = {
      "*", "#", "(", ")", "+", "-", "×", 
      "＃", "（", "）", "＋", "－", "＊", "＃", "（", "）", "＋", "－", 
      "?", "？", "？", "？", ".", "．", "@", "＠", "@", "＠"
  };

  public TextUtil() {
  }

  /**
   * Text that already fits comes back unchanged. Otherwise characters are kept until their width
   * reaches maxWidth minus the "..." width minus the current character, and then "..." is
   * appended. For example, with maxWidth 50, "..." 9 and 6-pixel characters, the limit is 35. The
   * sixth character brings the width to 36, so the result is 6 characters plus "...", 45 pixels in
   * all.
   */
  public static String truncate(Font font, String text, int maxWidth) {
    String truncated = "";
    char[] chars = text.toCharArray();
    int currentWidth = 0;
    int truncMarkWidth = font.stringWidth("...");
    if (font.stringWidth(text) <= maxWidth) {
      return text;
    }

    try {
      StringBuffer buffer = new StringBuffer();
      for (int i = 0; i < chars.length; i++) {
        buffer.append(chars[i]);
        currentWidth += font.charWidth(chars[i]);

        if (currentWidth >= maxWidth - truncMarkWidth - font.charWidth(chars[i])) {
          buffer.append("...");
          truncated = buffer.toString();
          break;
        }
      }

      return buffer.toString();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return truncated;
  }
  /**
   * Split text by specified char. Return a Vector of String
   * @param original String
   * @param splitter char
   * @return Vector
   */
  public static Vector split(String original, char splitter) {
    // A piece is added only when it is non-empty, so leading, trailing or repeated splitters yield
    // nothing. For example, ",a,,b," split on ',' gives "a" and "b", and an empty string gives an
    // empty Vector.
    Vector retVec = new Vector(1);
    char[] chars = original.toCharArray();
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < chars.length; i++) {
      if(chars[i] == splitter) {
        if (buf.length() > 0) {
          retVec.addElement(buf.toString());
          buf = new StringBuffer();
        }
      } else {
        buf.append(chars[i]);
      }
    }
    if (buf.length() > 0) {
      retVec.addElement(buf.toString());
    }
    return retVec;
  }

  /**
   * Break text to multiple Lines that fit the given width.
   * @param f Current font
   * @param text String
   * @param width
   * @return Vector
   */
  public static Vector wrapText(Font f, String text, int width) {
    // A line breaks when the next character would overflow the width, or at '\n' or '|', which are
    // dropped. The overflowing character starts the new line, and the width restarts from the
    // character that caused the break. Markers in a row emit empty lines. For example, with width
    // 10 and 4-pixel characters, "abcd" becomes "ab" and "cd".
    if (text == null) return null;

    Vector retVec = new Vector();
    char[] chars = text.toCharArray();
    int currentWidth = 0;
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < chars.length; i++) {
      currentWidth += f.charWidth(chars[i]);
      if (currentWidth > width || chars[i] == '\n' || chars[i] == '|') {
        retVec.addElement(buf.toString());
        buf = new StringBuffer();
        currentWidth = f.charWidth(chars[i]);
        if (chars[i] != '\n' && chars[i] != '|') {
          buf.append(chars[i]);
        }
      } else {
        buf.append(chars[i]);
      }
    }
    if (buf.length() > 0) {
      retVec.addElement(buf.toString());
    }
    return retVec;
  }

  public static int countSpaces(String text) {
    text = text.replace('　', ' ').trim();
    final char ASCII_SPACE = ' ';
    final char CJK_SPACE = '　';
    int count = 0;
    for (int i = 0; i < text.length(); i++) {
      switch (text.charAt(i)) {
        case ASCII_SPACE:
          count++;
          break;
        case CJK_SPACE:
          count++;
          break;
      }
    }
    return count;
  }

  public static boolean containsSpecialChar(String str) {
    // A null str throws inside the try, so it is reported as false.
    try {
      for(int i = 0; i < specialChars.length; i++) {
        if (str.indexOf(specialChars[i]) != -1) return true;
      }
      return false;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * Make an XML-safe string.
   * @param str original String
   * @return String with escaped chars
   */
  public static String escapeXml(String str) {
    // Each of the five XML-reserved characters is replaced one at a time, so existing entities are
    // escaped again: "&lt;" becomes "&amp;lt;".
    StringBuffer escapeBuffer = new StringBuffer();
    for (int i = 0; i < str.length(); i++) {
      char curChar = str.charAt(i);
      switch (curChar) {
        case '<':
          escapeBuffer.append("&lt;");
          break;
        case '>':
          escapeBuffer.append("&gt;");
          break;
        case '&':
          escapeBuffer.append("&amp;");
          break;
        case '"':
          escapeBuffer.append("&quot;");
          break;
        case '\'':
          escapeBuffer.append("&apos;");
          break;
        default:
          escapeBuffer.append(curChar);
      }
    }
    return escapeBuffer.toString();
  }
}
