// Stand-in for the Zendesk Chat SDK (a chat service, not served here): the chat's providers over its state: the account, the chat session, the settings, the
// connection and the visitor's profile.
package zendesk.chat;

import com.zendesk.service.ZendeskCallback;

public class Providers {
    private final ObservableValue<Account> account = new ObservableValue<>(new Account(Account.AccountStatus.OFFLINE));
    private final ObservableValue<ChatState> chatState = new ObservableValue<>(new ChatState(null));
    private final ObservableValue<ChatSettings> chatSettings = new ObservableValue<>(new ChatSettings());
    private final ObservableValue<ConnectionStatus> connectionStatus =
            new ObservableValue<>(ConnectionStatus.DISCONNECTED);
    private final ObservableValue<VisitorInfo> visitorInfo = new ObservableValue<>(null);

    Providers() {
    }

    public AccountProvider accountProvider() {
        return new AccountProvider();
    }

    public ChatProvider chatProvider() {
        return new ChatProvider();
    }

    public SettingsProvider settingsProvider() {
        return new SettingsProvider();
    }

    public ConnectionProvider connectionProvider() {
        return new ConnectionProvider();
    }

    public ProfileProvider profileProvider() {
        return new ProfileProvider();
    }

    public class AccountProvider {
        public void observeAccount(ObservationScope scope, Observer<Account> observer) {
            account.observe(scope, observer);
        }
    }

    public class ChatProvider {
        public ChatState getChatState() {
            return chatState.get();
        }

        public void observeChatState(ObservationScope scope, Observer<ChatState> observer) {
            chatState.observe(scope, observer);
        }

        public void setDepartment(String departmentName, ZendeskCallback<Void> callback) {
            // This stub only sets the department locally and always reports success. The Zendesk
            // SDK sends it to the chat server, where the call can fail.
            chatState.set(new ChatState(new Department(departmentName)));
            if (callback != null) {
                callback.onSuccess(null);
            }
        }
    }

    public class SettingsProvider {
        public void observeChatSettings(ObservationScope scope, Observer<ChatSettings> observer) {
            chatSettings.observe(scope, observer);
        }
    }

    public class ConnectionProvider {
        public void observeConnectionStatus(ObservationScope scope, Observer<ConnectionStatus> observer) {
            connectionStatus.observe(scope, observer);
        }
    }

    public class ProfileProvider {
        public VisitorInfo getVisitorInfo() {
            return visitorInfo.get();
        }

        public void setVisitorInfo(VisitorInfo info, ZendeskCallback<Void> callback) {
            // This stub only stores the visitor locally and always reports success. The Zendesk
            // SDK sends it to the chat server, where the call can fail.
            visitorInfo.set(info);
            if (callback != null) {
                callback.onSuccess(null);
            }
        }
    }
}
