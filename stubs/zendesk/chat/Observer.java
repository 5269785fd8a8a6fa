// Stand-in for the Zendesk Chat SDK (a chat service, not served here): told of a value when it subscribes and of each change.
package zendesk.chat;

public interface Observer<T> {
    void update(T value);
}
