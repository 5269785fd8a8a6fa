// Stand-in for the Zendesk Chat SDK (a chat service, not served here): the chat engine that the messaging screen runs.
package zendesk.chat;

import zendesk.messaging.Engine;

public class ChatEngine implements Engine {
    private ChatEngine() {
    }

    public static Engine engine() {
        return new ChatEngine();
    }
}
