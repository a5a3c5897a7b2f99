/*
 * Task that shows the start page. It refreshes the current content, then updates and saves usage
 * counters in AppConfig. It then loads the start XML chosen by AppConfig.listMode and hides the
 * prompt.
 */
package unnamed;

import java.util.TimeZone;

public class StartPage extends Task {
	public TimeZone timeZone = TimeZone.getDefault();
	public String pageKey = "";
	public void execute() {
		ContentManager.getInstance().refreshCurrent();
		updateUsageTime();
		
		String xml="/rms/res/icons/http/start_classic.xml";
		// Modes 0 and 1, and any unlisted value, keep the classic file; 2 and 3 pick the other two
		// files.
		switch(AppConfig.listMode){
			case 0:
				break;
			case 1:
				xml="/rms/res/icons/http/start_classic.xml";
				break;
			case 2:
				xml="/rms/res/icons/http/start_night.xml";
				break;
			case 3:
				xml="/rms/res/icons/http/start_pink.xml";
				break;
		}

		ContentManager.getInstance().loadPage(xml, true);

		App.getInstance().hidePrompt();
	}
	public void updateUsageTime() {
		try {
			// With retryCount 0 and the stored key equal to pageKey, both times grow by 2000. A
			// different key resets lastSyncTime to 0.
			if (AppConfig.retryCount == 0) {
				if (AppConfig.lastError.equals(pageKey)) {
					AppConfig.lastSyncTime += 2000 ;
					AppConfig.cacheTime +=2000;
				} else {
					AppConfig.lastSyncTime = 0;
				}
			} else {
				if(!AppConfig.lastError.equals(pageKey)){
					AppConfig.lastSyncTime = 0;
					GraphicsUtil.trace("===0");
				}
				
			}

			AppConfig.startTime=0;

			GraphicsUtil.trace("curmonsth."+ AppConfig.lastError + " shji."+pageKey+" " + AppConfig.lastSyncTime);
			AppConfig.lastError = pageKey;
			AppConfig.retryCount = 0;

			// Persists the updated settings; on any exception, flushStorage is called instead.
			AppController.getInstance().save();
		} catch (Exception e) {
			e.printStackTrace();
			AppController.getInstance().flushStorage();
		}
	}

}
