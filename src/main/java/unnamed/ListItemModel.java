package unnamed;

public class ListItemModel extends UiNode {
	private String key = null;
	private String hint = null;
	private int color = 0xFFFFFF;
	private boolean selected = false;
	private String title2 = null;
	private String subtitle = null;
	private int count = 0;
	private boolean enabled = false;

	public ListItemModel() {

	}

	public String getTitle() {
		return this.title2;
	}

	public void setTitle2(String title) {
		this.title2 = title;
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

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}


}
