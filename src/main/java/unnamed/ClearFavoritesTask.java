/*
 * When executed, shows a confirmation dialog that is given a ClearFavoritesAction built from the
 * stored url.
 */
package unnamed;

public class ClearFavoritesTask extends Task {
	private String url = "";

	public ClearFavoritesTask(String url) {
		this.url = url;
	}

	public void execute() {
		ClearFavoritesAction confirmAction=new ClearFavoritesAction(this.url);
		MessageDialog msg=new MessageDialog(0, "确定",  "取消",  "系统消息", "确认清空收藏？", (byte) 0,confirmAction, null);
		App.getInstance().showDialog(msg);
	}
}
