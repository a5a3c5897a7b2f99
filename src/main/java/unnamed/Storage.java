/*
 * Declares a keyed store of byte data with load, save, put, file write, lookup and removal.
 */
package unnamed;

public interface Storage {
    void load();

    void save();

    void put(String key, Object value);

    void writeFile(String key, Object value, boolean overwrite);

    byte[] get(String key);

    boolean contains(String key);

    void remove(String key);
}
