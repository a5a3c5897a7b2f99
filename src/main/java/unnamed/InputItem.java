/*
 * Lays out and draws one run of styled text inside a page tree, wrapping it to a pixel limit and
 * recording a tap area for each drawn row. computeHeight splits chars into the lines vector and
 * sets the size fields. paintContent then draws those rows with decorations chosen by style.type
 * and rebuilds hitRects, which contains later tests against. Both passes take the indent from the
 * parent ExpandableNode's child indent, so computeHeight must run before painting. The other
 * members hold plain values for the implemented interfaces, including the request settings behind
 * RequestConfig.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class InputItem extends Part implements HeightAware,StringCallback,TextHolder,Clickable,WordHolder,NewWordHolder, RequestConfig {

    public String text = null;
    /**
     * Read and written as the limit by getLimit and setLimit.
     */
    public int limit = 0;
    public String label = null;
    public String word = null;
    public String acceptedValue = null;
    public String message = null;
    public String noteText = null;
    public String hint = null;
    /**
     * Rebuilt by computeHeight on each call; paintContent draws one row per element and sizes
     * hitRects to match.
     */
    public Vector lines = new Vector(1);//list of string split under current width
    /**
     * Taken from the untrimmed constructor argument, so leading and trailing spaces are measured
     * and drawn, unlike in text.
     */
    public char[] chars = null; // text to chars
    public int flags = 0;
    public Font font = null;
    public int lineCount = 0;
    /**
     * Lowered by processKey and held at zero or above; nothing in this class reads it.
     */
    public int scrollOffset = 0;
    public int spacing = 20;
    public Widget listIcon;
    public Widget classInfoIcon;
    public Widget bannerIcon;
    public Widget shortBgIcon;
    public Widget templateIcon;

    /**
     * Values compared with style.type to pick decorations in paintContent and size rules in
     * computeHeight and getContentHeight.
     */
    private final int kind1 = 1;
    private final int kind2 = 2;
    private final int kind3 = 3;
    private final int kind4 = 4;
    private final int kind6 = 6;
    private final int kind7 = 7;
    private final int kind8 = 8;
    private final int kind9 = 9;
    private final int kind10 = 10;
    private final int kind11 = 11;
    private final int kind12 = 12;
    private final int kind13 = 13;
    private final int kind14 = 14;
    private final int kind15 = 15;
    private final int kind16 = 16;
    private final int kind20 = 20;
    /**
     * Request settings exposed through the RequestConfig accessors; the strings start empty rather
     * than null.
     */
    private String host= "";
    private String path= "";
    private String user= "";
    private String password= "";
    private String agent= "";
    private String referer= "";
    private int retries;
    private int mode;
    private int timeout;
    private Hashtable headers;



    /**
     * text is trimmed but chars keeps the raw string, so the first size is measured on the
     * untrimmed text. Throughout this class, height holds the text width and width holds the font
     * height. posY, used as the starting x, begins at -1. maxWidth is the screen width less the
     * small font's size constant and 10.
     */
    public InputItem(String str){
        text = str.trim();
        chars = str.toCharArray();
        this.posY = -1;
        this.height = AppConfig.smallFont.charsWidth(chars, 0, chars.length);
        width = AppConfig.smallFont.getHeight();
        font = AppConfig.smallFont;
        listIcon = (Widget) App.getInstance().getData("/res/icons/new/list.png");
        classInfoIcon = (Widget) App.getInstance().getData("/res/icons/new/classinfo.png");
        bannerIcon = (Widget) App.getInstance().getData("banner");
        shortBgIcon = (Widget) App.getInstance().getData("shortbg");
        templateIcon = (Widget) App.getInstance().getData("/res/icons/http/template/img/e.png");
        maxWidth = AppConfig.screenWidth - AppConfig.smallFont.getSize() - 10;
    }

    /**
     * Key codes -1 and -2 both step scrollOffset back by one and clamp it at zero; other keys are
     * ignored, and the result is always false.
     */
    public boolean processKey(int keyCode) {
        switch (keyCode) {
            case -2:
                scrollOffset--;
                if (scrollOffset < 0) {
                    scrollOffset = 0;
                }
                break;
            case -1:
                scrollOffset--;
                if (scrollOffset < 0) {
                    scrollOffset = 0;
                }
                break;
            default:
                break;
        }
        return false;
    }

    public void paintContent(Graphics g) {
        // The indent equals the parent's child indent.
        ExpandableNode p0 = this.parent;
        if(p0 != null)
            offsetX = p0.getChildIndent();
        // posY serves as the starting x, and the indent is added only when it equals margin.
        int x = this.posY;
        if(this.posY == this.margin)
             x += offsetX;
        // anchor minus offsetY gives the top of the first row on screen; posX is then set to that
        // top.
        int y = super.anchor - offsetY;
        TagStyle attr =this.style;
        // Types 6, 4 and 7 put the list icon before the first row, centred on a small-font row,
        // and shift x by its width plus 2.
        if(this.style.type== kind6 || this.style.type==kind4 || this.style.type == kind7)
        {
           listIcon.draw(g, x, y+(AppConfig.smallFont.getHeight() -listIcon.getHeight())/2);
           x += listIcon.getWidth() +2;
        }
        int len = lines.size();
        // Rebuilt on every paint with one slot per row, so contains matches what is on screen.
        hitRects = new HitRect[len];
        // White background and black text remain only when style is null.
        int tcolor = 0xFFFFFF;
        int color = 0;
        Font font = AppConfig.smallFont;
        super.posX = y;
        for (int i = 0; i < len; i++) {
            String line = (String) lines.elementAt(i);
            int w = AppConfig.smallFont.charsWidth(line.toCharArray(), 0,line.length());
            // w and tw are the same measurement: w drives alignment, and tw drives the fills,
            // underlines and hit width.
            int tw = AppConfig.smallFont.charsWidth(line.toCharArray(), 0,line.length());
            // An ideographic space is appended to every drawn string.
            String line2 = line + "\u3000";
            if (attr != null) {
                tcolor = attr.bgColor;
                color = attr.color;
                font = attr.font;
                // Anchor TOP|HCENTER centres each row on the screen, and anchor 22 places it 20
                // pixels from the right edge; both override the indent. For example, a screen 240
                // wide and a row 100 wide give x = 70.
                if (attr.anchor == Graphics.TOP + Graphics.HCENTER) {
                    x = (AppConfig.screenWidth - w) / 2;
                } else if (attr.anchor == 22) {
                    x = AppConfig.screenWidth - w - 20;
                }
            }
            g.setFont(font);
            g.setColor(tcolor);
            // Background by type: 10 fills a full-width band, 13 draws the banner and moves the
            // text 5 pixels down, 14 stretches the short background to the text width plus 4 and
            // insets the text by 2, and every other type fills only behind the text.
            if(this.style.type== kind10) g.fillRect(0,y,AppConfig.screenWidth,font.getHeight());
           else if(this.style.type== kind13) {
                bannerIcon.draw(g, 0, y);
                y+=5;
            }
           else if(this.style.type== kind14) {
                shortBgIcon.width = w+4;
                shortBgIcon.draw(g, x, y);
                x+=2;
            }
           else g.fillRect(x, y, tw, font.getHeight());
            g.setColor(color);
           // While highlighted is set, every type except 8 gets a highlight bar coloured from
           // stylePalette02 at index listMode - 1, with white text, so listMode must be at least
           // 1.
           if(super.highlighted  && this.style.type!= kind8){
                 g.setColor(AppConfig.stylePalette02[AppConfig.listMode -1]);
                 g.fillRect(x, y, tw,AppConfig.fontHeight+2);
                 g.setColor(0xFFFFFF);
            }
                // Each hit rectangle spans the row's text width and uses the width field as its
                // height.
                hitRects[i] = new HitRect();
                hitRects[i].x = x;
                hitRects[i].y = y;
                hitRects[i].width = tw;
                hitRects[i].height = width;
                GraphicsUtil.drawString(g, line2, x, y);

                // layer records the start x of the last row plus one.
                layer = x + 1;
            // Types 6, 3 and 9 draw the text again one pixel to the right to thicken it. Types 1,
            // 2 and 4 underline it on the last pixel row of this.font, which may differ from the
            // font used for drawing.
            if(this.style.type== kind6 ||this.style.type== kind3 ||this.style.type== kind9)   GraphicsUtil.drawString(g, line2, x+1, y);
            if(this.style.type== kind1 ||this.style.type== kind2 ||this.style.type== kind4) GraphicsUtil.drawLine(g, x, (y + this.font.getHeight() - 1), (x + tw - 2), y + this.font.getHeight() - 1);
            // Types 11 and 15 hang their icon to the left of x, then thicken and underline the
            // text.
            if(this.style.type== kind11){
                classInfoIcon.draw(g, x-classInfoIcon.getWidth(), y+(AppConfig.smallFont.getHeight() -classInfoIcon.getHeight())/2);
                GraphicsUtil.drawString(g, line2, x+1, y);
                GraphicsUtil.drawLine(g, x, (y + this.font.getHeight() - 1), (x + tw ), y + this.font.getHeight() - 1);
            }
            else if(this.style.type== kind15){
                templateIcon.draw(g, x-templateIcon.getWidth(), y+(AppConfig.smallFont.getHeight() -templateIcon.getHeight())/2);
                GraphicsUtil.drawString(g, line2, x+1, y);
                GraphicsUtil.drawLine(g, x, (y + this.font.getHeight() - 1), (x + tw ), y + this.font.getHeight() - 1);
            }
            // Type 12 puts the list icon at margin + 1 beside the first row only.
            if(i==0 && this.style.type== kind12) listIcon.draw(g, margin+1, y+2);
            // After each row, x goes back to the indent plus margin, so later rows ignore posY;
            // type 16 keeps the current x for every row.
            if(this.style.type!= kind16 ) x = offsetX+margin;
            // Rows are spaced by the height of the last font set plus 2, which matches
            // getContentHeight when style.font is the item's font.
            y += font.getHeight() + 2;
        }
    }

    private int charWidth(char ch) {
        return  font.charWidth(ch);
    }

    private int charsWidth(char[] chars) {
        return  font.charsWidth(chars, 0, chars.length);
    }

    /**
     * Only ASCII letters group into unbreakable words; digits, spaces, punctuation and CJK
     * characters are each a possible break point.
     */
    private boolean isLetter(char ch) {
        return (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z');
    }

    // Splits the text into lines that fit the available width and updates the size.
    public void computeHeight() {
        // Starts from an empty lines vector, so repeated calls don't pile up rows.
        lines.removeAllElements();
        int x0  =0;
        ExpandableNode p = this.parent;
        if (p != null)
            x0 = p.getChildIndent();
        StringBuffer lineBuf = null;
        // Fast path: when the whole text fits from posY plus the indent, it becomes a single row
        // sized at its full width. For example, with maxWidth 200, posY 10, indent 2 and text 150
        // wide, it ends at 162 and fits.
        int totalw = charsWidth(chars);
        if (this.posY + totalw + x0 <= maxWidth) {
            this.width = font.getHeight();
            this.height = totalw;
            if (this.posY == this.margin) {
                this.height += x0;
            }
            lines.addElement(new String(chars));
            this.lineCount = 1;
            // Type 15 widens by the template icon, and type 13 takes the banner's height plus 2 as
            // its row height.
            if (this.style.type == kind15) {
                this.height += templateIcon.getWidth();
            }
            if (this.style.type == kind13) {
                this.width = bannerIcon.getHeight() + 2;
            }
            // Anchor TOP|HCENTER moves posY so the text is centred by its
            // tinyFont width; anchor 22 places it 20 pixels from the right.
            if (this.style != null && this.style.anchor == Graphics.TOP + Graphics.HCENTER) {
                int tw0 = AppConfig.tinyFont.charsWidth(chars, 0, chars.length);
                this.posY = (AppConfig.screenWidth - tw0) / 2;
            }
            if (this.style != null && this.style.anchor == 22) {
                int tw0 = AppConfig.tinyFont.charsWidth(chars, 0, chars.length);
                this.posY = AppConfig.screenWidth - tw0 - 20;
            }
            return;
        } else if ((index == 0) && (this.style.type == kind1 )) {
                this.width = font.getHeight();
                this.height = totalw;
                if (this.posY + totalw + x0 > maxWidth) {
                    this.height +=x0 ;
                    lines.addElement(new String(chars));
                } else {
                    if (this.posY == x0) {
                        this.height += x0;
                    }
                    lines.addElement(new String(chars));
                }
                this.lineCount = 1;
                if (this.style.type == kind15) {
                    this.height += templateIcon.getWidth();
                }
                if (this.style.type == kind13) {
                    this.width = bannerIcon.getHeight() + 2;
                }
                if (this.style != null && this.style.anchor == Graphics.TOP + Graphics.HCENTER) {
                    int tw0 = AppConfig.tinyFont.charsWidth(chars, 0, chars.length);
                    this.posY = (AppConfig.screenWidth - tw0) / 2;
                }
                if (this.style != null && this.style.anchor == 22) {
                    int tw0 = AppConfig.tinyFont.charsWidth(chars, 0, chars.length);
                    this.posY = AppConfig.screenWidth - tw0 - 20;
                }
                return;
        }
        else if(this.style.type==kind20){
            lines = GraphicsUtil.wrapText(AppConfig.smallFont,new String(chars),AppConfig.screenWidth-16);
            height =AppConfig.screenWidth-16+x0;
            width  =lines.size()*(AppConfig.fontHeight)+AppConfig.fontHeight;
            lineCount = lines.size();
            return ;
        }
        char[] chars2 = this.chars;
        // currx tracks the pen x of the row being built: it starts at posY, plus the indent when
        // posY equals margin, and every wrapped row restarts at the indent x0.
        int currx = this.posY;
        if (this.posY == this.margin) {
            currx += x0;
        }
        lineBuf = new StringBuffer();
        int cLen = chars2.length;
        StringBuffer word = new StringBuffer();
        for (int j = 0; j < cLen; j++) {
            char ch = chars2[j];
            if (isLetter(ch)) {
                word.append(ch);
            } else {
                if (word.length() > 0) {
                    String tmp = word.toString();
                    word.delete(0, word.length());
                    int w0 = charsWidth(tmp.toCharArray());
                    // A word moves whole to a new row when it would reach or pass maxWidth. For
                    // example, maxWidth 200, currx 180 and a word 30 wide give 210, so the row
                    // breaks and currx becomes 30 + x0. A word wider than a row is never split.
                    if (currx + w0 >= maxWidth) {
                        lines.addElement(lineBuf.toString());
                        lineBuf.delete(0, lineBuf.length());


                        lineBuf.append(tmp);
                        currx = w0 + x0;
                    } else {
                        lineBuf.append(tmp);
                        currx += w0;
                    }
                }
                // A non-letter character breaks only when it would pass maxWidth, so it may end
                // exactly at the limit, unlike a word.
                int currw = charWidth(ch);
                if (currw + currx > maxWidth) {
                    lines.addElement(lineBuf.toString());
                    lineBuf.delete(0, lineBuf.length());
                    lineBuf.append(ch);
                    currx =  currw + x0;
                } else {
                    lineBuf.append(ch);
                    currx += currw;
                }
            }
        }
        // A trailing word is flushed by the same rule, except that it breaks only past maxWidth
        // and never pushes an empty row.
        if (word.length() > 0) {
            String tmp = word.toString();
            word.delete(0, word.length());
            int w0 = charsWidth(tmp.toCharArray());
            if (currx  + w0 > maxWidth) {
                if (lineBuf.length() > 0) {
                    lines.addElement(lineBuf.toString());
                    lineBuf.delete(0, lineBuf.length());
                }
                lineBuf.append(tmp);
                currx = w0 + x0;
            } else {
                lineBuf.append(tmp);
                currx += w0;
            }
        }
        if (lineBuf.length() > 0) {
            lines.addElement(lineBuf.toString());
        }
        // One row gives its own width and a single font-height row. With several rows, height
        // becomes margin plus the last row's width plus the indent, and width counts only the
        // rows above the last at font height + 2 each, minus the final gap: three rows in a
        // 12-pixel font give 26.
        lineCount = lines.size();
        if (lineCount == 1) {
            this.height = font.charsWidth(lineBuf.toString().toCharArray(), 0,lineBuf.length());
            this.width = font.getHeight();
        } else if (lineCount > 1) {
            if (lineBuf.length() == 0) {
                this.height = this.margin;
                this.width = (lines.size()) * (font.getHeight() + 2) - 2;
            } else {
                this.height = this.margin + charsWidth(lineBuf.toString().toCharArray()) + x0;
                this.width = (lines.size() - 1) * (font.getHeight() + 2) - 2;
            }
        }

    }

    /**
     * is point in text
     */
    public boolean contains(int x, int y) {
        // Bounds are strict, so rectangle edges don't count. A null slot ends the search with
        // false, and style.disabled turns hit testing off.
        if (hitRects != null && hitRects.length > 0 && !this.style.disabled ) {
            for (int i = 0; i < hitRects.length; i++) {
                HitRect rt = hitRects[i];
                if (rt == null) {
                    return false;
                }
                if (x > rt.x && x < rt.x + rt.width) {
                    if (y > rt.y && y < rt.y + rt.height) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Type 13 reports the banner height; otherwise each row takes font height + 2, so 3 rows in a
     * 12-pixel font give 42.
     */
    public int getContentHeight() {
        if(this.style.type== kind13)  return bannerIcon.getHeight();
        return lineCount * (font.getHeight() + 2);
    }

    /**
     * Right-hand pixel limit for wrapping, set in the constructor.
     */
    public int maxWidth = 0;

    /**
     * Replaced on each paint by an array sized to the row count.
     */
    public HitRect[] hitRects = new HitRect[10];

    /**
     * Stores the value handed to the StringCallback; nothing in this class reads acceptedValue.
     */
    public void accept(String value){
        acceptedValue = value;
    }
    public void setLabel(String str) {
        this.label = str;
    }
    public void setParse(boolean b) {
    }
    public String getLabel() {
        return this.label;
    }

    /**
     * The stored message is what getValue returns.
     */
    public void setAudioUrl(String audioUrl) {
        message = audioUrl;
    }

    public String getValue() {
        return message;
    }


    /**
     * Same as setLabel, but it also prints a line to standard output.
     */
    public void setLabelLogged(String str) {
        this.label = str;
        System.out.println("set add word");
    }

    public String getLabelText() {
        return this.label;
    }


    public String getHint() {
        return hint;
    }

    public void setHint(String str) {
        this.hint = str;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public void setHost(String host){
        this.host = host;
    }
    public String getHost(){
        return host;
    }
    public void setPath(String path){
        this.path = path;
    }
    public String getPath(){
        return path;
    }
    public void setUser(String user){
        this.user = user;
    }
    public String getUser(){
        return user;
    }
    public void setPassword(String password){
        this.password = password;
    }
    public String getPassword(){
        return password;
    }
    public int getTimeout(){
        return timeout;
    }
    public void setTimeout(int timeout){
        this.timeout = timeout;
    }
    public void setAgent(String agent){
        this.agent = agent;
    }
    public String getAgent(){
        return agent;
    }
    public void setReferer(String ref){
        this.referer = ref;
    }
    public String getReferer(){
        return referer;
    }
    public void setRetries(int retries){
        this.retries = retries;
    }
    public int getRetries(){
        return retries;
    }
    public void setMode(int mode){
        this.mode = mode;
    }
    public int getMode(){
        return mode;
    }
    public void setHeaders(Hashtable headers){
        this.headers = headers;
    }
    public Hashtable getHeaders(){
        return headers;
    }

    public int getLimit(){
        return limit;
    }
    public void setLimit(int limit){
        this.limit = limit;
    }
}
