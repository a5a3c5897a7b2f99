package unnamed;

/**
 * Closes a dialog.
 */
public class DismissCommand extends Task {
    private MessageDialog2 dialog;

    public DismissCommand(MessageDialog2 dialog) {
        this.dialog = dialog;
    }

    public void execute() {
        App.getInstance().dismiss(dialog);
    }
}
