/*
 * Holds a list of items with a scrolling window of at most pageSize rows. scroll is the index of
 * the first visible item and cursor the row within the window, so current returns item cursor +
 * scroll. Each add, insert and remove resets pageSize to the smaller of the setup size and the
 * item count. retreat and advance move the cursor one step, shift the window at its edges, and
 * wrap from one end of the list to the other.
 */
package unnamed;

import java.util.Vector;

public class PagedList {
    private Vector items = new Vector(1);
    private int defaultPageSize;
    public int pageSize;
    public int anchorX;
    public int anchorY;
    public int cursor = 0;
    public int scroll = 0;

    public PagedList() {
    }

    /**
     * Sets the window size that stays the upper bound for pageSize; anchorX and anchorY are only
     * stored here.
     */
    public void setup(int size, int x, int y) {
        this.pageSize = size;
        this.defaultPageSize = size;
        this.anchorX = x;
        this.anchorY = y;
    }

    public void add(Object item) {
        this.items.addElement(item);
        // Example: with a setup size of 5, the first three adds give pageSize 1, 2 and 3, and the
        // sixth keeps it at 5.
        if (this.defaultPageSize > this.size()) {
            this.pageSize = this.size();
        } else {
            this.pageSize = this.defaultPageSize;
        }

    }

    public void remove(Object item) {
        this.items.removeElement(item);
        if (this.defaultPageSize > this.size()) {
            this.pageSize = this.size();
        } else {
            this.pageSize = this.defaultPageSize;
        }

    }

    public Object get(int index) {
        return this.items.elementAt(index);
    }

    public Object current() {
        return this.items.elementAt(this.cursor + this.scroll);
    }

    public int indexOf(Object item) {
        return this.items.indexOf(item);
    }

    public void insert(Object item, int index) {
        this.items.insertElementAt(item, index);
        if (this.defaultPageSize > this.size()) {
            this.pageSize = this.size();
        } else {
            this.pageSize = this.defaultPageSize;
        }

    }

    public int size() {
        return this.items.size();
    }

    /**
     * The size from setup survives, so the next add restores pageSize from it.
     */
    public void clear() {
        this.items.removeAllElements();
        this.pageSize = 0;
        this.cursor = 0;
        this.scroll = 0;
    }

    // Moves the cursor up, scrolling the visible page or wrapping to the end.
    public void retreat() {
        if (this.cursor > 0) {
            --this.cursor;
        } else if (this.pageSize < this.size()) {
            if (this.cursor != 0) {
                ;
            } else if (this.scroll <= 0) {
                // Wrap from the top to the last item: with 10 items and pageSize 4, scroll becomes
                // 6 and cursor 3, so current is item 9.
                this.scroll = this.size() - this.pageSize;
                this.cursor = this.pageSize - 1;
            } else {
                --this.scroll;
            }
        } else if (this.cursor == 0) {
            this.cursor = this.pageSize - 1;
        }

    }

    // Moves the cursor down, scrolling the visible page or wrapping to the start.
    public void advance() {
        if (this.cursor < this.pageSize - 1) {
            // Already on the last item while the window still has rows below: wrap to the first
            // item.
            if (this.cursor + this.scroll >= this.size() - 1) {
                this.cursor = 0;
                this.scroll = 0;
            } else {
                ++this.cursor;
            }
        } else if (this.pageSize < this.size()) {
            if (this.cursor != this.pageSize - 1) {
                ;
            } else if (this.scroll + this.pageSize == this.size()) {
                this.scroll = 0;
                this.cursor = 0;
            } else {
                ++this.scroll;
            }
        } else if (this.cursor == this.pageSize - 1) {
            this.cursor = 0;
            this.scroll = 0;
        }

    }
}
