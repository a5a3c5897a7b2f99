package unnamed;

import java.util.Vector;

/**
 * A node of a drop-down list: the list itself, an option group or an option.
 * name is the form field the list fills; the label is what is shown.
 */
public class City {
    public String name = "";
    public Object data = null;
    private String label = "";
    private boolean open = false;
    private Vector children = new Vector(1);

    public void setLabel(String label) {
        this.label = label;
    }

    public String getName() {
        return label;
    }

    public void setInputArg(String name) {
        this.name = name;
    }

    public void addOption(City option) {
        children.addElement(option);
    }

    public Vector getChildren() {
        return children;
    }

    public void setChildren(Vector children) {
        this.children = children;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
