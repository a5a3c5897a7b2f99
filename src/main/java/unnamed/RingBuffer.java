/*
 * Fixed-capacity circular queue of objects. offer writes into the slot after tail, poll takes from
 * head and clears that slot, and count tracks the stored elements. offer judges a slot free only
 * by its holding null, so it refuses when the next slot is still occupied.
 */
package unnamed;

public class RingBuffer {
    private int capacity;
    private int head = 0;
    private int tail = -1;
    private int count = 0;
    private Object[] items;

    /**
     * Capacity must be positive, because the index arithmetic takes positions modulo it.
     */
    public RingBuffer(int capacity) {
        this.capacity = capacity;
        this.reset();
    }

    public void reset() {
        this.items = new Object[this.capacity];
        this.tail = -1;
        this.head = 0;
        this.count = 0;
    }

    public int size() {
        return this.count;
    }

    public boolean offer(Object obj) {
        if (this.items[(this.tail + 1) % this.capacity] == null) {
            this.tail = (this.tail + 1) % this.capacity;
            this.items[this.tail] = obj;
            ++this.count;
            return true;
        } else {
            return false;
        }
    }

    public Object poll() {
        if (this.count > 0) {
            --this.count;
            Object value = this.items[this.head];
            this.items[this.head] = null;
            this.head = (this.head + 1) % this.capacity;
            return value;
        } else {
            return null;
        }
    }

    /**
     * Moves head past the current element without clearing its slot or lowering count.
     */
    public void advance() {
        if (this.count > 0) {
            this.head = (this.head + 1) % this.capacity;
        }

    }

    public Object peek() {
        return this.count > 0 ? this.items[this.head] : null;
    }
}
