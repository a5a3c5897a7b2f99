/*
 * Task that empties the content manager's words and then shows the start page.
 */
package unnamed;

public class ShutdownTask extends Task {

	@Override
	public void execute() {
		ContentManager.getInstance().clearWords();
		ContentManager.getInstance().showStartPage();
	}

}
