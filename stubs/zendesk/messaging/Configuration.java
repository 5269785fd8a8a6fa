// Stand-in for the Zendesk Messaging SDK (a chat service, not served here): settings handed to the messaging screen.
package zendesk.messaging;

import java.io.Serializable;

public interface Configuration extends Serializable {
}
