// Stand-in for the Zendesk Chat SDK (a chat service, not served here): the account's chat settings; with no server here, file sending is off.
package zendesk.chat;

public class ChatSettings {
    ChatSettings() {
    }

    public long getMaxFileSize() {
        return 0L;
    }

    public boolean isFileSendingEnabled() {
        return false;
    }
}
