// Stand-in for the Zendesk Chat SDK (a chat service, not served here): how the pre-chat form shows a field.
package zendesk.chat;

public enum PreChatFormFieldStatus {
    REQUIRED,
    OPTIONAL,
    HIDDEN
}
