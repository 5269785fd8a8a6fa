// Stand-in for the Zendesk Chat SDK (a chat service, not served here): the stages of a chat session.
package zendesk.chat;

public enum ChatSessionStatus {
    INITIALIZING,
    CONFIGURING,
    STARTED,
    ENDING,
    ENDED
}
