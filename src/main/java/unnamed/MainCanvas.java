/*
 * Draws the whole screen and routes every key and tap. A background thread repaints every 100 ms
 * and hands any timed-out network event back for a retry. Input goes to the first of these that
 * can take it: the drop-down panel, the top dialog or the prompt, the open pop-up menu, the soft
 * keys and digit shortcuts, then the tab bar or the content, whichever has the focus. paint draws
 * in the reverse order, so whatever takes input first is drawn last, on top. setDisplay must run
 * first: it builds the root parts and starts the thread.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * The full-screen canvas: the title/tab bar (ElementFactory.pageRoot), the page content (ElementFactory.contentRoot), the soft-key
 * bar with the page's pop-up menu (Layout), the hint line, the loading prompt, the dialogs and the drop-down panel. It routes keys
 * and taps to them and repaints itself about ten times a second, checking the network time-out on the way.
 */
public class MainCanvas extends Canvas implements Runnable {
    /**
     * Static, so other code can show or clear it; keys go to it while no dialog of type 0 or 1 is
     * listed.
     */
    public static DialogBox prompt = null;
    public static int backgroundColor = 0xFFFFFF;
    /**
     * While set, it takes every tap and drag, and all keys while its state is 1; it is drawn above
     * everything.
     */
    public static CityPickerPanel dropDown = null;
    /**
     * Set to 1 once saveState has run.
     */
    public int savedState = 0;
    private Display display = null;
    /**
     * Kept in priority order by showDialog, which changes it under the list's own lock.
     */
    private final Vector dialogs = new Vector(2);
    private DialogBox hint = null;
    /**
     * Never null, because setOverlay puts an empty Layout in place of null.
     */
    private Layout menu = new Layout();
    /**
     * CharToken entries binding a character key to an event; they are checked before the tab keys.
     */
    private Vector shortcuts = new Vector(1);
    private boolean showHeader = true;
    /**
     * ElementFactory.pageRoot or ElementFactory.contentRoot, or null before setDisplay.
     */
    private Part focus = null;

    public MainCanvas() {
        setFullScreenMode(true);
    }

    public Display getDisplay() {
        return display;
    }

    public void setDisplay(Display display) {
        this.display = display;
        // The root parts are built before the thread starts, since paint and the key handlers use
        // them; each call starts another thread.
        ElementFactory.createRootPage();
        focus = ElementFactory.contentRoot;
        new Thread(this).start();
    }

    public void run() {
        while (true) {
            try {
                // Any exception is printed and the loop goes on, so one failed check or repaint
                // does not stop later frames.
                Thread.sleep(100);
                // checkTimeout returns the request that ran out of time, if any, and it is queued
                // again.
                Event late = AppController.getInstance().checkTimeout();
                if (late != null) {
                    ContentManager.getInstance().retryTask(late);
                }
                repaint();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void requestRepaint() {
        repaint();
    }

    public Object getData(String key) {
        return AppController.getInstance().getDrawable(key);
    }

    public void saveState() {
        AppController.getInstance().save();
        savedState = 1;
    }

    /** Pages with a header show the title/tab bar above their content. */
    public void showTitleBar() {
        showHeader = true;
    }

    public void hideTitleBar() {
        showHeader = false;
    }

    public void setColor(int color) {
        backgroundColor = color;
        // Set in the static field for paint and in the content so that its own background matches.
        ElementFactory.contentRoot.backgroundColor = color;
    }

    /** Shows part as the page content and gives it the focus. */
    public void navigate(Part part, String title) {
        ScrollableList content = ElementFactory.contentRoot;
        content.partId = title;
        // The content starts 2 pixels past the tab bar's width, or at 0 without a header.
        content.anchor = showHeader ? ElementFactory.pageRoot.width + 2 : 0;
        // width gets the screen height less that anchor and the soft-key bar: with a screen height
        // of 320, an anchor of 32 and a bar of 26, it is 262.
        content.width = AppConfig.screenHeight - content.anchor - Layout.bottomBarHeight;
        for (Part p = part; p != null; p = p.prevPart) {
            p.highlighted = false; // a page shown again from the cache keeps no old focus
        }
        content.setContent(part);
        // The tab bar drops its highlight, so only the new content shows the focus.
        ElementFactory.pageRoot.highlighted = false;
        focus = content;
        content.setHighlighted(true);
    }

    /** Selects the page's tab; a page without tabs shows its title in the bar instead. */
    public void openAt(String title, int index) {
        ListMenu bar = ElementFactory.pageRoot;
        // A null message lets the tabs show, and with no tabs the title fills the bar; an
        // out-of-range index leaves the selection as it was.
        bar.setMessage(bar.getItemCount() > 0 ? null : title);
        if (index >= 0 && index < bar.getItemCount()) {
            bar.setSelectedIndex(index);
        }
    }

    public void setOverlay(Layout overlay) {
        menu = overlay != null ? overlay : new Layout();
    }

    public synchronized void setKeyBindings(Vector bindings) {
        shortcuts = bindings;
    }

    public void showHint(String text) {
        hint = new DialogBox();
        // Style 5 with no labels or title; a new hint replaces the old one and is painted only
        // while there is no prompt.
        hint.setup("", "", "", "", (byte) 5);
        hint.setText(text);
    }

    public void showPrompt(String title, String label, String message, Task leftCommand, Task rightCommand) {
        DialogBox p = new DialogBox();
        // Style 4, with label as the right soft-key text; the two commands are run by the prompt's
        // keys.
        p.setup("", label, title, message, (byte) 4);
        p.leftScreen = leftCommand;
        p.rightScreen = rightCommand;
        prompt = p;
        repaint();
    }

    public void hidePrompt() {
        prompt = null;
        repaint();
    }

    public void showDialog(int priority, String leftLabel, String rightLabel, String title, String message, byte style, Task leftCommand,
            Task rightCommand, String extra) {
        DialogBox d = new DialogBox();
        d.setup(leftLabel == null ? "" : leftLabel, rightLabel == null ? "" : rightLabel, title, message, style); // null: no soft key
        d.leftScreen = leftCommand;
        d.rightScreen = rightCommand;
        d.priority = priority;
        d.sourceId = extra;
        // The dialog is added, then the list is refilled from the sorted array, so topDialog and
        // paint see priority order.
        synchronized (dialogs) {
            dialogs.addElement(d);
            DialogBox[] sorted = new DialogBox[dialogs.size()];
            dialogs.copyInto(sorted);
            TextUtils.sortByPriority(sorted);
            dialogs.removeAllElements();
            for (int i = 0; i < sorted.length; i++) {
                dialogs.addElement(sorted[i]);
            }
        }
        repaint();
    }

    public void dismiss(DialogBox dialog) {
        dialogs.removeElement(dialog);
        // A dialog that is also the prompt is cleared there too.
        if (prompt == dialog) {
            prompt = null;
        }
        repaint();
    }

    /** Closes the prompt, the dialogs and the menu. */
    public void reset() {
        // The hint and the drop-down panel are left as they are.
        prompt = null;
        dialogs.removeAllElements();
        menu.close();
        repaint();
    }

    public Part getCurrentPart() {
        return focus;
    }

    /** Moves the focus from the content up to the tab bar. */
    public boolean selectPrevious() {
        // Moves only from the content, and only when the header is shown and has tabs.
        if (focus != ElementFactory.contentRoot || !showHeader || ElementFactory.pageRoot.getItemCount() == 0) {
            return false;
        }
        ElementFactory.contentRoot.setHighlighted(false);
        ElementFactory.pageRoot.highlighted = true;
        focus = ElementFactory.pageRoot;
        return true;
    }

    /** Moves the focus from the tab bar down to the content. */
    public boolean selectNext() {
        if (focus != ElementFactory.pageRoot) {
            return false;
        }
        ElementFactory.pageRoot.highlighted = false;
        focus = ElementFactory.contentRoot;
        ElementFactory.contentRoot.setHighlighted(true);
        return true;
    }

    /** Pages the content up. */
    public void previous() {
        // 99 and 100 are the page codes that Layout.tabKey also produces.
        ElementFactory.contentRoot.processKey(99);
    }

    /** Pages the content down. */
    public void next() {
        ElementFactory.contentRoot.processKey(100);
    }

    private DialogBox topDialog() {
        synchronized (dialogs) {
            for (int i = 0; i < dialogs.size(); i++) {
                DialogBox d = (DialogBox) dialogs.elementAt(i);
                // Only dialogs of type 0 or 1 take input; the first one in priority order wins,
                // and the others are only drawn.
                if (d.getType() == 0 || d.getType() == 1) {
                    return d;
                }
            }
        }
        return null;
    }

    public void keyPressed(int keyCode) {
        int code = keyCode;
        // These codes for the left and right soft keys become -6 and -7, the codes the rest of the
        // routing uses.
        if (keyCode == -21 || keyCode == 21) {
            code = -6;
        } else if (keyCode == -22 || keyCode == 22) {
            code = -7;
        }
        try {
            handleKey(code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        repaint();
    }

    public void keyReleased(int keyCode) {
    }

    private void handleKey(int code) {
        // A drop-down in state 1 takes all keys; in other states it lets them through.
        if (dropDown != null && dropDown.getState() == 1) {
            dropDown.handleCommand(code);
            return;
        }
        DialogBox top = topDialog();
        if (top != null || prompt != null) {
            (top != null ? top : prompt).handleKey(code);
            return;
        }
        if (menu.isOpen()) {
            menu.handleKey(code);
            return;
        }
        // The left soft key opens the page's menu, and the right one posts the page's right
        // command.
        if (code == -6) {
            menu.open();
            return;
        }
        if (code == -7) {
            EventBus.getInstance().post(menu.rightTask());
            return;
        }
        // Positive codes are characters: a matching shortcut posts its event, otherwise a
        // configured tab key switches the tab, and other characters are dropped.
        if (code > 0) {
            for (int i = 0; i < shortcuts.size(); i++) {
                CharToken token = (CharToken) shortcuts.elementAt(i);
                if (token.ch == code) {
                    EventBus.getInstance().post(EventFactory.createEvent(token.eventType, token.arg));
                    return;
                }
            }
            if (menu.tabKey(code) != 0) {
                ElementFactory.pageRoot.processKey(menu.tabKey(code));
            }
            return;
        }
        if (focus == ElementFactory.pageRoot) {
            // On the tab bar, down or fire moves the focus into the content; other keys go to the
            // tab bar.
            if (code == -2 || code == -5) {
                selectNext();
            } else {
                ElementFactory.pageRoot.processKey(code);
            }
            return;
        }
        ScrollableList content = ElementFactory.contentRoot;
        // the focused item sees the key first; then up/down move the focus (97/98) and left/right page (99/100),
        // except on an item with parts of its own (a word and its delete icon), where left/right move between them
        // (a tree node opened or closed by fire shows or hides its children: the content is laid out again)
        Part view = content.getView();
        if (view == null || !content.processKey(code)) {
            if (code == -1 || code == -2) {
                content.processKey(code == -1 ? 97 : 98);
            } else if (code == -3 || code == -4) {
                // On an item with parts, left gives 97 and right 98; elsewhere left gives 99 and
                // right 100.
                content.processKey((view instanceof InteractiveItem ? 97 : 99) + (code == -4 ? 1 : 0));
            }
        }
        if (view instanceof ExpandableNode) {
            content.relayout();
        }
    }

    protected void pointerPressed(int x, int y) {
        if (dropDown != null) {
            dropDown.onCursorMove(x, y);
        } else if (y > ElementFactory.contentRoot.anchor && y < AppConfig.screenHeight - Layout.bottomBarHeight) {
            ElementFactory.contentRoot.onCursorMove(x, y);
        }
        repaint();
    }

    protected void pointerDragged(int x, int y) {
        if (dropDown != null) {
            dropDown.onCursorScroll(x, y);
        } else {
            // Drags go to the content wherever they land on the screen.
            ElementFactory.contentRoot.onCursorScroll(x, y);
        }
        repaint();
    }

    protected void pointerReleased(int x, int y) {
        // Releases follow the same order as keys, with the drop-down first.
        DialogBox top = topDialog();
        if (dropDown != null) {
            dropDown.onCursorSelect(x, y);
        } else if (top != null || prompt != null) {
            (top != null ? top : prompt).onCursorSelect(x, y);
        } else if (menu.isOpen()) {
            menu.onTap(x, y);
        } else if (y >= AppConfig.screenHeight - Layout.bottomBarHeight) {
            // The bar is split in thirds: on a 240-pixel screen, x < 80 is the left soft key, x >
            // 160 the right, and the middle passes 0, which no soft-key branch takes.
            handleKey(x < AppConfig.screenWidth / 3 ? -6 : x > AppConfig.screenWidth * 2 / 3 ? -7 : 0);
        } else if (y < ElementFactory.contentRoot.anchor) {
            // Above the content, a release moves the tab bar's cursor; inside it, the release
            // selects.
            ElementFactory.pageRoot.onCursorMove(x, y);
        } else {
            ElementFactory.contentRoot.onCursorSelect(x, y);
        }
        repaint();
    }

    protected void paint(Graphics g) {
        int w = AppConfig.screenWidth, h = AppConfig.screenHeight;
        g.setClip(0, 0, w, h);
        g.setColor(backgroundColor);
        g.fillRect(0, 0, w, h);
        // Before setDisplay there is nothing to draw but the background.
        if (focus == null) {
            return;
        }
        // Marked dirty so the parts draw afresh every frame.
        ElementFactory.contentRoot.dirty = true;
        ElementFactory.contentRoot.paint(g);
        // The content may narrow the clip, so it is reset for the header and the overlays.
        g.setClip(0, 0, w, h);
        if (showHeader) {
            ElementFactory.pageRoot.dirty = true;
            ElementFactory.pageRoot.paint(g);
        }
        menu.paint(g);
        DialogBox p = prompt;
        if (p != null) {
            p.paint(g);
        } else if (hint != null) {
            hint.paint(g);
        }
        // Works on a copy; drawing from last to first puts the highest-priority dialog on top.
        DialogBox[] shown = new DialogBox[dialogs.size()];
        dialogs.copyInto(shown);
        for (int i = shown.length - 1; i >= 0; i--) {
            shown[i].paint(g);
        }
        // The drop-down is drawn last, above everything else.
        if (dropDown != null) {
            dropDown.paint(g);
        }
    }
}
