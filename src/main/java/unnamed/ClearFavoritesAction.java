/*
 * Sends a non-blocking request to the stored URL, empties the page cache, simulates a press and
 * release of key -7 and shows a success dialog. A null URL, or one of four characters or fewer,
 * only shows a failure dialog.
 */
package unnamed;

public class ClearFavoritesAction extends Task {
    private String url = "";

    public ClearFavoritesAction(String url) {
        this.url = url;
    }

    public void execute() {
        if (this.url != null && this.url.length() > 4) {
            Event e = new Event();
            e.url = this.url;
            e.blocking = false;
            NetworkManager.getInstance().enqueueAsync(e);
            PageCache.getInstance().clearAll();
            App.getInstance().keyPressed(-7);
            App.getInstance().keyReleased(-7);
            MessageDialog d = new MessageDialog(255, "", "返回", "系统消息", "清空收藏成功", (byte)2, null, null);
            App.getInstance().showDialog(d);
        } else {
            MessageDialog d = new MessageDialog(255, "", "返回", "系统消息", "清空收藏失败", (byte)7, null, null);
            App.getInstance().showDialog(d);
        }

    }
}
