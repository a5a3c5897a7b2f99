package unnamed;

import java.util.Hashtable;

/**
 * A cmd tag of a page: its event type and its attributes.
 */
public class MapEvent {
    public int eventType = -1000;
    public Hashtable attributes = new Hashtable();

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setAttributes(Hashtable attrs) {
        attributes = new Hashtable();
        java.util.Enumeration keys = attrs.keys();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            attributes.put(key, attrs.get(key));
        }
    }
}
