/*
 * Declares a single computeHeight callback for items that size themselves.
 */
package unnamed;

public interface HeightAware {
    void computeHeight();
}
