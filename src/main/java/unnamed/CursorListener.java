/*
 * Callbacks for cursor move, select and scroll, each given two ints.
 */
package unnamed;

public abstract interface CursorListener {
	public abstract void onCursorMove(int paramInt1, int paramInt2);

	public abstract void onCursorSelect(int paramInt1, int paramInt2);

	public abstract void onCursorScroll(int paramInt1, int paramInt2);
}
