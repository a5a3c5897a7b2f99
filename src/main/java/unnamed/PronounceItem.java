/*
 * An icon button that draws its image, or its focus image while focused, with a highlight border.
 * It carries an audio url, a label, a hint and a word for the code that handles it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An icon button: its image, and its focus image while it has the focus. Its event type says what fire does: play the audio
 * url (3), add the word to the word book (8), open a link (1) or the look-up form (37).
 */
public class PronounceItem extends Part implements HeightAware, Clickable, NewWordHolder, WordHolder {
    private Widget icon;
    private Widget focusIcon = null;
    private String audioUrl = null;
    private String label = null;
    private String hint = null;
    private String word = null;

    public PronounceItem(String src) {
        icon = (Widget) App.getInstance().getData(src);
        // A missing image falls back to an empty ImageItem, so icon is never null when measured or
        // drawn.
        if (icon == null) {
            icon = new ImageItem(null);
        }
        computeHeight();
    }

    public void setFocusImage(String src) {
        focusIcon = (Widget) App.getInstance().getData(src);
    }

    public void computeHeight() {
        // height takes the icon width and width the icon height, each plus 2 for a 1-pixel border
        // on both sides; the border in paintContent uses the same pair.
        height = icon.getWidth() + 2;
        width = icon.getHeight() + 2;
        if (parent != null) {
            offsetX = parent.getChildIndent();
        }
    }

    public void paintContent(Graphics g) {
        int x = posY + offsetX;
        int y = anchor - offsetY;
        // The drawn position is kept in layer and posX.
        layer = x;
        posX = y;
        Widget shown = highlighted && focusIcon != null ? focusIcon : icon;
        shown.draw(g, x + 1, y + 1);
        if (highlighted) {
            g.setColor(AppConfig.stylePalette02[AppConfig.listMode - 1]);
            g.drawRect(x, y, height - 1, width - 1);
        }
    }

    public boolean processKey(int key) {
        // Takes no keys, returning false so they pass on.
        return false;
    }

    public void setAudioUrl(String url) {
        audioUrl = url;
    }

    public void setParse(boolean enabled) {
    }

    public String getValue() {
        return audioUrl;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getHint() {
        return hint;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
