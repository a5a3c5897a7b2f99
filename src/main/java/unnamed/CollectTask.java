/*
 * Sends a fire-and-forget Event for the url through the async queue, then updates the history bar:
 * it is hidden when a visible neighbouring history bar remains, otherwise it becomes a disabled
 * placeholder showing a message, and a repaint is requested.
 */
package unnamed;

public class CollectTask extends Task {
	private HistoryItemBar bar=null;
	private String url="";

	public CollectTask(String url,HistoryItemBar bar) {
		this.bar=bar;
		this.url=url;
	}

	public void execute() {
		Event localHistoryAction = new Event();
		localHistoryAction.url = url;

		// With needsResponse false, the async worker calls no callback for this event.
		localHistoryAction.needsResponse = false;
		NetworkManager.getInstance().enqueueAsync(localHistoryAction);


		if (bar.prevPart != null && bar.prevPart.visible && bar.prevPart instanceof HistoryItemBar) {
			bar.visible = false;
			ElementFactory.contentRoot.moveDown();
			ElementFactory.contentRoot.relayout();
		} else if (bar.nextPart != null && bar.nextPart.visible && bar.nextPart instanceof HistoryItemBar) {
			bar.visible = false;
			ElementFactory.contentRoot.relayout();
		} else {
			bar.selectedIndex = 0;
			bar.highlighted = false;
			bar.style.disabled = true;
			bar.displayText = "您还没有收藏,或该页没有收藏！";
			ElementFactory.contentRoot.relayout();
		}

		App.getInstance().requestRepaint();
	}
}
