package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public abstract class UiNode
{
    public int index = 0;
    public String title = null;
    public Object data = null;
    public Vector children = new Vector(10);
    public int theme = 1;
    public String content = "";
    public boolean cacheable = true;
    public Object extra = null;
    public Object handler = null;
    public Hashtable attributes = new Hashtable(1);
    public Vector items = new Vector(4);

    public Vector getItems()
    {
        return items;
    }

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

    public void setTitle(String value)
    {
        title = value;
    }

    public void setExtra(Object value)
    {
        extra = value;
    }

    public void setCacheable(boolean value)
    {
        cacheable = value;
    }

    public void setContent(String value)
    {
        content = value;
    }

    public void setTheme(int value)
    {
        theme = value;
    }

    public void addChildren(Vector source)
    {
        if ((source == null) || (source.size() == 0))
        {
            return;
        }
        int size = source.size();
        for (int i = 0; i < size; i++)
        {
            children.addElement(source.elementAt(i));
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
