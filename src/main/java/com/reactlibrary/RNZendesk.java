/*
 * Wraps the chat SDK as a React Native module. initializeChat must run first. It initializes the
 * SDK with the account key given to the package, applies a JWT identity, takes a chat state
 * snapshot, and starts four observers that forward account, chat state, connection and settings
 * changes to JavaScript as device events. createChatSession then sets the department and prepares
 * the messaging builder and pre-chat configuration, which openChat needs before it can show the
 * chat screen. The observer tokens, builder, configuration and chatState fields are the state
 * these calls share.
 */
package com.reactlibrary;

import android.app.Activity;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import javax.annotation.Nonnull;

import zendesk.chat.Chat;
import zendesk.chat.ChatConfiguration;
import zendesk.chat.ChatEngine;
import zendesk.chat.ChatState;
import zendesk.chat.Department;
import zendesk.chat.JwtAuthenticator;
import zendesk.chat.ObservationScope;
import zendesk.chat.PreChatFormFieldStatus;
import zendesk.chat.VisitorInfo;
import zendesk.messaging.MessagingActivity;
import zendesk.messaging.MessagingConfiguration;

public class RNZendesk extends ReactContextBaseJavaModule {

    private final ReactContext reactContext;
    private final String chatAccountKey;
    /**
     * Set by createChatSession; openChat rejects while it is still null.
     */
    private MessagingConfiguration.Builder builder;
    private ChatConfiguration chatConfiguration;
    /**
     * Replaced on every authenticate call, whether or not it ends up installed in the SDK.
     */
    private JwtAuthenticator jwtAuthenticator;

    public RNZendesk(ReactApplicationContext reactContext, String chatAccountKey) {
        super(reactContext);
        this.reactContext = reactContext;
        this.chatAccountKey = chatAccountKey;
    }

    /**
     * RNZendesk Observer Changes
     */

    private ObservationScope observeAccountToken;
    private ObservationScope observeChatStateToken;
    private ObservationScope observeChatSettingsToken;
    private ObservationScope observeConnectionStatusToken;

    /**
     * Emits on the device event emitter; JavaScript listeners subscribe by the event names used
     * below, such as zendesk.observeChatState.
     */
    private void sendEvent(String eventName, WritableMap params) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
            .emit(eventName, params);
    }

    private void observeAccount() {
        // Cancels the previous scope so that calling initializeChat again does not stack a second
        // observer and emit duplicate events.
        if (observeAccountToken != null) {
            observeAccountToken.cancel();
        }

        observeAccountToken = new ObservationScope();

        Chat.INSTANCE.providers().accountProvider().observeAccount(observeAccountToken, account -> {
            WritableMap params = Arguments.createMap();
            // The status enum name is sent in lower case.
            params.putString("accountStatus", account.getStatus().name().toLowerCase());
            this.sendEvent("zendesk.observeAccount", params);
        });
    }

    private void observeChatState() {
        if (observeChatStateToken != null) {
            observeChatStateToken.cancel();
        }

        observeChatStateToken = new ObservationScope();

        Chat.INSTANCE.providers().chatProvider().observeChatState(observeChatStateToken,
                chatState -> {
                    Department department = chatState.getDepartment();
                    WritableMap params = Arguments.createMap();
                    params.putString("chatId", chatState.getChatId());
                    params.putString("chatSessionStatus", chatState.getChatSessionStatus().name().toLowerCase());
                    // A missing department is sent as an explicit null rather than being left out
                    // of the map.
                    params.putString("department", department != null ? department.getName() : null);
                    params.putBoolean("isChatting", chatState.isChatting());
                    params.putInt("queuePosition", chatState.getQueuePosition());
                    this.chatState = chatState;
                    this.sendEvent("zendesk.observeChatState", params);
                });
    }

    private void observeChatSettings() {
        if (observeChatSettingsToken != null) {
            observeChatSettingsToken.cancel();
        }

        observeChatSettingsToken = new ObservationScope();

        Chat.INSTANCE.providers().settingsProvider().observeChatSettings(observeChatSettingsToken, settings -> {
            WritableMap params = Arguments.createMap();
            params.putInt("fileSizeLimit", (int) settings.getMaxFileSize());
            params.putBoolean("isConnected", settings.isFileSendingEnabled());
            this.sendEvent("zendesk.observeChatSettings", params);
        });
    }

    private void observeConnectionStatus() {
        if (observeConnectionStatusToken != null) {
            observeConnectionStatusToken.cancel();
        }

        observeConnectionStatusToken = new ObservationScope();

        Chat.INSTANCE.providers().connectionProvider().observeConnectionStatus(observeConnectionStatusToken, status -> {
            WritableMap params = Arguments.createMap();
            // The status is sent as its toString text in lower case.
            params.putString("connectionStatus", status.toString().toLowerCase());
            this.sendEvent("zendesk.observeConnectionStatus", params);
        });
    }

    private void authenticate(String jwt) {
        // Hands the SDK the given token when it asks for one, or signals an error when the token
        // is null.
        jwtAuthenticator = new JwtAuthenticator() {
            @Override
            public void getToken(JwtCompletion jwtCompletion) {
                if (jwt != null) {
                    jwtCompletion.onTokenLoaded(jwt);
                } else {
                    jwtCompletion.onError();
                }
            }
        };

        // Identity is set only for a non-null token; with null, setIdentity is not called and the
        // SDK identity is left as it was.
        if (jwt != null) {
            Chat.INSTANCE.setIdentity(jwtAuthenticator);
        }
    }

    /**
     * RNZendesk API
     */

    @ReactMethod
    public void initializeChat(String jwt, Promise promise) {
        // Uses the context and the account key captured from the package constructor.
        Chat.INSTANCE.init(reactContext, chatAccountKey);
        authenticate(jwt);
        // Snapshot taken here; the chat state observer keeps it current for isChatSessionActive.
        chatState = Chat.INSTANCE.providers().chatProvider().getChatState();
        observeAccount();
        observeChatState();
        observeConnectionStatus();
        observeChatSettings();
        promise.resolve(null);
    }

    @ReactMethod
    public void isChatInitialized(Promise promise) {
        promise.resolve(Chat.INSTANCE.providers() != null);
    }

    @ReactMethod
    public void createChatSession(String channelKey, Promise promise) {
        // channelKey is used as the department name, and no completion callback is passed.
        Chat.INSTANCE.providers().chatProvider().setDepartment(channelKey, null);

        // The pre-chat form requires name and email and hides phone and department, because the
        // department was already chosen above.
        chatConfiguration = ChatConfiguration.builder()
            .withPreChatFormEnabled(true)
            .withNameFieldStatus(PreChatFormFieldStatus.REQUIRED)
            .withEmailFieldStatus(PreChatFormFieldStatus.REQUIRED)
            .withPhoneFieldStatus(PreChatFormFieldStatus.HIDDEN)
            .withDepartmentFieldStatus(PreChatFormFieldStatus.HIDDEN)
            .build();

        // The bot label is the app's display label followed by Virtual Assistant; an app labelled
        // Shop gets Shop Virtual Assistant.
        builder = MessagingActivity.builder()
            .withEngines(ChatEngine.engine())
            .withBotLabelString(String.format("%s Virtual Assistant", reactContext.getApplicationInfo().loadLabel(reactContext.getPackageManager()).toString()));

        promise.resolve(null);
    }

    @ReactMethod
    public void openChat(Promise promise) {
        Activity currentActivity = this.getCurrentActivity();
        if (builder == null || currentActivity == null) {
            // The rejection uses the module name as its error code.
            promise.reject(getName(), "No chat session or no activity to show it in.");
            return;
        }
        // Shows the messaging screen with the configuration built in createChatSession.
        builder.show(currentActivity, chatConfiguration);
        promise.resolve(null);
    }

    @ReactMethod
    public void isChatSessionActive(Promise promise) {
        // Returns false before initializeChat has stored a state.
        promise.resolve(chatState != null && chatState.isChatting());
    }

    @ReactMethod
    public void identifyUser(String name, String email, Promise promise) {
        VisitorInfo visitorInfo = VisitorInfo.builder()
                .withName(name)
                .withEmail(email)
                .build();
        // No callback is passed, so the promise resolves without waiting for the SDK to apply the
        // visitor info.
        Chat.INSTANCE.providers().profileProvider().setVisitorInfo(visitorInfo, null);
        promise.resolve(null);
    }

    @ReactMethod
    public void reauthenticate(String jwt, Promise promise) {
        // Repeats only the identity step of initializeChat, without re-initializing or restarting
        // observers.
        authenticate(jwt);
        promise.resolve(null);
    }

    @ReactMethod
    public void logoutChatSession(Promise promise) {
        // Clears the SDK identity only; the observers, builder and chatState are kept.
        Chat.INSTANCE.resetIdentity();
        promise.resolve(null);
    }

    /**
     * Written by initializeChat and by the chat state observer, and read by isChatSessionActive.
     */
    private ChatState chatState;

    @Nonnull
    @Override
    public String getName() {
        return "RNZendesk";
    }
}
