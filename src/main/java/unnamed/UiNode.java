/*
 * Abstract holder of one parsed page's state. It keeps the element data, menu, handler, shortcut
 * tokens and display items, plus level, index, cache URL, cacheability and content text, all
 * filled through plain setters.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public abstract class UiNode
{
    public int index = 0;
    public String cacheUrl = null;
    public Object data = null;
    public Vector shortcuts = new Vector(10);
    public int level = 1;
    public String content = "";
    public boolean cacheable = true;
    public Object menu = null;
    public Object handler = null;
    public Hashtable attributes = new Hashtable(1);
    public Vector items = new Vector(4);

    public Vector getItems()
    {
        return items;
    }

    /**
     * Empties items first and then copies each element of source, so the node keeps its own vector
     * and later changes to source are not seen.
     */
    public void setItems(Vector source)
    {
        items.removeAllElements();
        int size = source.size();
        for (int i = 0; i < size; i++)
        {
            items.addElement(source.elementAt(i));
        }
    }

    public void setHandler(Object value)
    {
        handler = value;
    }
    
    public void setIndex(int value)
    {
        index = value;
    }

    public void setCacheUrl(String value)
    {
        cacheUrl = value;
    }

    public void setMenu(Object value)
    {
        menu = value;
    }

    public void setCacheable(boolean value)
    {
        cacheable = value;
    }

    public void setContent(String value)
    {
        content = value;
    }

    public void setLevel(int value)
    {
        level = value;
    }

    /**
     * Appends rather than replaces, so calling it twice accumulates tokens; a null or empty source
     * is a no-op.
     */
    public void addShortcuts(Vector source)
    {
        if ((source == null) || (source.size() == 0))
        {
            return;
        }
        int size = source.size();
        for (int i = 0; i < size; i++)
        {
            shortcuts.addElement(source.elementAt(i));
        }
    }

    public Object getData()
    {
        return data;
    }

    public void setData(Object value)
    {
        data = value;
    }

}
