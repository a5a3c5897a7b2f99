package unnamed;

/**
 * Receives the answer of a request made through NetworkManager.
 */
public interface Account {
    void onEvent(Event event) throws Exception;
}
