package unnamed;

/**
 * A page item that can contain child items.
 */
public interface ExpandableNode {
	public int getChildIndent();

	public boolean isOpen();

	public void addChild(Part part);
}
