/*
 * Declares accessors for a title and a subtitle plus a refresh call.
 */
package unnamed;

public interface Labeled {
    String getTitle();

    String getSubtitle();

    void refresh();
}
