// Stand-in for the Zendesk Messaging SDK (a chat service, not served here): the messaging screen, started with its engines, bot label and settings. The chat UI is
// the vendor's and is not rebuilt; this screen shows nothing.
package zendesk.messaging;

import android.app.Activity;

public class MessagingActivity extends Activity {
    public static final String EXTRA_ENGINES = "zendesk.messaging.ENGINES";
    public static final String EXTRA_BOT_LABEL = "zendesk.messaging.BOT_LABEL";
    public static final String EXTRA_CONFIGURATIONS = "zendesk.messaging.CONFIGURATIONS";

    public static MessagingConfiguration.Builder builder() {
        return new MessagingConfiguration.Builder();
    }
}
