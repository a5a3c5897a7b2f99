/*
 * A queued task that, when run, asks App to dismiss the dialog it was built with.
 */
package unnamed;

/**
 * Closes a dialog.
 */
public class DismissCommand extends Task {
    private DialogBox dialog;

    public DismissCommand(DialogBox dialog) {
        this.dialog = dialog;
    }

    public void execute() {
        App.getInstance().dismiss(dialog);
    }
}
