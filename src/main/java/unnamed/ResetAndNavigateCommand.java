/*
 * Deletes the named word through ContentManager and hides the target part. It calls moveDown on
 * the content root when the previous part is a visible WordItem, otherwise moveUp when the next
 * part is one, then requests a repaint and a relayout.
 */
package unnamed;

public class ResetAndNavigateCommand extends Task {
	private Part target = null;
	private String name = "";

	public ResetAndNavigateCommand(Part napTarget, String word) {
		target = napTarget;
		name = word;
	}

	public void execute() {
		ContentManager.getInstance().deleteWord(name);
		target.visible = false;
		if ((target.prevPart != null) && target.prevPart.visible
				&& (target.prevPart instanceof WordItem)) {
			ElementFactory.contentRoot.moveDown();
		} else if ((target.nextPart != null) && target.nextPart.visible
				&& (target.nextPart instanceof WordItem)) {
			ElementFactory.contentRoot.moveUp();
		}
		App.getInstance().requestRepaint();
		ElementFactory.contentRoot.relayout();

	}

}
