/*
 * Task that, when executed, looks up the audio task stored under name in AppController and runs
 * it, printing any exception instead of throwing it.
 */
package unnamed;

public class DeferredLoader extends Task {

	public AudioPlayer result = null;
	public String name=null;
	public AppController store=AppController.getInstance();

	public DeferredLoader(String name) {
		this.name=name;
	}

	public void execute() {

		try {
			store.getAudio(name).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
