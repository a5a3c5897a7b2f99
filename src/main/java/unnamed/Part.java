/*
 * Abstract base for on-screen items, chained through prevPart and nextPart and nested under
 * expandable parents. Subclasses supply paintContent and processKey. paint redraws only dirty
 * parts whose whole parent chain is open. dispatchKey marks the part dirty and lets the subclass
 * handle the key; an unhandled key becomes an event posted through the shared dispatcher.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Part implements UiEvent {

    public int posX, posY, width, height;
    public int margin = 6;
    public String log = null;
    public int offsetX = 0, offsetY = 0;
    public TagStyle style = new TagStyle();
    public ExpandableNode parent = null;
    public final Navigator dispatcher = EventBus.getInstance();
    public String partId;
    public int index = -1;
    public int layer;
    public int anchor;
    public int zOrder;
    public boolean highlighted;
    public boolean visible = true;
    public boolean dirty = true;
    public boolean persistent = false;
    public Part prevPart = null, nextPart = null;

    public final boolean breaksLine() {
        // A part with no style is treated as breaking the line.
        return (style == null) ? true : style.lineBreak;
    }

    public final boolean dispatchKey(int key) {
        // -5: select key
        if (key == -5) {
            // When the part is selected, its log string is recorded with each | replaced by a tab.
            if (log != null && log.length() > 0) {
                GraphicsUtil.trace("Part id = " + partId + " log = " + log + " " + System.currentTimeMillis());
                Log.mark(log.replace('|', '\t'));
            }
        }
        dirty = true;
        boolean handled = processKey(key);
        // An unhandled key on a highlighted part falls through: presenters only call getView,
        // interactive items do nothing, and any other part posts an event built from the key.
        if (highlighted && !handled) {
            if (this instanceof Presenter) {
                ((Presenter) this).getView();
            } else if (this instanceof InteractiveItem) {

            } else {
                Task event = EventFactory.createEvent(key, this);
                dispatcher.show(event);
            }
        }

        return handled;
    }

    public final void post(Task event) {
        dispatcher.show(event);
    }

    public final void paint(Graphics g) {
        if (dirty && isShown()) {
            try {
                paintContent(g);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Persistent parts stay dirty and are repainted on every call; a failed paintContent
            // still clears the flag on other parts.
            if (!persistent) dirty = false;
        }
    }

    public abstract void paintContent(Graphics g);

    public void setStyle(TagStyle tagStyle) {
        style = new TagStyle(tagStyle);
    }

    public abstract boolean processKey(int key);



    public int getWidth() {
        // A hidden part reports zero size, so layout gives it no space.
        return visible ? width : 0;
    }

    public int getHeight() {
        return visible ? height : 0;
    }

    public final void setParent(ExpandableNode parentPart) {
        if (parentPart != null) {
            // A null argument is ignored, so an existing parent is never cleared here.
            parent = parentPart;
            parent.addChild(this);
        }
    }

    public final boolean isShown() {
        if (parent != null) {
            Part p = (Part) parent;
            // Walks up while ancestors are open and stops at the first closed one or at the root,
            // whose open state then decides. Example: parent open, grandparent closed, so the walk
            // stops at the grandparent and the result is false.
            while (p.parent != null && ((ExpandableNode) p).isOpen()) {
                p = (Part) p.parent;
            }
            return visible && ((ExpandableNode) p).isOpen();
        }
        return visible;
    }


    public int getIndex() {
        return index;
    }

    public void onInit() {

    }

}
