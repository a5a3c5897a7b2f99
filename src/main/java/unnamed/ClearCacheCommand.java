/*
 * Zeroes AppConfig's time fields, sets retryCount to 1 and calls PageCache clearAll. It then shows
 * a system message dialog reporting success, or failure if any of these steps throws.
 */
package unnamed;

public class ClearCacheCommand extends Task {
	public void execute() {
		try {
			AppConfig.startTime = 0;
			AppConfig.cacheTime = 0;
			AppConfig.lastSyncTime = 0;
			AppConfig.retryCount = 1;
			PageCache.getInstance().clearAll();
			MessageDialog dialog;
			dialog = new MessageDialog(
					255, "",
					"返回", "系统消息",
					"清空成功", (byte) 2,
					null, null);
			App.getInstance().showDialog(dialog);

		} catch (Exception ex) {
			ex.printStackTrace();
			MessageDialog dialog;
			dialog = new MessageDialog(
					255, "",
					"返回", "系统消息",
					"清空失败", (byte) 2,
					null, null);
			App.getInstance().showDialog(dialog);

		}

	}

}
