/*
 * Entry point of the MIDlet. startApp runs a one-time wiring sequence: it loads stored
 * configuration, binds the shared UI, content manager and navigator engine to each other and to
 * the display, then starts the engine and finishes the startup screen. pauseApp and destroyApp
 * persist state through the same singletons. A debug form with back and delete commands is handled
 * by commandAction.
 */
package ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.App;
import unnamed.AppConfig;
import unnamed.AppController;
import unnamed.BrowserUi;
import unnamed.ContentManager;
import unnamed.EventBus;
import unnamed.GraphicsUtil;
import unnamed.Navigator;
import unnamed.StartupScreen;

public class XDict extends MIDlet implements CommandListener {
	
	public BrowserUi mainUi=null;
	public AppController configStore=null;
	public static Display display=null;
	public Navigator engine=null;
	public StartupScreen loader=null;
	private static Form debugForm=null;
	private Command backCommand=null;
	private Command deleteCommand=null;
	private static boolean initialized=false;
	/**
	 * Fetched once when the class loads, before any constructor runs; startApp uses it to drop
	 * cached entries when loading the configuration fails.
	 */
	private static AppController sharedStore=AppController.getInstance();

	public XDict() {
		this.debugForm=new Form("Debug mode");
		this.backCommand=new Command("back", Command.BACK, 0);
		this.deleteCommand=new Command("del", Command.OK, 1);
		debugForm.addCommand(backCommand);
		debugForm.addCommand(deleteCommand);
		debugForm.setCommandListener(this);
		display=Display.getDisplay(this);
	}
	/**
	 * Folds startTime into cacheTime and lastSyncTime, flushes storage, then zeroes startTime, so
	 * a repeated call adds nothing more to the two totals.
	 */
	public void destroyApp(boolean arg0) throws MIDletStateChangeException {
		AppConfig.cacheTime+=AppConfig.startTime;
		AppConfig.lastSyncTime+=AppConfig.startTime;
		AppConfig.retryCount=1;
		AppController.getInstance().flushStorage();
		AppConfig.startTime=0;
	}
	public void pauseApp() {
		App.getInstance().saveState();
		App.getInstance().savedState=0;
	}
	public void startApp() throws MIDletStateChangeException {
		// The static flag makes every later call, such as a resume after pauseApp, return at once,
		// so the wiring below runs at most once per class load.
		if(initialized){
			return;
		}
		try{
			initialized=true;
			AppConfig.launchTime=System.currentTimeMillis();
			GraphicsUtil.trace("start init");
			loader=new StartupScreen(this,this.display);
			logStep("初始化RES模块");
			this.configStore=AppController.getInstance();
			logStep("读取配置文件");
			
			try{
				this.configStore.load();
			}catch(Exception ex){
				// 清楚config 模块的缓存
				sharedStore.remove(AppConfig.configPath);
				// Both entries are removed only when load throws; startup then carries on with
				// whatever state the controller holds.
				sharedStore.remove("/system/rmsversion.txt");
			}
			
			logStep("初始化UI模块");
			mainUi=App.getInstance();
			// 初始化程序外形
			App.getInstance().setDisplay(this.display);
			// 让程序外形和配置中心先建立关系
			configStore.setScreen(mainUi);
			// 内容管理器
			// 内容模块和ui模快有联系。
			ContentManager.getInstance().setMidlet(this);
			ContentManager.getInstance().setUi(mainUi);
			logStep("初始化SystemEngine模块");
			// The UI has to be attached to the engine before start() is called further down.
			engine=EventBus.create();
			engine.setUi(mainUi);
			logStep("初始化主界面");
			// 检查短信状态
			loader.checkSmsStatus();
			// 引擎开始工作
			engine.start();
			logStep("初始化结束");
			loader.running=false;
			// 完全100
			loader.setProgress(10000);
			loader=null;
			App.getInstance().saveState();
		}catch(Exception ex){
			// A failure is only printed; initialized is already true, so startApp will not attempt
			// the sequence again.
			ex.printStackTrace();
		}
	}
	/**
	 * Empty body, so the step labels passed in during startup have no effect.
	 */
	public static void logStep(String s){
	}
	/**
	 * Acts only on the debug form: back returns the display to the App screen and delete clears
	 * every item on the form; any other command and screen pair is ignored.
	 */
	public void commandAction(Command cmd, Displayable disp) {
		if(disp==debugForm && cmd==backCommand){
			display.setCurrent(App.getInstance());
		} else if (disp==debugForm && cmd==deleteCommand){
			debugForm.deleteAll();
		}
		
	}

}
