/*
 * Declares handlers for action and event strings tied to an Account, plus processing an Event and
 * returning a result Event.
 */
package unnamed;

public interface Navigator2 {
    void flush();
    void handleAction(Account account, String action);
    void handleActionWithArg(Account account, String action, String arg);
    void handleEvent(Account account, String event);
    void process(Event message);
    Event getResult();
}
