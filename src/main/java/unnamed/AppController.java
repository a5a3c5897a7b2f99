/*
 * Keeps one lazily created controller and forwards each of its public calls unchanged to the
 * inherited ResourceManager method of the same name. These calls cover screen switching, drawable
 * and audio lookup, GET and POST requests, event dispatch, cancelling a blocking request, timeout
 * checks, clearing the audio cache and word lookup.
 */
package unnamed;

public class AppController extends ResourceManager {

	private static AppController instance = null;

	/**
	 * Creates the instance on the first call, and every later call returns that same object.
	 */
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

	public void request(Account callback, String url, boolean blocking) {
		super.request(callback, url, blocking);
	}

	public void dispatch(Event e) {
		super.dispatch(e);
	}

	public void requestPost(Account callback, String url, String body) {
		super.requestPost(callback, url, body);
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
