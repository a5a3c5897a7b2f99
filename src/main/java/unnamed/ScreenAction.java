/*
 * When executed, dismisses the dialog given to the constructor and requests a repaint.
 */
package unnamed;

public class ScreenAction extends Task
{
    private DialogBox dialog;

    public ScreenAction(DialogBox target)
    {
        dialog = target;
    }

    public void execute()
    {
        App.getInstance().dismiss(dialog);
        App.getInstance().requestRepaint();
    }

}
