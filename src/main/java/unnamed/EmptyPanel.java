/*
 * A Task whose execute method does nothing when it is run.
 */
package unnamed;

public class EmptyPanel extends Task {
    public void execute() {
    }
}
