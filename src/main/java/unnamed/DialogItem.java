/*
 * Draws a framed box inside a page, with a title, word-wrapped text and two labelled buttons, and
 * turns key presses or taps into one of two events posted on the EventBus. computeHeight must run
 * before painting, since it wraps the text and sizes the box. Painting then records each button's
 * rectangle, which onTap hit-tests. focusIndex, 0 or 1, picks the button that a fire key or tap
 * sends. The left button's argument comes from accept, the right one's from setWord.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A dialog shown inside a page: a title, a text and two buttons. Left and right choose a button; fire posts the chosen
 * button's event with its argument (the left one takes payurl, the right one linkurl).
 */
public class DialogItem extends Part implements HeightAware, StringCallback, WordHolder, InteractiveItem {
    private String title = "";
    private String content = "";
    private String buttonInfo = "";
    private String buttonInfo2 = "";
    private int titleColor = 0;
    private int contentColor = 0xFFFFFF;
    /**
     * Event codes handed to EventFactory; -1000 stays if no setter is called.
     */
    private int leftEvent = -1000;
    private int rightEvent = -1000;
    private String leftArg = null;
    private String rightArg = null;
    private int focusIndex = 0;
    private Vector lines = new Vector(1);
    private final HitRect[] buttons = {new HitRect(), new HitRect()};

    public void setLeftEvent(int event) {
        leftEvent = event;
    }

    public void setRightEvent(int event) {
        rightEvent = event;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setButtonInfo(String info) {
        buttonInfo = info;
    }

    public void setButtonInfo2(String info) {
        buttonInfo2 = info;
    }

    public void setTitleColor(int color) {
        titleColor = color;
    }

    public void setContentColor(int color) {
        contentColor = color;
    }

    public void accept(String arg) {
        leftArg = arg;
    }

    public String getWord() {
        return rightArg;
    }

    public void setWord(String arg) {
        rightArg = arg;
    }

    /**
     * height is the horizontal extent here. Example: with fontHeight 16 and 3 wrapped lines, width
     * = (3 + 1) * 16 + 34 = 98. That is a row for the title, one per line, and 34 px for the
     * buttons and padding.
     */
    public void computeHeight() {
        height = AppConfig.screenWidth - 2 * margin;
        lines = TextUtil.wrapText(AppConfig.smallFont, content, height - 8);
        width = (lines.size() + 1) * AppConfig.fontHeight + 34;
    }

    public void paintContent(Graphics g) {
        int x = posY + offsetX;
        int y = anchor - offsetY;
        int fh = AppConfig.fontHeight;
        g.setColor(contentColor);
        g.fillRect(x, y, height, width - 2);
        g.setColor(highlighted ? AppConfig.stylePalette02[AppConfig.listMode - 1] : 0x8C8C8C);
        g.drawRect(x, y, height, width - 2);
        g.setFont(AppConfig.smallFont);
        g.setColor(titleColor);
        GraphicsUtil.drawString(g, title, x + 4, y + 2);
        g.setColor(0);
        for (int i = 0; i < lines.size(); i++) {
            GraphicsUtil.drawString(g, (String) lines.elementAt(i), x + 4, y + 4 + (i + 1) * fh);
        }
        // Buttons sit 8 px below the last text line.
        int by = y + (lines.size() + 1) * fh + 8;
        String[] labels = {buttonInfo, buttonInfo2};
        int bx = x + 4;
        for (int i = 0; i < 2; i++) {
            // The painters come from shared App data, so the width is set before each draw. Each
            // button is 16 px wider than its label, and the next one starts 8 px after it.
            Painter p = (Painter) App.getInstance().getData(highlighted && focusIndex == i ? "buttonfocus" : "button");
            p.setWidth(GraphicsUtil.textWidth(labels[i]) + 16);
            p.draw(g, bx, by);
            g.setColor(highlighted && focusIndex == i ? 0xFFFFFF : 0);
            GraphicsUtil.drawString(g, labels[i], bx + 8, by + (p.getHeight() - fh) / 2);
            // onTap hit-tests against these, so they reflect the most recent paint.
            buttons[i].x = bx;
            buttons[i].y = by;
            buttons[i].width = p.width;
            buttons[i].height = p.getHeight();
            bx += p.width + 8;
        }
    }

    private void choose() {
        EventBus.getInstance().post(EventFactory.createEvent(focusIndex == 0 ? leftEvent : rightEvent, focusIndex == 0 ? leftArg : rightArg));
    }

    public boolean processKey(int code) {
        // 98 only moves focus from the first button to the second, and 97 only back. Either code
        // pressed while already on the far button falls through and returns false.
        if (code == 98 && focusIndex == 0 || code == 97 && focusIndex == 1) {
            focusIndex = 1 - focusIndex;
            return true;
        }
        if (code == -5) {
            choose();
            return true;
        }
        // Unhandled keys return false, so the caller can use them.
        return false;
    }

    /**
     * A tap inside a button focuses it and posts its event; taps elsewhere change nothing.
     */
    public void onTap(int x, int y) {
        for (int i = 0; i < 2; i++) {
            if (buttons[i].contains(x, y)) {
                focusIndex = i;
                choose();
            }
        }
    }
}
