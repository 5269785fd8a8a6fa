// Stand-in for the Zendesk Chat SDK (a chat service, not served here): the connection to the chat server; there is none here.
package zendesk.chat;

public enum ConnectionStatus {
    CONNECTING,
    CONNECTED,
    DISCONNECTED
}
