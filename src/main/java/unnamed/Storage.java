package unnamed;

public interface Storage {
    void load();

    void save();

    void put(String key, Object value);

    void putPersistent(String key, Object value, boolean flag);

    byte[] get(String key);

    boolean contains(String key);

    void remove(String key);
}
