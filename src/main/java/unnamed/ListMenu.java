/*
 * Draws a one-row menu strip in one of two layouts, chosen by the first item's type: type 0 lays
 * items side by side with icons, and type 1 draws labelled tabs whose window is kept in the pager.
 * addItem measures each item and recomputes how many fit and the gap between them. Painting
 * records each visible slot's rectangle in the hit arrays, which onCursorMove tests later. Keys
 * and taps move selectedIndex, firstVisible and the pager together, then openSelected posts a
 * LinkCommand for the chosen item's url.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ListMenu extends Part implements WordHolder, CursorListener {
    private final byte maxRows = 5;
    public PagedList pager;
    /**
     * Hit rectangles from the last paint, indexed by visible slot rather than by item; only 10
     * slots can be recorded.
     */
    private int[] hitX = new int[10];
    private int[] hitY = new int[10];
    private int[] hitWidth = new int[10];
    private int[] hitHeight = new int[10];
    /**
     * Left and right arrow tap areas; these stay null until drawTabs gets past its message and
     * empty checks.
     */
    private HitRect[] buttons = null;

    public Vector items = new Vector(5);
    private int selectedIndex = 0;
    private int firstVisible = 0;

    private int spacing = 10;

    private Widget chooseImage;
    private Widget titleBar;
    private Widget chooseFocusImage;
    private Widget icon;
    private Widget tabBar;
    private Widget tabChoose;
    private Widget tabImage;
    public boolean active = false;
    public String message = null;
    /**
     * pageSize is how many list slots drawList paints; visibleCount is how many fit across the
     * screen at the widest label.
     */
    private int pageSize = maxRows;
    private int visibleCount = maxRows;
    private int maxLabelWidth = 0;
    private int pendingIndex = 0;
    private boolean reloadPending = false;

    /**
     * Each colour table has one entry per listMode value 1 to 3 and is read at listMode - 1.
     */
    public final int[] messageColors = new int[]{ 0xB7C8E1, 0xB7C8E1, 0xEB6C96 };
    public final int[] selectedTextColors = new int[]{ 0xffffff, 0xffffff, 0xEB6C96 };
    public final int[] textColors = new int[]{ 0x8B9EB4, 0x8B9EB4, 0xEB6C96 };
    public int[] tabSelectedColors = { 0xffffff, 0xC6DDE5, 0xffffff };
    public int[] tabColors = { 0x425E79, 0x57789D, 0xEB6C97 };
    public int[] tabUnselectedColors = { 0x407CB5, 0x57789D, 0xEB6C97 };
    public int[] arrowColors = { 0x6886AC, 0x6886AC, 0xEB6C96 };

    public int getFirstItemType() {
        if (items.size() > 0 ) {
            return ((ListMenuItem) items.elementAt(0)).type;
        } else {
            return -1;
        }
    }

    public Vector getItems() {
        return items;
    }

    /**
     * Rebuilds through addItem so that widths and page sizes are recomputed. Each copy's icon is
     * looked up from a null name instead of being taken from the source item. A null vector leaves
     * the menu unchanged.
     */
    public void setItems(Vector items) {
        if (items != null) {
            clear();
            for (int i=0; i < items.size(); i++) {
                ListMenuItem item = (ListMenuItem) items.elementAt(i);
                addItem(item.label, item.url, item.extra, null, item.value, item.type);
            }
        }
    }

    /**
     * Any non-null message, even an empty one, disables the style; drawing then shows only the
     * message and taps are ignored.
     */
    public void setMessage(String s) {
        message = s;
        if (message != null) {
            style.disabled = true;
        } else {
            style.disabled = false;
        }
    }

    public int getItemCount() {
        return items.size();
    }

    public void setActive(boolean bool) {
        active = bool;
    }

    public ListMenu() {
        pager = new PagedList();
        chooseImage = (Widget) App.getInstance().getData("titlechoose");
        titleBar = (Widget) App.getInstance().getData("titlebg");
        chooseFocusImage = (Widget) App.getInstance().getData("titlechoosefocus");
        icon = (Widget) App.getInstance().getData("/res/icons/title/9.png");
        tabBar = (Widget) App.getInstance().getData("tabbar");
        tabChoose = (Widget) App.getInstance().getData("tabchoose");
        tabImage = (Widget) App.getInstance().getData("tab");

        // width is taken from the title bar's height and height from the screen width; the drawing
        // code uses width as a vertical size for centring.
        this.width = titleBar.getHeight();
        this.height = AppConfig.screenWidth;

        this.index = 20;
        this.persistent = false;

        if (this.style == null) {
            style = new TagStyle();
        }
    }


    /**
     * Type 1 items also go into the pager, whose tabs are sized to the widest tab label, at least
     * 40. For example, screen 240 minus 44 with 49-pixel tabs gives 4 tabs per page.
     */
    public void addItem(String label, String url, String extra, String iconName, int value, byte type) {
        ListMenuItem lmi = new ListMenuItem(this, label, url, extra, (Widget) App.getInstance().getData(iconName), value, type);
        if (type == 1) {
            int tabWidth = Math.max(maxTextWidth(), GraphicsUtil.textWidth(lmi.label.toCharArray()));
            tabImage.width = tabWidth;
            tabImage.height = AppConfig.itemHeight + 3 -2;
            tabChoose.width = tabImage.width;
            tabChoose.height = AppConfig.itemHeight + 3 -2;
            int rows =  (AppConfig.screenWidth - 44) / tabWidth;
            pager.setup(rows, 10, 10);
            pager.add(lmi);
        }
        // Icon width plus label width in the small font, plus 10 of padding; an empty label gives
        // just 10.
        lmi.width = measureItemWidth(lmi.label, lmi.icon, AppConfig.smallFont) + 10;
        items.addElement(lmi);
        if (lmi.width > maxLabelWidth) {
            maxLabelWidth = lmi.width;
        }
        spacing = 10;
        // With screen 240, icon 20 and widest item 60: (240-20-15-60)/(20+10)+1 = 5.
        visibleCount = (AppConfig.screenWidth - icon.getWidth() - 15 - maxLabelWidth) / (icon.getWidth() + spacing) + 1;
        // With fewer items than the old pageSize, the free width is shared out as gaps. Three
        // items on the same screen give (240-20-15-60-20*2)/2 = 52.
        if (items.size() < pageSize && items.size() > 1) {
            spacing = (AppConfig.screenWidth - icon.getWidth() - 15 - maxLabelWidth - icon.getWidth() * (items.size() - 1)) / (items.size() -1);
        }
        pageSize = items.size() < visibleCount ? items.size() : visibleCount;
    }

    public void clear() {
        pageSize = 0;
        selectedIndex = 0;
        firstVisible = 0;
        maxLabelWidth = 0;
        items.removeAllElements();
        pager.clear();
    }

    /**
     * Returns false only for codes -1, -2, 98 and 97. Every other code counts as handled, even a
     * next or previous code when the menu has one item or none.
     */
    public boolean processKey(int keyCode) {
        // raw key codes: 100 / -4 step to the next item, 99 / -3 to the previous one
        if ((keyCode == 100 || keyCode == -4) && items.size() > 1) {
            selectNext();
            openSelected();
            return true;
        }
        if ((keyCode == 99 || keyCode == -3) && items.size() > 1) {
            selectPrevious();
            openSelected();
            return true;
        }
        if (keyCode == -1 || keyCode == -2 || keyCode == 98 || keyCode == 97) {
            return false;
        }
        return true;
    }

    public void keyPressed(int i) {
        processKey(i);
    }

    /**
     * Puts item i in the last visible slot once it is past the first visibleCount items. For
     * example, visibleCount 5 and i 7 give firstVisible 3, showing items 3 to 7. The pager is set
     * the same way: pageSize 4 and i 7 give scroll 4 and cursor 3.
     */
    public void setSelectedIndex(int i) {
        selectedIndex = i;
        int endIndex = i+1;
        if (selectedIndex+1 > visibleCount) {
            firstVisible = i - visibleCount + 1;
        } else {
            firstVisible = 0;
        }
        if (endIndex > this.pager.pageSize && pager.pageSize > 0 && i < pager.size()) {
            pager.scroll = endIndex - pager.pageSize;
            pager.cursor = pager.pageSize -1;

        } else {
            pager.scroll = 0;
            pager.cursor = i;
        }

    }

    /**
     * Does nothing for urls containing /createdLocalPage. If PageCache has not loaded the url and
     * it does not start with /rms, the app is first reset, navigated to a generated text page and
     * marked as reload pending. The LinkCommand is posted in every case except the first.
     */
    private final void openSelected() {
        String url = getWord();
        if (url.indexOf("/createdLocalPage") != -1) {
            return;
        }
        if (!PageCache.getInstance().isLoaded(url) && !url.startsWith("/rms")) {
            App.getInstance().reset();
            App.getInstance().navigate(ElementFactory.createTextChain(ElementFactory.getPageText()), "table");
            reloadPending = true;
            pendingIndex = 0;
        }
        EventBus.getInstance().post(new LinkCommand(1, url, true));
    }

    /**
     * Widest label among the pager's tab items, with 40 as the floor; list-type items are not
     * counted.
     */
    private int maxTextWidth() {
        int maxWidth = 40;
        int total = pager.size();
        for (int i=0; i < total; i++) {
            ListMenuItem cur = ((ListMenuItem) pager.get(i));
            int len = GraphicsUtil.textWidth(cur.label.toCharArray());
            if (len > maxWidth) {
                maxWidth = len;
            }
        }
        return maxWidth;
    }

    /**
     * Paints the type 0 layout: the title bar and strip icon, then either the message or pageSize
     * items starting at firstVisible.
     */
    private void drawList(Graphics g) {
        g.setFont(AppConfig.smallFont);
        titleBar.draw(g, 0, 0);
        int y = posY + 5;
        icon.draw(g, y, anchor + (width - icon.getHeight()) / 2);
        // Items start at the icon position plus twice the icon width minus 12; each drawn item
        // then moves x right by its own width.
        int x = y + (2 * icon.getWidth() - 12);
        if (message != null) {
            g.setColor(messageColors[AppConfig.listMode -1]);
            GraphicsUtil.drawString(g, message, x - 4, anchor + (width - AppConfig.smallFont.getHeight()) / 2);
            return;
        }
        if (items.size() > 0 && selectedIndex >= 0 && selectedIndex < items.size()) {
            // Scroll arrows appear only when some items are off the strip.
            if (items.size() > pageSize) {
                GraphicsUtil.fillArrow(g, 10 + icon.getWidth(), anchor + 7, 5, 10, 0x8C8C8C, 2);
                GraphicsUtil.fillArrow(g, posY + height - 10, anchor + 7, 5, 10, 0x8C8C8C, 1);
            }
            spacing = ((ListMenuItem) items.elementAt(selectedIndex)).width * selectedIndex;
            if ((spacing > 10 && spacing - 10 < 1) ||  (spacing < 10 && 10 - spacing < 1)) {
                spacing = 10;
            }

            for (int i = 0; i < pageSize; i++) {
                // Reads item i + firstVisible, so firstVisible + pageSize must not exceed the item
                // count.
                ListMenuItem d = (ListMenuItem) items.elementAt(i + firstVisible);
                int offsetY = ((24 - chooseFocusImage.getHeight() ));
                hitX[i] = x;
                hitY[i] = offsetY;
                hitWidth[i] = d.width;
                hitHeight[i] = chooseImage.height;
                // The selected item's background image is stretched to its width. The focus image
                // is used while the part is highlighted, and in listMode 3 a separator line is
                // drawn at y 24.
                if (i + firstVisible == selectedIndex) {
                    chooseFocusImage.width = d.width;
                    chooseImage.width = d.width;
                    if (highlighted ) {
                        chooseFocusImage.draw(g, x, offsetY);
                        if (AppConfig.listMode == 3) {
                            g.setColor(0xFEE9F2);
                            GraphicsUtil.drawLine(g, 0, 24, AppConfig.screenWidth, 24);
                        }
                        g.setColor(0xFFFFFF);
                    } else {
                        chooseImage.draw(g, x, offsetY);
                        if (AppConfig.listMode == 3) {
                            g.setColor(0xFEE9F2);
                            GraphicsUtil.drawLine(g, 0, 24, AppConfig.screenWidth, 24);
                        }
                        g.setColor(selectedTextColors[AppConfig.listMode -1]);
                    }
                    GraphicsUtil.drawString(g, d.label, x + d.icon.getWidth() + 5, offsetY + (chooseFocusImage.height - AppConfig.smallFont.getHeight()) / 2 + 2);
                    d.icon.draw(g, x + 5, (chooseFocusImage.height - d.icon.getHeight()) / 2 + 3);
                    x += d.width;
                } else {
                    g.setColor(textColors[AppConfig.listMode -1]);
                    GraphicsUtil.drawString(g, d.label, x + d.icon.getWidth() + 5, offsetY + (chooseFocusImage.height - AppConfig.smallFont.getHeight()) / 2 + 2);
                    d.icon.draw(g, x, (chooseFocusImage.height - d.icon.getHeight()) / 2 + 3);
                    x += d.width;
                }
            }
        }
    }

    /**
     * Paints the type 1 layout: the tab bar, the pager's visible tabs from scroll onward, and a
     * background behind only the tab at scroll + cursor. It then draws the side arrows and sets
     * the two arrow tap areas.
     */
    private void drawTabs(Graphics g) {
        g.setFont(AppConfig.smallFont);
        titleBar.draw(g, 0, 0);
        int offsetY = posY + 5;
        icon.draw(g, offsetY, anchor + (width - icon.getHeight()) / 2);
        int offsetX = offsetY + (2 * icon.getWidth() - 4);
        if (message != null) {
            g.setColor(0xB7C8E1);
            GraphicsUtil.drawString(g, message, offsetX - 4, anchor + (width - AppConfig.smallFont.getHeight()) / 2);
            return;
        }
        if (buttons == null) {
            buttons = new HitRect[2];
        }
        tabBar.width = AppConfig.screenWidth;
        tabBar.height = AppConfig.itemHeight + 3 + 3;
        g.setFont(AppConfig.smallFont);
        tabBar.draw(g, 0, 0);
        if (pager == null || pager.size() <= 0) {
            return;
        }
        offsetX = 20;
        int hY = tabBar.getHeight() - tabImage.height - 1;
        int width = tabImage.width;
        int height = tabImage.height;
        // Every tab slot is one tab image wide and labels are centred in it. For example, slot 2
        // with 50-pixel slots and a 30-pixel label starts at 20 + 100 + 10 = 130.
        int spaceY = tabImage.width;
        for (int k = pager.scroll; k < pager.size() && k - pager.scroll < pager.pageSize; k++) {
            ListMenuItem listMenu = (ListMenuItem) pager.get(k);
            if (k == pager.scroll + pager.cursor) {
                if (highlighted) {
                    tabChoose.draw(g, offsetX + pager.cursor * spaceY, hY);
                    g.setColor(tabSelectedColors[AppConfig.listMode-1]);
                } else {
                    tabImage.draw(g, offsetX + pager.cursor * spaceY, hY);
                    g.setColor(tabColors[AppConfig.listMode-1]);
                }
            } else {
                g.setColor(tabUnselectedColors[AppConfig.listMode-1]);
            }
            hitX[k - pager.scroll] = offsetX + (k - pager.scroll) * spaceY;
            hitY[k - pager.scroll] = hY;
            hitWidth[k - pager.scroll] = width;
            hitHeight[k - pager.scroll] = height;
            String s = listMenu.label;
            int textWidth = GraphicsUtil.textWidth(s.toCharArray());
            GraphicsUtil.drawString(g, s, offsetX + (k - pager.scroll) * spaceY + (spaceY - textWidth) / 2, hY + 2 + (height - AppConfig.fontHeight) / 2);
        }

        g.setColor(arrowColors[AppConfig.listMode -1]);
        g.fillTriangle(offsetX - 15, hY + height / 2, offsetX - 10, hY + (height - 10) / 2, offsetX - 10, hY + (height - 10) / 2 + 10);
        g.fillTriangle(AppConfig.screenWidth - 10, hY + (height - 10) / 2, AppConfig.screenWidth - 10, hY + (height - 10) / 2 + 10, AppConfig.screenWidth - 5, hY + height / 2);
        // The tap areas are 16-pixel-wide strips at the left edge and at screen width minus 10,
        // each as tall as this part's width.
        buttons[0] = new HitRect();
        buttons[0].x = 0;
        buttons[0].y = 0;
        buttons[0].width = 16;
        buttons[0].height = this.width;
        buttons[1] = new HitRect();
        buttons[1].x = AppConfig.screenWidth - 10;
        buttons[1].y = 0;
        buttons[1].width = 16;
        buttons[1].height = this.width;
    }

    public void paintContent(Graphics screen) {
        // Copies posY into layer and anchor into posX, then dispatches on the first item's type.
        // Other types and an empty menu draw nothing, and a failure in tab drawing is printed
        // instead of thrown.
        this.layer = this.posY;
        super.posX = this.anchor;
        if (items.size() > 0) {
            switch (((ListMenuItem) items.elementAt(0)).type) {
                case 0:
                    drawList(screen);
                    break;
                case 1:
                    try {
                        drawTabs(screen);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Wraps from the last item to the first and resets the window. Past the first pageSize items
     * the window slides by one: with pageSize 5, moving from 4 to 5 takes firstVisible from 0 to
     * 1. The pager advances in step.
     */
    public void selectNext() {
        selectedIndex++;
        if (selectedIndex > items.size() - 1) {
            selectedIndex = 0;
            firstVisible = 0;
        }

        if (selectedIndex >= pageSize && selectedIndex < items.size()) {
            firstVisible++;
        }

        pager.advance();

    }

    /**
     * The window slides back whenever it is not at the start. Wrapping from the first item to the
     * last puts the last item in the final slot: 8 items with pageSize 5 give firstVisible 3.
     */
    public void selectPrevious() {
        selectedIndex--;

        if (firstVisible > 0) {
            firstVisible--;
        }

        if (selectedIndex < 0) {
            selectedIndex = items.size() - 1;
            if (selectedIndex >= pageSize) {
                firstVisible = (selectedIndex - pageSize) + 1;
            }
        }
        pager.retreat();
    }

    /**
     * Returns 0 for a null or empty label, so only the caller's padding remains.
     */
    public int measureItemWidth(String s, Widget image, Font g) {
        if (s == null || s.length() == 0) {
            return 0;
        }
        int i = image.getWidth();
        int j = g.charsWidth(s.toCharArray(), 0, s.length());
        return i + j;
    }

    public String getWord() {
        // The getters return an empty url or -1 when selectedIndex is past the end; setWord and
        // getSelectedExtra index directly.
        return selectedIndex < items.size() ? ((ListMenuItem) items.elementAt(selectedIndex)).url : "";
    }

    public int getIndex() {
        return selectedIndex < items.size() ? ((ListMenuItem) items.elementAt(selectedIndex)).value : -1;
    }

    public void setWord(String s) {
        ((ListMenuItem) items.elementAt(selectedIndex)).url = s;
    }

    public String getSelectedExtra() {
        return ((ListMenuItem) items.elementAt(selectedIndex)).extra;
    }

    /**
     * Ignores taps while a message shows. Otherwise it tests the left and right tap areas first,
     * then the slots recorded by the last paint for the current layout.
     */
    public void onCursorMove(int x, int y) {
        if (message != null) {
            return;
        } else {
            if (items.size() > 0 && buttons != null && buttons[0] != null && buttons[0].contains(x, y)) {
                selectPrevious();
                openSelected();
            } else if (items.size() > 0 && buttons != null && buttons[1] != null && buttons[1].contains(x, y)) {
                selectNext();
                openSelected();
            } else if (items.size() > 0 && ((ListMenuItem) items.elementAt(0)).type != 1) {
                for (int j = 0; j < pageSize; j++) {
                    ListMenuItem item = (ListMenuItem) items.elementAt(j);
                    if (x > hitX[j]&& x < hitX[j]+ hitWidth[j]&& y > hitY[j]&& y < hitY[j]+ hitHeight[j]) {
                        selectedIndex = j + firstVisible;
                        openSelected();
                        break;
                    }
                }
            } else if (items.size() > 0) {
                if (pager == null) {
                    return;
                }
                if (pager.size() <= 0) {
                    return;
                }
                // All 10 recorded tab entries are scanned. A hit inside the pager page moves the
                // cursor and the selection, and openSelected runs once for each hit.
                for (int j = 0; j < hitX.length; j++) {
                    if (x > hitX[j]&& x < hitX[j]+ hitWidth[j]&& y > hitY[j]&& y < hitY[j]+ hitHeight[j]) {
                        if (j < pager.pageSize) {
                            pager.cursor = j;
                            selectedIndex = j + pager.scroll;
                        }
                        openSelected();
                    }
                }
            }

        }
    }

    public void onCursorSelect(int x, int y) {
    }

    public void onCursorScroll(int x, int y) {
    }
}
