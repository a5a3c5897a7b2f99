/*
 * Holds the settings of a dialog: a priority, two button texts, title, message, a kind code, and
 * the confirm and cancel tasks, either of which may be null.
 */
package unnamed;

public class MessageDialog {
    public int priority = 0;
    public String confirmText = null;
    public String cancelText = null;
    public String title = null;
    public String message = null;
    public byte kind = -1;
    public Task onConfirm;
    public Task onCancel;

    /**
     * The title is the fourth argument and the message the fifth.
     */
    public MessageDialog(int priority, String confirmText, String cancelText, String title, String message, byte type, Task confirmTask, Task cancelTask) {
        this.priority = priority;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
        this.message = message;
        this.title = title;
        this.kind = type;
        this.onConfirm = confirmTask;
        this.onCancel = cancelTask;
    }
}
