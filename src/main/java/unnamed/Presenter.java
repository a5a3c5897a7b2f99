/*
 * Declares toggling a highlighted state and returning the associated Part.
 */
package unnamed;

public interface Presenter {
    void setHighlighted(boolean highlighted);

    Part getView();
}
