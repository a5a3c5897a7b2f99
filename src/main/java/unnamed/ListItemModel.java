/*
 * Holder for one list entry's display values (page id, subtitle, count, header flag and colour),
 * each with a getter and setter on top of UiNode. The key, hint and enabled fields have no
 * accessors here, and the colour defaults to white 0xFFFFFF.
 */
package unnamed;

public class ListItemModel extends UiNode {
	private String key = null;
	private String hint = null;
	private int color = 0xFFFFFF;
	private boolean headerShown = false;
	private String pageId = null;
	private String subtitle = null;
	private int count = 0;
	private boolean enabled = false;

	public ListItemModel() {

	}

	public String getPageId() {
		return this.pageId;
	}

	public void setPageId(String title) {
		this.pageId = title;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public boolean isHeaderShown() {
		return headerShown;
	}

	public void setHeaderShown(boolean headerShown) {
		this.headerShown = headerShown;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}


}
