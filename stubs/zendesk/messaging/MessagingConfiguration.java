// Stand-in for the Zendesk Messaging SDK (a chat service, not served here): what the messaging screen is started with.
package zendesk.messaging;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;

public class MessagingConfiguration {
    private MessagingConfiguration() {
    }

    public static class Builder {
        private final ArrayList<Engine> engines = new ArrayList<>();
        private String botLabel;

        public Builder withEngines(Engine... engines) {
            this.engines.addAll(Arrays.asList(engines));
            return this;
        }

        public Builder withBotLabelString(String botLabel) {
            this.botLabel = botLabel;
            return this;
        }

        public void show(Context context, Configuration... configurations) {
            context.startActivity(new Intent(context, MessagingActivity.class)
                    .putExtra(MessagingActivity.EXTRA_ENGINES, engines)
                    .putExtra(MessagingActivity.EXTRA_BOT_LABEL, botLabel)
                    .putExtra(MessagingActivity.EXTRA_CONFIGURATIONS, new ArrayList<>(Arrays.asList(configurations))));
        }
    }
}
