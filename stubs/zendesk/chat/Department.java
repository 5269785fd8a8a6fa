// Stand-in for the Zendesk Chat SDK (a chat service, not served here): a department that chats are routed to.
package zendesk.chat;

public class Department {
    private final String name;

    Department(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
