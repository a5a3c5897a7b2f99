/*
 * Keeps a page's soft-key bar, its right command and a pop-up menu built from flat items, each
 * tagged with a container number and an event type. The bar draws itself and reacts to keys and
 * taps. Items are appended in order by setAttributes or addItem. menu(n) filters them afresh on
 * every call, and subMenuOf counts the sub-menu openers to pair a top item with its container. The
 * open flag, selected and subSelected carry the state between handleKey, onTap and paint;
 * subSelected of -1 means only the top list is shown.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The soft-key bar of a page and its pop-up menu. Items with container 0 make the menu; an item without an event type (-1) opens
 * a sub-menu, the n-th such item holding the items of container n. The right soft key runs the page's right command.
 * Its tab keys (1 and 3 unless set) switch the tabs when the page gives those keys no shortcut.
 */
public class Layout {
    /**
     * An item height plus 6 pixels; MainCanvas also uses it to size the content and to tell taps
     * on the bar apart.
     */
    public static int bottomBarHeight = AppConfig.itemHeight + 6;

    private static class Item {
        String name, arg;
        int container, event;
    }

    private final Vector items = new Vector(10);
    private String rightName = "";
    /**
     * -1000 marks that no right command is set, and rightTask then returns null.
     */
    private int rightEvent = -1000;
    private String rightArg = null;
    private int tabPrevKey = Canvas.KEY_NUM1;
    private int tabNextKey = Canvas.KEY_NUM3;
    private boolean open = false;
    /**
     * Index into the top list; subSelected indexes the open sub-menu, or is -1 while none is open.
     */
    private int selected = 0;
    private int subSelected = -1;

    /**
     * Returns the string attribute, or value when the table is null or lacks the key.
     */
    private static String get(Hashtable attrs, String key, String value) {
        return attrs != null && attrs.containsKey(key) ? (String) attrs.get(key) : value;
    }

    /**
     * An entry with right="true" only sets the right command; any other becomes a menu item,
     * defaulting to container 0 and event type -1, a sub-menu opener. A non-numeric id, container
     * or eventtype throws NumberFormatException from parseInt.
     */
    public void setAttributes(Hashtable attrs) {
        if ("true".equals(get(attrs, "right", ""))) {
            setRightCommand(attrs);
            return;
        }
        addItem(Integer.parseInt(get(attrs, "id", "0")), get(attrs, "name", ""), true,
                Integer.parseInt(get(attrs, "container", "0")), Integer.parseInt(get(attrs, "eventtype", "-1")),
                get(attrs, "arg", null), null);
    }

    /**
     * Only name, container, event type and arg are kept; id, enabled and extra are ignored.
     * Insertion order fixes both the menu order and which container each sub-menu opener gets.
     */
    public void addItem(int id, String name, boolean enabled, int container, int eventType, String arg, Hashtable extra) {
        Item item = new Item();
        item.name = name;
        item.container = container;
        item.event = eventType;
        item.arg = arg;
        items.addElement(item);
    }

    public void setRightCommand(Hashtable entry) {
        rightName = get(entry, "name", "");
        // A missing eventtype leaves -1000, so the right command stays unset.
        rightEvent = Integer.parseInt(get(entry, "eventtype", "-1000"));
        rightArg = get(entry, "arg", null);
    }

    /**
     * Takes digits, not key codes: KEY_NUM0 + 2 is KEY_NUM2, so setTabKeys(4, 6) makes keys 4 and
     * 6 the tab keys.
     */
    public void setTabKeys(int prev, int next) {
        tabPrevKey = Canvas.KEY_NUM0 + prev;
        tabNextKey = Canvas.KEY_NUM0 + next;
    }

    /** The tab bar's key code (99 previous, 100 next) for a digit key, or 0. */
    public int tabKey(int keyCode) {
        return keyCode == tabPrevKey ? 99 : keyCode == tabNextKey ? 100 : 0;
    }

    public Task rightTask() {
        return rightEvent == -1000 ? null : EventFactory.createEvent(rightEvent, rightArg);
    }

    public boolean isOpen() {
        return open;
    }

    public void open() {
        // The menu opens only when the top list has items, which keeps the modulo in handleKey
        // from dividing by zero; the selection restarts at the first top item.
        open = menu(0).size() > 0;
        selected = 0;
        subSelected = -1;
    }

    public void close() {
        open = false;
    }

    /** The items of container n: 0 is the menu itself. */
    private Vector menu(int n) {
        Vector v = new Vector(5);
        for (int i = 0; i < items.size(); i++) {
            if (((Item) items.elementAt(i)).container == n) {
                v.addElement(items.elementAt(i));
            }
        }
        return v;
    }

    /** The container number of the sub-menu a top item opens, or 0 when it is not a container. */
    private int subMenuOf(int index) {
        // Counts event type -1 items from the start. With top items A (event 5), B (-1) and C
        // (-1), A gives 0, B gives 1 and C gives 2, so C opens container 2. An index past the list
        // gives 0.
        Vector top = menu(0);
        int n = 0;
        for (int i = 0; i <= index && i < top.size(); i++) {
            if (((Item) top.elementAt(i)).event == -1) {
                n++;
                if (i == index) {
                    return n;
                }
            }
        }
        return 0;
    }

    public boolean handleKey(int code) {
        Vector top = menu(0);
        // While subSelected is set, keys act on the sub-menu, rebuilt from the items on each key.
        Vector sub = subSelected >= 0 ? menu(subMenuOf(selected)) : null;
        Vector list = sub != null ? sub : top;
        int index = sub != null ? subSelected : selected;
        if (code == -1 || code == -2) {
            // Up (-1) adds size-1 and down (-2) adds 1, wrapping round: in a 3-item list, up from
            // 0 gives (0+2)%3 = 2, and down from 2 gives 0.
            index = (index + (code == -1 ? list.size() - 1 : 1)) % list.size();
        } else if (code == -5 || code == -6 || code == -4) {
            Item item = (Item) list.elementAt(index);
            // A top item that opens a sub-menu enters it at its first item, or does nothing when
            // that sub-menu is empty, so a shown sub list always has items; the menu stays open
            // either way.
            if (sub == null && subMenuOf(index) > 0) {
                if (menu(subMenuOf(index)).size() > 0) {
                    subSelected = 0;
                }
                return true;
            }
            // Any other chosen item closes the menu before its event is posted.
            open = false;
            EventBus.getInstance().post(EventFactory.createEvent(item.event, item.arg));
            return true;
        } else if (code == -3 || code == -7) {
            if (sub != null) {
                subSelected = -1;
            } else {
                open = false;
            }
            return true;
        }
        if (sub != null) {
            subSelected = index;
        } else {
            selected = index;
        }
        // Returns true for every code, so the open menu takes all keys; unhandled codes leave the
        // index as it was.
        return true;
    }

    /** A tap: chooses the tapped row, or closes the menu when the tap is outside it. */
    public void onTap(int x, int y) {
        int row = AppConfig.fontHeight + 4;
        // The sub-menu is drawn over the top list, so it is tested first; the geometry repeats
        // paint's.
        for (int level = subSelected >= 0 ? 1 : 0; level >= 0; level--) {
            Vector list = level == 1 ? menu(subMenuOf(selected)) : menu(0);
            int left = level == 1 ? width(menu(0)) + 2 : 0;
            // The sub-menu's bottom lines up with the selected top row: with row 16, bottom 294,
            // three top items and selected 0, it ends at 294 - 2*16 = 262, the lower edge of row
            // 0.
            int bottom = AppConfig.screenHeight - bottomBarHeight - (level == 1 ? (menu(0).size() - 1 - selected) * row : 0);
            int top = bottom - list.size() * row;
            if (x >= left && x < left + width(list) && y >= top && y < bottom) {
                if (level == 1) {
                    // The row is the tap's offset from the list top divided by the row height;
                    // handleKey(-5) then treats it as fire.
                    subSelected = (y - top) / row;
                } else {
                    selected = (y - top) / row;
                    // A tap on the top list leaves any open sub-menu, so fire acts on the top
                    // item.
                    subSelected = -1;
                }
                handleKey(-5);
                return;
            }
        }
        // A tap outside both lists closes the whole menu.
        open = false;
    }

    private static int width(Vector list) {
        // At least 40 pixels, or the widest name in the small font plus 20 for padding and the
        // arrow.
        int w = 40;
        for (int i = 0; i < list.size(); i++) {
            w = Math.max(w, AppConfig.smallFont.stringWidth(((Item) list.elementAt(i)).name) + 20);
        }
        return w;
    }

    private void drawList(Graphics g, Vector list, int left, int bottom, int focus, boolean isTop) {
        int row = AppConfig.fontHeight + 4;
        int w = width(list);
        int top = bottom - list.size() * row;
        g.setColor(DialogBox.backgroundColors[AppConfig.listMode - 1]);
        g.fillRect(left, top, w, list.size() * row);
        g.setColor(DialogBox.highlightColors[AppConfig.listMode - 1]);
        g.drawRect(left, top, w - 1, list.size() * row - 1);
        // The focus row is filled by the shared menuchoose drawable, sized to fit inside the
        // border, with white text over it.
        Painter choose = (Painter) AppController.getInstance().getDrawable("menuchoose");
        for (int i = 0; i < list.size(); i++) {
            if (i == focus) {
                choose.setWidth(w - 2);
                choose.setHeight(row - 2);
                choose.draw(g, left + 1, top + i * row + 1);
                g.setColor(0xFFFFFF);
            } else {
                g.setColor(0);
            }
            GraphicsUtil.drawString(g, ((Item) list.elementAt(i)).name, left + 8, top + i * row + 2);
            // Only top items that open a sub-menu get the arrow at their right edge.
            if (isTop && subMenuOf(i) > 0) {
                GraphicsUtil.fillArrow(g, left + w - 8, top + i * row + row / 2 - 3, 4, 6, 0x808080, 1);
            }
        }
    }

    public void paint(Graphics g) {
        Widget bar = AppController.getInstance().getDrawable("menubottom");
        bar.draw(g, 0, AppConfig.screenHeight - bar.getHeight());
        g.setFont(AppConfig.smallFont);
        g.setColor(AppConfig.stylePalette01[AppConfig.listMode - 1]);
        // Centres the text in the bar: with a bar of 26 and a font of 12, y is the screen height -
        // 26 + 7.
        int y = AppConfig.screenHeight - bottomBarHeight + (bottomBarHeight - AppConfig.fontHeight) / 2;
        if (menu(0).size() > 0) {
            // The left label shows only when the menu has items, the same test open() uses.
            GraphicsUtil.drawString(g, "菜单", 6, y);
        }
        // The right command's name is right-aligned 6 pixels from the edge.
        GraphicsUtil.drawString(g, rightName, AppConfig.screenWidth - 6 - GraphicsUtil.textWidth(rightName), y);
        if (open) {
            int row = AppConfig.fontHeight + 4;
            int bottom = AppConfig.screenHeight - bottomBarHeight;
            drawList(g, menu(0), 0, bottom, selected, true);
            if (subSelected >= 0) {
                // The sub-menu sits 2 pixels right of the top list, its bottom aligned with the
                // selected row as in onTap.
                drawList(g, menu(subMenuOf(selected)), width(menu(0)) + 2, bottom - (menu(0).size() - 1 - selected) * row, subSelected, false);
            }
        }
    }
}
