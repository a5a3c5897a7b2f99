/*
 * Asks for confirmation before clearing the query history by showing a confirm/cancel dialog that
 * holds a BackAction built with two history file paths and result messages.
 */
package unnamed;

public class HistoryClearAction extends Task
{
    private static AppController controller = AppController.getInstance();

    public void execute()
    {
        BackAction action = new BackAction("/histroy/jbhistroy.txt",
            "/histroy/histroyqj.txt", "", "清空成功", "清空失败");
        MessageDialog dialog = new MessageDialog(0x00, "确定", "取消", "清空历史",
            "确认清空查询历史？", (byte)0x00, action, null);
        App.getInstance().showDialog(dialog);
    }

}
