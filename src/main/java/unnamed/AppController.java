package unnamed;

public class AppController extends ResourceManager {

	private static AppController instance = null;

	public static AppController getInstance() {
		if (instance == null) {
			instance = new AppController();
		}
		return instance;
	}

	public void setScreen(BrowserUi screen) {
		super.setScreen(screen);
	}

	public Widget getDrawable(String key) {
		return super.getDrawable(key);
	}

	public AudioPlayer getAudio(String key) {
		return super.getAudio(key);
	}

	public void request(Account account, String name, boolean split) {
		super.request(account, name, split);
	}

	public void dispatch(Event e) {
		super.dispatch(e);
	}

	public void requestPost(Account controller, String className, String arguments) {
		super.requestPost(controller, className, arguments);
	}

	public void cancelBlocking() {
		super.cancelBlocking();
	}

	public Event checkTimeout() {
		return super.checkTimeout();
	}

	public void clearAudioCache() {
		super.clearAudioCache();
	}
	
	public PageState lookupWord(String input, int method) {
		return super.lookupWord(input, method);
	}

}
