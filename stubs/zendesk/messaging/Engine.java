// Stand-in for the Zendesk Messaging SDK (a chat service, not served here): an engine that the messaging screen runs.
package zendesk.messaging;

import java.io.Serializable;

public interface Engine extends Serializable {
}
