package unnamed;

public class CollectTask extends Task {
	private HistoryItemBar bar=null;
	private String title="";

	public CollectTask(String ttitle,HistoryItemBar bar) {
		this.bar=bar;
		this.title=ttitle;
	}

	public void execute() {
		Event localHistoryAction = new Event();
		localHistoryAction.url = title;

		localHistoryAction.needsResponse = false;
		NetworkManager.getInstance().enqueueAsync(localHistoryAction);


		if (bar.previousItem != null && bar.previousItem.visible && bar.previousItem instanceof HistoryItemBar) {
			bar.visible = false;
			ElementFactory.contentRoot.showPrevious();
		} else if (bar.nextItem != null && bar.nextItem.visible && bar.nextItem instanceof HistoryItemBar) {
			bar.visible = false;
			ElementFactory.contentRoot.showCurrent();
		} else {
			bar.selectedIndex = 0;
			bar.editing = false;
			((HistoryItemBar) bar).favorites.empty = true;
			bar.displayText = "您还没有收藏,或该页没有收藏！";
			ElementFactory.contentRoot.showCurrent();
		}

		App.getInstance().refresh();
	}
}
