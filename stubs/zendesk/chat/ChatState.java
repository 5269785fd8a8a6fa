// Stand-in for the Zendesk Chat SDK (a chat service, not served here): the chat session's state; with no server here, no chat is running.
package zendesk.chat;

public class ChatState {
    private final Department department;

    ChatState(Department department) {
        this.department = department;
    }

    public Department getDepartment() {
        return department;
    }

    public String getChatId() {
        return null;
    }

    public ChatSessionStatus getChatSessionStatus() {
        return ChatSessionStatus.ENDED;
    }

    public boolean isChatting() {
        return false;
    }

    public int getQueuePosition() {
        return 0;
    }
}
