/*
 * Task that shows the text given at construction as an app hint.
 */
package unnamed;

public class ScrollAction extends Task {
    private String text = "";
    public ScrollAction(String text) {
        this.text = ("" + text);
    }

    public void execute() {
        App.getInstance().showHint(text);
    }

}
