/*
 * Holds one menu entry's label, url, extra text, value, type and icon. With no icon given it keeps
 * a fresh ImageItem, and width is left for ListMenu.addItem to set.
 */
package unnamed;

public class ListMenuItem {
    public String label;
    public String url;
    public Widget icon;
    public String extra;
    public int width;
    public int value;
    public byte type;
    private final ListMenu owner;

    public ListMenuItem(ListMenu menu, String title, String link, String tip, Widget icon, int val, final byte type) {
        this.owner = menu;
        this.icon = new ImageItem(null);
        this.label = title;
        this.url = link;
        this.extra = tip;
        this.icon = icon == null ? this.icon : icon;
        this.value = val;
        this.type = type;
    }
}
