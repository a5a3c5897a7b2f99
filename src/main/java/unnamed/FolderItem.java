package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * An expandable folder item.
 * 
 * Something that can be expanded and closed by pressing select, showing or
 * hiding child items with an appropriate icon.
 * 
 */
public class FolderItem extends Part implements ExpandableNode, HeightAware {
	/**
	 * If false, children will be hidden until the folder is opened.
	 */
	public boolean open;

	/**
	 * List of child items.
	 */
	public Vector children = null;

	/**
	 * Open folder icon.
	 */
	public Widget openIcon = null;

	/**
	 * Closed folder icon.
	 */
	public Widget closedIcon = null;

	public int indent = 0;

	/**
	 * Folder text.
	 */
	public String text = null;

	public boolean selectedFlag = false;

	private static int MODE_HIDDEN = 10;

	public int childIndent = 0;

	/**
	 * Create the item.
	 * 
	 * @param text
	 *            Text to render for item.
	 * @param type
	 *            Type of folder item.
	 */
	public FolderItem(String text, int type) {
		this.text = text;

		if (type == 0) {
			openIcon = (Widget) App.getInstance().getData("/res/icons/new/frootopen.png");
			closedIcon = (Widget) App.getInstance().getData("/res/icons/new/frootclose.png");
		} else if (type == 1) {
			openIcon = (Widget) App.getInstance().getData("/res/icons/new/fexampleopen.png");
			closedIcon = (Widget) App.getInstance().getData("/res/icons/new/fexampleclose.png");
		} else if (type == 3) {
			closedIcon = openIcon = (Widget) App.getInstance().getData("/res/icons/new/dict.png");
		}

		if (style.mode != 4 && openIcon != null) {
			height = AppConfig.smallFont.charsWidth(this.text.toCharArray(), 0, text.length()) + closedIcon.getWidth();
		} else {
			height = AppConfig.smallFont.charsWidth(this.text.toCharArray(), 0, text.length()) + 12;
		}
		width = AppConfig.smallFont.getHeight() + 3;
	}

	public boolean processKey(int key) {

		if (key == -5) {

			if (open) {

				close();
			} else {
				open();
			}

			return false;
		}
		return false;
	}

	/**
	 * Renders the item.
	 * 
	 * @param g
	 *            Graphics to render to.
	 */
	public void paintContent(Graphics g) {
		if (style.mode == MODE_HIDDEN) {
			return;
		}
		int y = anchor - offsetY + 3;
		int x = posY + offsetX;

		g.setFont(AppConfig.smallFont);

		if (highlighted) {
			g.setColor(0x0C7AD9);
			g.fillRect(0, y, AppConfig.screenWidth - 5, AppConfig.smallFont.getHeight());
		}

		if (style.mode != 4 && openIcon != null) {

			if (open) {

				openIcon.draw(g, x, y + ((AppConfig.smallFont.getHeight() - openIcon.getHeight()) / 2));
			} else {
				if (openIcon != null) {
					closedIcon.draw(g, x, y + ((AppConfig.smallFont.getHeight() - openIcon.getHeight()) / 2));
				}
			}
			x += openIcon.getWidth();
		}

		if (!highlighted) {
			g.setColor(style.bgColor);
			if (style.mode == MODE_HIDDEN) {
				g.fillRect(4, y, AppConfig.screenWidth - 10, AppConfig.smallFont.getHeight());

			} else if (style.mode == 11) {
				g.fillRect(x, y, AppConfig.screenWidth, width);
			} else {
				g.fillRect(x, y, height, width);
			}
			g.setColor(style.color);
			g.setFont(style.font);
		} else {
			g.setColor(0xFFFFFF);
		}

		GraphicsUtil.drawString(g, text, x, y);
	}

	/**
	 * Return if the folder is open or not.
	 * 
	 * @return true if it is open.
	 */
	public boolean isOpen() {
		return open;
	}

	/**
	 * Add a child to the folder.
	 * 
	 * @param part
	 *            Part to add.
	 */
	public void addChild(Part part) {
		if (children == null) {
			children = new Vector();
		}
		children.addElement(part);
	}

	/**
	 * Set if the item is selected or not.
	 * 
	 * @param b
	 *            Selected if true.
	 */
	public void setSelectedFlag(boolean b) {
		selectedFlag = b;
	}

	/**
	 * Set if the item is open or not.
	 * 
	 * @param open
	 *            Open if true.
	 */
	public void setOpen(boolean open) {
		this.open = open;
	}

	/**
	 * Closes an open item, hiding child items.
	 */
	public void close() {
		if (!open || children == null) {
			return;
		}
		for (int i = 0; i < children.size(); i++) {
			Part part = (Part) children.elementAt(i);
			part.visible = false;
		}
		open = false;
	}

	/**
	 * Open a closed item, showing child items. Does nothing if item is not
	 * closed or if it has no children.
	 */
	public void open() {
		if (open || children == null) {
			return;
		}
		for (int i = 0; i < children.size(); i++) {
			Part part = (Part) children.elementAt(i);
			part.visible = true;
		}
		open = true;
	}

	public int getChildIndent() {
		return childIndent;
	}

	/**
	 * Takes the offset from the parent node and collapses the size in hidden
	 * mode.
	 */
	public void computeHeight() {
		ExpandableNode parentNode = parent;
		if (parentNode != null) {
			offsetX = parentNode.getChildIndent();
		}

		if (style.mode == MODE_HIDDEN) {
			height = 0;
			width = 0;
		}

	}
}
