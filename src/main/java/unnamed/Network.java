/*
 * Declares handlers for action and event strings tied to an Account, plus processing an Event and
 * returning a result Event.
 */
package unnamed;

public interface Network {
    void cancelBlocking();
    void requestAsync(Account account, String url);
    void requestPost(Account account, String url, String body);
    void requestBlocking(Account account, String url);
    void dispatch(Event message);
    Event checkTimeout();
}
