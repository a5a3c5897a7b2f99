/*
 * List row for one word that paints the headword with an underline and a truncated description
 * beneath it. When the row is highlighted, a delete icon appears beside the headword. focusIndex
 * selects the headword (0) or the delete icon (1); keys and taps move it and activate the chosen
 * part. Activating the headword opens the word's result, and activating the icon asks for
 * confirmation before deleting. paintContent records where both parts were drawn in hitAreas, and
 * onTap tests taps against those rectangles, so taps depend on the last paint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class WordItem extends ContentItem implements HeightAware, WordHolder, StringCallback, Clickable, TextHolder, InteractiveItem {
    public String linkUrl = "";
    public String phonetic = "";
    public String audioUrl = "";
    public String label = "";
    public Widget deleteIcon = null;
    public Widget deleteIconFocus = null;
    private String headword = "";
    private String description = "";
    public int textColor = 255;
    public int subColor = 0;
    public int focusIndex = 0;
    /**
     * Index 0 is the headword's area and index 1 the delete icon's; paintContent fills both, and
     * they stay zero-sized until the first paint.
     */
    public HitRect[] hitAreas = new HitRect[2];

    public WordItem() {
        for(int i = 0; i < this.hitAreas.length; ++i) {
            this.hitAreas[0] = new HitRect();
            this.hitAreas[1] = new HitRect();
        }

        // Both icons come from App's data store cast to Widget; paintContent uses deleteIcon's
        // width and height for layout, so it must be present.
        this.deleteIcon = (Widget)App.getInstance().getData("/res/icons/del.png");
        this.deleteIconFocus = (Widget)App.getInstance().getData("/res/icons/delfocus.png");
    }

    public void paintContent(Graphics g) {
        int x = this.posY + this.offsetX;
        int y = this.anchor - this.offsetY;
        g.setFont(AppConfig.smallFont);
        g.setColor(super.style.bgColor);
        g.fillRect(x, y, AppConfig.screenWidth, AppConfig.fontHeight * 2);
        // The headword is allowed the screen width minus two icon widths so the delete icon fits
        // after it; the description only loses 10 pixels.
        String headwordText = TextUtils.truncateText(AppConfig.smallFont, this.headword, AppConfig.screenWidth - 2 * this.deleteIcon.width);
        String descText = TextUtils.truncateText(AppConfig.smallFont, this.description, AppConfig.screenWidth - 10);
        int wordWidth = GraphicsUtil.textWidth(headwordText);
        // Palette entries are indexed by listMode - 1, so listMode must be at least 1.
        g.setColor(AppConfig.stylePalette43[AppConfig.listMode - 1]);
        g.fillRect(x, y + AppConfig.fontHeight / 2, 2, 2);
        // Text starts 6 pixels to the right of the 2x2 marker.
        x += 6;
        if (this.highlighted) {
            if (this.focusIndex == 0) {
                g.setColor(AppConfig.stylePalette02[AppConfig.listMode - 1]);
                g.fillRect(x, y, wordWidth, AppConfig.fontHeight);
                this.deleteIcon.draw(g, x + wordWidth + 4, y + (AppConfig.fontHeight - this.deleteIcon.height) / 2);
            } else {
                // The focused icon is centred vertically using deleteIcon's height.
                this.deleteIconFocus.draw(g, x + wordWidth + 4, y + (AppConfig.fontHeight - this.deleteIcon.height) / 2);
            }
        }

        g.setColor(this.textColor);
        // A headword that is highlighted and focused is drawn in a fixed color over the filled
        // highlight box.
        if (this.highlighted && this.focusIndex == 0) {
            g.setColor(16777215);
        }

        GraphicsUtil.drawString(g, headwordText + "　", x, y);
        g.drawLine(x, y + AppConfig.fontHeight, x + wordWidth, y + AppConfig.fontHeight);
        g.setColor(this.subColor);
        GraphicsUtil.drawString(g, descText + "　", x, y + AppConfig.fontHeight + 4);
        // Hit areas follow what was just drawn: the headword's area is its text width by one font
        // height, and the delete area starts 4 pixels after the text with the icon's size.
        this.hitAreas[0].x = x;
        this.hitAreas[0].y = y;
        this.hitAreas[0].width = wordWidth;
        this.hitAreas[0].height = AppConfig.fontHeight;
        this.hitAreas[1].x = x + wordWidth + 4;
        this.hitAreas[1].y = y;
        this.hitAreas[1].width = this.deleteIcon.width;
        this.hitAreas[1].height = this.deleteIcon.height;
    }

    // Focus 0 opens the word, focus 1 asks to delete it.
    private boolean activate() {
        if (this.focusIndex == 0) {
            try {
                // The stored result is shown only when its word equals the lowercased headword;
                // otherwise a text result for the headword is shown. Any exception is printed and
                // the call still returns true.
                PageState meta = AppController.getInstance().lookupWord(this.headword, GraphicsUtil.classifyFirstChar(this.headword));
                if (meta != null && meta.word.equals(this.headword.toLowerCase())) {
                    ContentManager.getInstance().showResult(meta, "");
                } else {
                    ContentManager.getInstance().showTextResult(this.headword, "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        } else if (this.focusIndex == 1) {
            // Deletion does not happen here; the command is handed to the dialog as its confirm
            // task.
            ResetAndNavigateCommand cmd = new ResetAndNavigateCommand(this, this.headword);
            MessageDialog dialog = new MessageDialog(0, "确定", "取消", "系统消息", "确认删除该单词？", (byte)0, cmd, null);
            App.getInstance().showDialog(dialog);
            return true;
        } else {
            return false;
        }
    }

    public boolean processKey(int key) {
        // Key 98 moves focus from the headword to the icon and returns true; at the icon it
        // returns false, leaving the key to the caller. Key 97 does the reverse.
        if (key == 98) {
            if (this.focusIndex < 1) {
                ++this.focusIndex;
                return true;
            } else {
                this.focusIndex = 1;
                return false;
            }
        } else if (key == 97) {
            if (this.focusIndex > 0) {
                --this.focusIndex;
                return true;
            } else {
                this.focusIndex = 0;
                return false;
            }
        } else {
            // Key -5 activates the focused part but still returns false.
            if (key == -5) {
                this.activate();
            }

            return false;
        }
    }

    public void computeHeight() {
        // Stores two font heights plus 10 in width, covering the two lines paintContent draws plus
        // spacing.
        this.width = AppConfig.fontHeight * 2 + 10;
    }

    public void setColors(int pressed, int normal) {
        this.textColor = pressed;
        this.subColor = normal;
    }

    public void setText(String text, String description) {
        this.headword = text;
        this.description = description;
        this.setLabel(text);
    }

    /**
     * The word held through WordHolder is the linkUrl field, not the headword.
     */
    public String getWord() {
        return this.linkUrl;
    }

    public void setWord(String word) {
        this.linkUrl = word;
    }

    /**
     * Values passed to this callback are kept as the phonetic text.
     */
    public void accept(String value) {
        this.phonetic = value;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getValue() {
        return this.audioUrl;
    }

    public void setParse(boolean parse) {
    }

    public void setLabel(String text) {
        this.label = text;
    }

    public String getLabel() {
        return this.label;
    }

    /**
     * A tap on the part that already has focus activates it; a tap on the other part only moves
     * focus there.
     */
    public void onTap(int x, int y) {
        for(int i = 0; i < this.hitAreas.length; ++i) {
            if (this.hitAreas[i].contains(x, y)) {
                if (this.focusIndex == i) {
                    this.activate();
                } else {
                    this.focusIndex = i;
                }
            }
        }

    }
}
