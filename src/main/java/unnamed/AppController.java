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

	public AudioPlayer getStyledText(String key) {
		return super.getStyledText(key);
	}

	public void showView(Account account, String name, boolean split) {
		super.showView(account, name, split);
	}

	public void setPanel(Event e) {
		super.setPanel(e);
	}

	public void showViewWithArgs(Account controller, String className, String arguments) {
		super.showViewWithArgs(controller, className, arguments);
	}

	public void goBack() {
		super.goBack();
	}

	public Event getPanel() {
		return super.getPanel();
	}

	public void clearStyledTextCache() {
		super.clearStyledTextCache();
	}
	
	public PageState lookupWord(String input, int method) {
		return super.lookupWord(input, method);
	}

}
