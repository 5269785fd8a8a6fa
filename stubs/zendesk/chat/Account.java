// Stand-in for the Zendesk Chat SDK (a chat service, not served here): the account, online when agents are; with no server here, none are.
package zendesk.chat;

public class Account {
    private final AccountStatus status;

    Account(AccountStatus status) {
        this.status = status;
    }

    public AccountStatus getStatus() {
        return status;
    }

    public enum AccountStatus {
        ONLINE,
        OFFLINE
    }
}
