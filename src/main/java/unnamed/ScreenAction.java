package unnamed;

public class ScreenAction extends Task
{
    private MessageDialog2 dialog;

    public ScreenAction(MessageDialog2 target)
    {
        dialog = target;
    }

    public void execute()
    {
        App.getInstance().dismiss(dialog);
        App.getInstance().requestRepaint();
    }

}
