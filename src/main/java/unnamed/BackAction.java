/*
 * Removes up to two keys from the shared AppController and then shows a MessageDialog built from
 * the stored title and a URL. Whenever the primary key is empty or anything throws, the dialog
 * gets the fallback URL instead.
 */
package unnamed;

public class BackAction extends Task {
    public String primaryUrl = "";
    public String secondaryUrl = "";
    public String title = "";
    public String url = "";
    public String fallbackUrl = "";
    /**
     * Shared by every instance and fetched once, when the class is initialized.
     */
    private static AppController store = AppController.getInstance();

    public BackAction(String key1, String key2, String title1, String title2, String fallback) {
        this.primaryUrl = key1;
        this.secondaryUrl = key2;
        this.title = title1;
        this.url = title2;
        this.fallbackUrl = fallback;
    }

    public void execute() {
        try {
            boolean checked = primaryUrl != null && primaryUrl.length() > 0;
            if (checked) {
                store.remove(primaryUrl);
                // The secondary key is removed only after a non-empty primary key; on its own it
                // is ignored.
                if (secondaryUrl != null && secondaryUrl.length() > 0) {
                    store.remove(secondaryUrl);
                }
                MessageDialog dialog = new MessageDialog(255, "", "返回", title, url, (byte) 2, null, null);
                App.getInstance().showDialog(dialog);
            } else {
                MessageDialog dialog = new MessageDialog(255, "", "返回", title, fallbackUrl, (byte) 2, null, null);
                App.getInstance().showDialog(dialog);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            MessageDialog dialog = new MessageDialog(255, "", "返回", title, fallbackUrl, (byte) 2, null, null);
            App.getInstance().showDialog(dialog);
        }
    }
}
