package unnamed;

/**
 * Opens the drop-down panel of a drop-down list field.
 */
public class DisplayCommand extends Task {
    private CityPickerItem item;

    public DisplayCommand(CityPickerItem item) {
        this.item = item;
    }

    public void execute() {
        CityPickerPanel panel = new CityPickerPanel();
        panel.attach(item);
        panel.setState((byte) 1);
        App.dropDown = panel;
        App.getInstance().requestRepaint();
    }
}
