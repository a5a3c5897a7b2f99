/*
 * NetworkManager's requests: async, post and blocking ones for an Account, dispatching a queued Event,
 * cancelling the blocking request and taking back a timed-out one.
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
