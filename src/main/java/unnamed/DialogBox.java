/*
 * A message box whose type chooses its look and behaviour: a titled, scrollable text box (0, 1), a
 * toast with a success or failure icon that slides up and then away (2, 7), a progress bar (3), a
 * loading line with a spinner (4), a ticker cycling lines in the bottom bar (5), or a blinking
 * hint (6). setup sets labels, text and type, wraps the text and calls layout to size and place
 * the content area. paint is called every frame and also advances the animations through the
 * shared timer, progress and scroll fields, so their speed follows the repaint rate. handleKey,
 * also reached from taps on the two bottom labels, posts ScreenAction, DismissCommand or the left,
 * right or next screen to the EventBus.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 消息对话框
 */

public class DialogBox implements CursorListener {

    /**
     * When set, it is logged together with the star-key action of type 6.
     */
    public String sourceId = null;

    //状态
    private byte state = 0;

    private byte type = 0;

    private int textColor = 0;

    /**
     * Like the other three-entry palettes here, this is indexed by AppConfig.listMode - 1, so
     * listMode must be 1 to 3.
     */
    private int[] titleTextColors = { 0x000000, 0x3F6290, 0x666666 };

    public static final int[] backgroundColors = { 0xF9FCFF, 0x7D92B1,
            0xFFFFFF };

    public static final int[] borderColors = { 0xEAF2FB, 0x7D92B1, 0xFFFFFF };

    public static final int[] headerColors = { 0xD3E4F2, 0x2A3342,
            0xFCACC9 };

    public static final int[] highlightColors = { 0x6E86A7, 0x8CADC9,
            0xFFFFFF };

    /**
     * Eight shades for the spinner's eight dots; drawRainbowSpinner rotates them by progress.
     */
    private int[] rainbowColors = { 0x4B7998, 0x5D88A6, 0x7897B4, 0x8FAAC2,
            0x9CB4C8, 0xA3BCCC, 0xC0CDD9, 0xD3DCE5 };

    private String title = "none";

    private String content = "none";

    public Task leftScreen = null;
    public Task rightScreen = null;

    private Task nextScreen = null;

    private String leftLabel = "确定";

    private String rightLabel = "返回";

    // 字体
    private Font font = AppConfig.smallFont;

    //文本换行//
    private Vector wrappedLines = new Vector(1);

    // 动画计时
    private int timer = 35;

    // 内容区域位置和尺寸
    private int contentX;

    private int contentY;

    private int contentWidth;

    private int contentHeight;

    private int progressMax = 200;

    /**
     * paint advances it for types 3 and 4. It returns to 0 when the state goes to 0 or when the
     * bar fills.
     */
    private int progress;

    private Widget dialogIcon = null;

    // 数据
    private Vector items = new Vector();

    private int textAreaWidth = 0;

    private int lineHeight = AppConfig.smallFont.getHeight();

    /**
     * Vertical shift of the type 5 ticker line. It runs from 0 down to -lineHeight as the line
     * slides out.
     */
    private int scrollOffset = 0;

    private Widget []messageIcons = new Widget[2];

    /**
     * Flips between 0 and 1 on each type 6 paint to pick an entry of messageIcons.
     */
    private int iconIndex = 0;

    private Widget bottomBar = null;

    private Widget chooseIcon = null;

    private Widget statusIcon = null;

    private Widget failIcon = null;

    /**
     * Index into items of the ticker line type 5 is showing.
     */
    private int selectedIndex = 0;

    private PagedList listView = new PagedList();

    public int priority = 0;

    /**
     * Static, so every dialog shares this hint text.
     */
    public static String hintText = "";

    public String text = "";

    public final int[] borderDrawColors = { 0x8AA1B6, 0x8AA1B6, 0xF789BD };


    /**
     * textAreaWidth is the ticker width: the screen minus 30 px and the widths of two fixed
     * two-character strings. Types 5 and 6 start the text at 15 px plus the first width, so 15 px
     * plus one string width stays free on each side.
     */
    public DialogBox() {
        if (dialogIcon == null) {
            dialogIcon = AppController.getInstance().getDrawable(
                    "/res/icons/new/dialogx.png");
            messageIcons[0] = AppController.getInstance().getDrawable(
                    "/res/icons/new/message_0.png");
            messageIcons[1] = AppController.getInstance().getDrawable(
                    "/res/icons/new/message_0.png");
        }
        bottomBar = AppController.getInstance().getDrawable(
                "menubottom");
        chooseIcon = (Widget)App.getInstance().getData("recitechoose");
        statusIcon = AppController.getInstance().getDrawable(
                "/res/icons/new/scu.png");
        failIcon = AppController.getInstance().getDrawable(
                "/res/icons/new/fail.png");
        textAreaWidth = AppConfig.screenWidth - 30
                - GraphicsUtil.textWidth("菜单".toCharArray())
                - GraphicsUtil.textWidth("标签".toCharArray());
    }

    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Also rewinds the ticker to its first line with no slide offset.
     */
    public void clearItems() {
        this.selectedIndex = 0;
        this.scrollOffset = 0;
        this.items.removeAllElements();
    }

    /**
     * Builds the ticker lines for type 5. It splits on '|', wraps any piece wider than
     * textAreaWidth, and adds a "TIME" marker after each piece, which paint replaces with the
     * clock. Example: "A|B" gives A, TIME, B, TIME. Null text leaves the old lines in place.
     */
    public void setText(String text) {

        if (text == null) {
            return;
        }
        this.text = text;
        this.selectedIndex = 0;
        this.scrollOffset = 0;

        items.removeAllElements();
        Vector v = TextUtils.splitString(this.text, '|');
        for (int i = 0; i < v.size(); i++) {
            String s = (String) v.elementAt(i);
            if (GraphicsUtil.textWidth(s.toCharArray()) <= textAreaWidth) {
                items.addElement(s);
            } else {
                Vector q = wrapText(this.font, s, textAreaWidth);
                for (int k = 0; k < q.size(); k++) {
                    String w = (String) q.elementAt(k);
                    items.addElement(w);
                }

            }
            items.addElement("TIME");
        }
    }
    
    public Task getNextScreen() {
        return nextScreen;
    }

    public void setNextScreen(Task t) {
        nextScreen = t;
    }

    /**
     * Sizes the content area from the wrapped lines and fills listView with them. Example:
     * screenHeight 320, bottomBarHeight 20, fontHeight 16 and 3 lines give maxHeight 260,
     * listHeight 68, contentHeight 78, rows (78 - 20) / 16 = 3 and contentY 320 - 78 - 20 = 222.
     */
    private void layout() {
        listView.clear();
        listView.scroll = 0;
        listView.cursor = 0;

        int maxHeight = AppConfig.screenHeight - 3 * Layout.bottomBarHeight;
        int listHeight = wrappedLines.size() * (AppConfig.fontHeight )
                + Layout.bottomBarHeight;
        // Capped so three bottom-bar heights of screen stay free; the extra 10 px is added after
        // the cap.
        contentHeight = listHeight > maxHeight ? maxHeight : listHeight;
        contentHeight += 10;
        int rows = (contentHeight - Layout.bottomBarHeight)
                / (AppConfig.fontHeight );
        listView.scroll = 0;
        listView.cursor = rows - 1;

        for (int i = 0; i < wrappedLines.size(); ++i) {
			listView.setup(rows, 10, 10);
			listView.add(wrappedLines.elementAt(i));
		}

        contentX = 2;
        contentWidth = AppConfig.screenWidth - 2 * contentX;
        contentY = AppConfig.screenHeight - contentHeight
                - Layout.bottomBarHeight;

        // Types 2, 4, 5, 6 and 7 start at the top edge of the bottom bar. For 2 and 7, paint then
        // moves contentY up to the resting place computed above.
        switch (type) {
        case 2:
        case 7:
            // Scroll the dialog from bottom to top when it appears.
            contentY = AppConfig.screenHeight - Layout.bottomBarHeight;
            break;
        case 4:
            contentY = AppConfig.screenHeight - Layout.bottomBarHeight;
            break;
        case 5:
            // Matches the left margin that textAreaWidth leaves for the ticker.
            contentX = 15 + GraphicsUtil.textWidth("菜单".toCharArray());
            contentY = AppConfig.screenHeight - Layout.bottomBarHeight;
            break;
        case 6:
            contentX = 15 + GraphicsUtil.textWidth("菜单".toCharArray());
            contentY = AppConfig.screenHeight - Layout.bottomBarHeight;
            break;
        }
    }

    /**
     * Going to state 0 also rewinds progress, so the next bar or spinner starts from the
     * beginning.
     */
    public void setState(byte s) {
        this.state = s;
        if (this.state == 0) {
            this.progress = 0;
        }
    }

    public byte getType() {
        return this.type;
    }

    /**
     * Must run before paint: it sets labels, title, text and type and moves to state 1. The first
     * size values only feed the wrap width, contentWidth - 2 * contentX = screenWidth - 8. layout
     * then recomputes all four position and size fields.
     */
    public void setup(String ll, String rl, String tt, String str, byte ct) {
        contentHeight = (AppConfig.screenHeight >>1) + 46;
        contentX = 2;

        contentWidth = AppConfig.screenWidth - 2 * contentX;
        contentY = AppConfig.screenHeight - Layout.bottomBarHeight
                - contentHeight;

        setState((byte) 1);

        leftLabel = ll;
        rightLabel = rl;
        title = tt;
        content = str;
        type = ct;

        wrappedLines = wrapText(font, content, contentWidth - 2 * contentX);

        layout();
    }

    // 换行
    public Vector wrapText(Font font, String str, int width) {
        if (str == null) {
            return null;
        }
        return TextUtil.wrapText(AppConfig.smallFont, str, width);
    }

    /**
     * Draws one frame and, for the animated types, advances their state, so each call moves an
     * animation one step.
     */
    public void paint(Graphics g) {
        int x = this.contentX;
        int y = this.contentY;
        // Title row height: one font line plus 2 px.
        int height3 = AppConfig.fontHeight  + 2;

        String str;
        // 底图样式
        if (type == 2 || type == 7) {
            // Keeps the sliding toast from drawing over the bottom bar.
            g.setClip(0, 0, AppConfig.screenWidth, AppConfig.screenHeight
                    - Layout.bottomBarHeight);
            GraphicsUtil.fillGradientVertical(g, x - 1, y - 2, contentWidth, contentHeight,
                    backgroundColors[AppConfig.listMode - 1],
                    borderColors[AppConfig.listMode - 1]);
            g.setColor(borderDrawColors[AppConfig.listMode - 1]);
            g.drawRect(x - 1, y - 2, contentWidth, contentHeight);
        }
        if (type == 0  || type == 1) {
            GraphicsUtil.fillGradientVertical(g, x - 1, y - 2, contentWidth, contentHeight,
                    backgroundColors[AppConfig.listMode - 1],
                    borderColors[AppConfig.listMode - 1]);
            g.setColor(borderDrawColors[AppConfig.listMode - 1]);
            g.drawRect(x - 1, y - 2, contentWidth, contentHeight);
        }

        if (type == 0 || type == 1) {
            g.setColor(headerColors[AppConfig.listMode - 1]);
            // 绘制标题栏背景
            g.fillRect(x + 2, y + 1, contentWidth - 2 - 3, height3);

            g.setColor(titleTextColors[AppConfig.listMode - 1]);
            g.setFont(font);
            str = title + "　";
            GraphicsUtil.drawString(g, str, x + 2 + 2, y + 1 + (height3 - AppConfig.fontHeight)
                    / 2);

            g.setColor(0xffffff);
            // Body text starts 3 px below the title row.
            y += height3 + 1 + 2;
        }
        // 底部样式
        if(type != 5&&type!=6)
        {
            // Types 5 and 6 write into the bottom bar area without drawing the bar image.
            bottomBar.draw(g, 0, AppConfig.screenHeight - bottomBar.getHeight());
        }

        g.setColor(AppConfig.stylePalette01[AppConfig.listMode - 1]);
        // 底部左侧按钮样式
        GraphicsUtil.drawString(g, leftLabel, 6, AppConfig.screenHeight
                - Layout.bottomBarHeight + (Layout.bottomBarHeight - AppConfig.fontHeight)
                / 2);
        // 底部右侧按钮样式
        GraphicsUtil.drawString(g, rightLabel, AppConfig.screenWidth - 6
                - GraphicsUtil.textWidth(rightLabel.toCharArray()),
                AppConfig.screenHeight - Layout.bottomBarHeight
                        + (Layout.bottomBarHeight - AppConfig.fontHeight)
                        / 2);

        // 文本颜色
        g.setColor(textColor);
        g.setFont(font);
        switch (type) {
        case 0:
        case 1:
            if (listView == null || listView.size() <= 0) {
                return;
            }
            // Shows at most pageSize lines starting at listView.scroll, each fontHeight apart
            // (height3 - 2).
            for (int i = listView.scroll; i < listView.size()
                    && i - listView.scroll < listView.pageSize; ++i) {
                String s = (String) listView.get(i);

                g.setColor(0);
                GraphicsUtil.drawString(g, "" + s + "　", x + 2 + 2, y + 2
                        + (i - listView.scroll) * (height3 - 2));
            }
            // Draw slide bar
            if (listView.pageSize < listView.size()) {
                // Drawn only when the lines don't fit. Its range is the last valid scroll value,
                // size - pageSize.
                TextUtils.drawScrollBar(g, AppConfig.screenWidth - 5, y,
                        2, contentHeight - height3 - 2 - 8, listView.scroll,
                        listView.size() - listView.pageSize);
            }
            break;
        case 2 :
            case 7 :
            Widget icon = statusIcon;
            if (type == 7) {
                icon = failIcon;
            }

            // A single line is centred together with its icon, 5 px apart. Longer text is drawn
            // line by line with no icon.
            if ((wrappedLines.size() == 1)) {
                String text = (String) wrappedLines.elementAt(0);
                int wd = (contentWidth - 5 - GraphicsUtil.textWidth(text
                        .toCharArray()) - icon.getWidth()) / 2;
                int ht = y + (contentHeight - icon.getHeight()) / 2 + 2;
                icon.draw(g, wd, ht);
                GraphicsUtil.drawString(g, text + "　", wd + icon.getWidth() + 5, y
                        + (contentHeight - AppConfig.fontHeight) / 2 + 2);
            } else {
                for (int i = 0; i < wrappedLines.size(); ++i) {
                    String s = (String) wrappedLines.elementAt(i);
                    GraphicsUtil.drawString(g, s + "　", x + 2, y
                            + (i + 1) * height3);
                }
            }

            // From 35, the timer first drops below 0 on the 12th paint (35, 32, ..., -1). From
            // then on, each paint moves the toast down by contentHeight + 2.
            timer -= 3;
            if (timer < 0) {
                // Move it down out of view once the timer runs out.
                contentY += contentHeight + 2;
            } else if (y > AppConfig.screenHeight - contentHeight
                    - Layout.bottomBarHeight) {
                // y is contentY as it was at the start of this frame. If one full height up would
                // pass the resting place, the toast creeps up 1 px; otherwise it jumps a whole
                // height. Example from layout: 300 - 78 = 222 is not below 222, so it jumps
                // straight to 222 and stops there.
                if (y - contentHeight < AppConfig.screenHeight - contentHeight
                        - Layout.bottomBarHeight) {
                    contentY -= 1;
                } else {
                    contentY -= contentHeight;
                }
            }

            // Close it once it has left the screen.
            if (!isContentVisible()) {
                // Closes once contentY leaves the range 1 to screenHeight - 1. In the example, 222
                // becomes 302 and then 382, so the second step down closes it.
                setState((byte) 0);
                EventBus.getInstance().post(new ScreenAction(this));
            }
            break;
        case 3:
            String pStr = "内容获取中";
            int pStrLen = font.stringWidth(pStr);

            drawProgressBar(g, progressMax, progress, (AppConfig.screenWidth - pStrLen) >> 1,
                    AppConfig.screenHeight - Layout.bottomBarHeight, pStrLen,
                    height3, pStr);
            // Grows 2 px per paint across a bar as wide as the label; drawProgressBar restarts it
            // at 0 once it reaches that width.
            progress += 2;
            break;

        case 4:
            // 底部加载提示框
            String loadingStr = ""
                    + content;
            int loadingStrLen = font.stringWidth(loadingStr);

            // x centres the text plus 10 px, leaving room for the spinner after it.
            drawLoadingText(g,
                    (AppConfig.screenWidth - loadingStrLen - 10) >> 1, y,
                    loadingStrLen + 20, height3, loadingStr);
            // Each step rotates the spinner colours by one dot.
            progress++;
            break;
        case 5:
            // 底部滚动显示文本
            if (items.size() <= 0) {
                setState((byte) 0);
                return;
            }
            y = AppConfig.screenHeight - Layout.bottomBarHeight
                    + (Layout.bottomBarHeight - AppConfig.fontHeight) / 2;
            // Clips to one text line, so the sliding line vanishes as it moves up.
            g.setClip(x, y + 1, textAreaWidth, lineHeight);
            String txt = (String) items.elementAt(selectedIndex);
            // "TIME" entries from setText show AppConfig.clockText, which is refreshed first if
            // still empty.
            if (txt.equals("TIME")) {
                if (AppConfig.clockText == null || AppConfig.clockText.length() < 1) {
                    GraphicsUtil.refreshTime();
                }
                txt = AppConfig.clockText;
            }
            g.setColor(highlightColors[AppConfig.listMode - 1]);
            GraphicsUtil.drawString(g, "" + txt, x
                    + ((textAreaWidth - GraphicsUtil.textWidth(txt.toCharArray())) / 2), y
                    + scrollOffset + 1);
            // A line rests until timer drops below 0: 18 paints from 35, or 26 after each reset to
            // 50. It then rises 2 px per paint until it is a full line up. The next line, wrapping
            // round to the first, then comes in at offset 0. A single line never moves.
            timer -= 2;
            if ((timer < 0) && (items.size() > 1)) {
                if (scrollOffset > -lineHeight) {
                    scrollOffset -= 2;
                } else {
                    scrollOffset = 0;
                    timer = 50;
                    if (selectedIndex < items.size() - 1) {
                        selectedIndex++;
                    } else {
                        selectedIndex = 0;
                    }
                }
            }
            g.setClip(0, 0, AppConfig.screenWidth, AppConfig.screenHeight);
            break;
        case 6:
            // 底部提示动画

            iconIndex ^= 1;

            // iconIndex has already flipped this frame, which makes the icon blink.
            g.setColor(0x6E86A7);
            y = AppConfig.screenHeight - Layout.bottomBarHeight
                    + (Layout.bottomBarHeight - AppConfig.fontHeight) / 2;

            // timer falls by 3 per paint. Above 25 it shows the star-key hint; from 25 down to 1
            // it shows the icon and hintText. At 0 or below it is set back to 50 and nothing is
            // drawn that frame. From the first value 35 that gives 3 hint frames and 8 icon
            // frames, then 8 and 8 per cycle.
            timer -= 3;
            if (timer > 25) {
                GraphicsUtil.drawString(g, "*键查看",
                                (AppConfig.screenWidth - GraphicsUtil.textWidth("*键查看"
                                        .toCharArray())) >> 1, y);
                break;
            } else if (timer > 0) {
                int w1 = (AppConfig.screenWidth - messageIcons[iconIndex].getWidth()
                        - GraphicsUtil.textWidth(hintText.toCharArray())) / 2;
                messageIcons[iconIndex].draw(g, w1, AppConfig.screenHeight
                        - Layout.bottomBarHeight
                        + (Layout.bottomBarHeight - messageIcons[iconIndex]
                                .getHeight()) / 2);
                GraphicsUtil.drawString(g, "" + hintText, w1 + messageIcons[iconIndex].getWidth()
                        + 2, y);
                break;
            } else {
                timer = 50;
            }
            break;

        default:
            break;
        }

        // Restores the full-screen clip that types 2, 7 and 5 narrowed.
        g.setClip(0, 0, AppConfig.screenWidth, AppConfig.screenHeight);
    }

    /**
     * Fills the bar background, then draws the filled part current px wide, writes info over it
     * and outlines it. Reaching width restarts both the drawn value and the progress field at 0.
     */
    private void drawProgressBar(Graphics g, int total, int current, int x,
            int y, int width, int height, String info) {
        try {
            int themeColor = 0x808080;

            int current_width = current;
            int max_width = width;
            int max_height = height;
            if (current_width >= max_width) {
                current_width = 0;
                progress = 0;
            }

            g.setColor(0xB5CDE3);

            g.fillRect(x, y, max_width, max_height);

            g.setColor(themeColor);

            g.fillRect(x, y, current_width, max_height);

            g.setColor(0x404040);
            GraphicsUtil.drawString(g, ""
                    + info, x, y);
            g.setColor(0x000000);
            g.drawRect(x, y, max_width, max_height);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * The text goes on the bottom bar's text line, not at y. y only sets the spinner's top, and
     * the spinner sits 6 px after the end of the text.
     */
    private void drawLoadingText(Graphics g, int x, int y, int width,
            int height, String info) {
        g.setFont(font);
        g.setColor(highlightColors[AppConfig.listMode - 1]);
        int y2 = AppConfig.screenHeight - Layout.bottomBarHeight
                + (Layout.bottomBarHeight - AppConfig.fontHeight) / 2;
        GraphicsUtil.drawString(g, "" + info, x, y2 + 1);
        drawRainbowSpinner(g, x + font.stringWidth(""
                + info), y + (Layout.bottomBarHeight - 12) / 2);
    }

    /**
     * Eight 2 px dots on a ring around px. Dot k, counted from the top, gets colour (progress + 7
     * - k) mod 8, so each progress step moves every colour one dot on and the ring appears to
     * turn.
     */
    private void drawRainbowSpinner(Graphics g, int x, int y) {
        int px = x + 6;
        int size = 2;

        g.setColor(rainbowColors[(progress + 7) % rainbowColors.length]);
        g.fillRect(px, y, size, size);

        g.setColor(rainbowColors[(progress + 6) % rainbowColors.length]);
        g.fillRect(px + size * 2, y + size - (size >> 1) + 1, size, size);

        g.setColor(rainbowColors[(progress + 5) % rainbowColors.length]);
        g.fillRect(px + size * 3, y + size * 3, size, size);

        g.setColor(rainbowColors[(progress + 4) % rainbowColors.length]);
        g.fillRect(px + size * 2, y + size * 5, size, size);

        g.setColor(rainbowColors[(progress + 3) % rainbowColors.length]);
        g.fillRect(px, y + size * 6, size, size);

        g.setColor(rainbowColors[(progress + 2) % rainbowColors.length]);
        g.fillRect(px - size * 2, y + size * 5, size, size);

        g.setColor(rainbowColors[(progress + 1) % rainbowColors.length]);
        g.fillRect(px - size * 3, y + size * 3, size, size);

        g.setColor(rainbowColors[(progress + 0) % rainbowColors.length]);
        g.fillRect(px - size * 2, y + size - (size >> 1) + 1, size, size);
    }

    /**
     * True only while contentY is strictly between 0 and screenHeight.
     */
    private boolean isContentVisible() {
        return (contentY > 0 && contentY < AppConfig.screenHeight);
    }

    /**
     * Returns true on every path, including after a printed exception, so the dialog takes every
     * key while shown.
     */
    public boolean handleKey(int code) {
        try {
            switch (type) {
            case 0:
            case 1:
                // -6 is the code a tap on the left label sends (see onCursorSelect). ScreenAction
                // is queued before the screen, and the EventBus runs tasks in order. Clearing the
                // screen means a second press posts nothing.
                if (code == -6) {
                    if (leftScreen != null
                            && !(leftScreen instanceof EmptyPanel)) {
                        EventBus.getInstance().post(new ScreenAction(this));
                        EventBus.getInstance().post(leftScreen);
                        leftScreen = null;
                    }
                    return true;
                } else if (code == -7) {
                    // With no right screen, only ScreenAction is posted; an EmptyPanel right
                    // screen posts nothing at all.
                    if (rightScreen == null) {
                        EventBus.getInstance().post(new ScreenAction(this));
                        return true;
                    }
                    if (!(rightScreen instanceof EmptyPanel)) {
                        EventBus.getInstance().post(new ScreenAction(this));
                        EventBus.getInstance().post(rightScreen);
                        rightScreen = null;
                    }
                    return true;
                } else if (code == -1) {
                    // These two codes move the scroll by one line, keeping it between 0 and size -
                    // pageSize.
                    if (listView.scroll > 0) {
                        listView.scroll--;
                    }
                    return true;
                } else if (code == -2) {
                    if (listView.pageSize < listView.size()
                            && listView.scroll < listView.size()
                                    - listView.pageSize) {
                        listView.scroll++;
                    }
                    return true;
                }
                return true;
            case 4:
                // Type 4 clears MainCanvas.prompt and posts the screen without a ScreenAction.
                if (code == -6) {
                    if (leftScreen != null) {
                        MainCanvas.prompt = null;
                        EventBus.getInstance().post(leftScreen);
                        leftScreen = null;
                    }
                    return true;
                } else if (code == -7) {
                    if (rightScreen != null) {
                        MainCanvas.prompt = null;
                        EventBus.getInstance().post(rightScreen);
                        rightScreen = null;
                    }
                    break;
                }
                return true;
            case 6:
                // The star key works only with a next screen set. It logs sourceId, queues
                // DismissCommand before the next screen and then clears it, so it runs once.
                if (code == Canvas.KEY_STAR && getNextScreen() != null) {
                    if (sourceId != null) {
                        Log.mark("115\t" + sourceId);
                    }
                    EventBus.getInstance().post(new DismissCommand(this));
                    EventBus.getInstance().post(getNextScreen());
                    this.setNextScreen(null);
                }
                return true;
            default:
                return true;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    public void onCursorScroll(int deltaX, int deltaY) {
        App.getInstance().requestRepaint();
    }

    public void onCursorMove(int deltaX, int deltaY) {
    }

    /**
     * Each tap zone is the bottom-bar strip under a label, as wide as the label plus 5 px from its
     * screen edge. A tap there acts as -6 on the left or -7 on the right.
     */
    public void onCursorSelect(int x, int y) {
        App.getInstance().requestRepaint();
        int wd1 = AppConfig.smallFont.stringWidth("" + leftLabel) + 5;
        int wd2 = AppConfig.smallFont.stringWidth("" + rightLabel) + 5;

        if (x >= 0 && x <= wd1 && y >= AppConfig.screenHeight - Layout.bottomBarHeight
                && y <= AppConfig.screenHeight) {
            handleKey(-6);
        } else if (x >= AppConfig.screenWidth - wd2
                && x <= AppConfig.screenWidth
                && y >= AppConfig.screenHeight - Layout.bottomBarHeight
                && y <= AppConfig.screenHeight) {
            handleKey(-7);
        }
    }
}
