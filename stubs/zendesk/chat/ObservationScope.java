// Stand-in for the Zendesk Chat SDK (a chat service, not served here): the observers subscribed under it hear nothing once it is cancelled.
package zendesk.chat;

public class ObservationScope {
    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
