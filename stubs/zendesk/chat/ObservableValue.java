// Stand-in for the Zendesk Chat SDK (a chat service, not served here): a value whose observers get it when they subscribe and on each change, until their scope
// is cancelled.
package zendesk.chat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class ObservableValue<T> {
    private final Map<Observer<T>, ObservationScope> observers = new ConcurrentHashMap<>();
    private T value;

    ObservableValue(T value) {
        this.value = value;
    }

    T get() {
        return value;
    }

    void observe(ObservationScope scope, Observer<T> observer) {
        observers.put(observer, scope);
        observer.update(value);
    }

    void set(T newValue) {
        value = newValue;
        observers.forEach((observer, scope) -> {
            if (scope.isCancelled()) {
                observers.remove(observer);
            } else {
                observer.update(newValue);
            }
        });
    }
}
