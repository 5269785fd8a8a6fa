// Stand-in for the Zendesk Chat SDK (a chat service, not served here): the chat screen's settings for the pre-chat form.
package zendesk.chat;

import zendesk.messaging.Configuration;

import java.util.HashMap;
import java.util.Map;

public class ChatConfiguration implements Configuration {
    private final boolean preChatFormEnabled;
    private final Map<String, PreChatFormFieldStatus> fieldStatuses;

    private ChatConfiguration(Builder builder) {
        this.preChatFormEnabled = builder.preChatFormEnabled;
        this.fieldStatuses = new HashMap<>(builder.fieldStatuses);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private boolean preChatFormEnabled;
        private final Map<String, PreChatFormFieldStatus> fieldStatuses = new HashMap<>();

        public Builder withPreChatFormEnabled(boolean enabled) {
            this.preChatFormEnabled = enabled;
            return this;
        }

        public Builder withNameFieldStatus(PreChatFormFieldStatus status) {
            fieldStatuses.put("name", status);
            return this;
        }

        public Builder withEmailFieldStatus(PreChatFormFieldStatus status) {
            fieldStatuses.put("email", status);
            return this;
        }

        public Builder withPhoneFieldStatus(PreChatFormFieldStatus status) {
            fieldStatuses.put("phone", status);
            return this;
        }

        public Builder withDepartmentFieldStatus(PreChatFormFieldStatus status) {
            fieldStatuses.put("department", status);
            return this;
        }

        public ChatConfiguration build() {
            return new ChatConfiguration(this);
        }
    }
}
