package com.reactlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import zendesk.chat.Chat;
import zendesk.chat.ChatConfiguration;
import zendesk.chat.ChatEngine;
import zendesk.chat.JwtAuthenticator;
import zendesk.chat.VisitorInfo;
import zendesk.messaging.MessagingActivity;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RNZendeskTest {
    private TestHost host;
    private RNZendesk zendesk;

    @Before
    public void launch() throws Exception {
        // The chat singleton lives as long as the process; each test starts a new app.
        Field providers = Chat.class.getDeclaredField("providers");
        providers.setAccessible(true);
        // Clearing the providers makes the singleton report uninitialized again, so no chat state
        // carries over from an earlier test.
        providers.set(Chat.INSTANCE, null);
        host = TestHost.launch();
        zendesk = host.module(RNZendesk.class);
    }

    /**
     * Requires a single settlement; unlike the storage helper, a rejection still passes and
     * returns a null value.
     */
    private Object call(java.util.function.Consumer<TestPromise> method) {
        TestPromise promise = TestPromise.call(method);
        assertEquals(1, promise.settled);
        return promise.value;
    }

    private static List<String> logs(String tag) {
        // Messages only, in the order they were logged.
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void chatIsInitializedOnlyAfterInitializeChat() {
        assertEquals(false, call(zendesk::isChatInitialized));
        // A null token is enough to initialize.
        call(p -> zendesk.initializeChat(null, p));
        assertEquals(true, call(zendesk::isChatInitialized));
    }

    @Test
    public void initializeChatSendsEachObservedValueAndLaterChanges() {
        call(p -> zendesk.initializeChat("jwt-1", p));

        // A token makes initialization also set the identity; without one only the first line
        // appears, as visitorAndIdentityFollowTheCalls shows.
        assertEquals(List.of("initialized for account local-chat-account", "identity set"), logs("ZendeskChat"));
        // Each observer reports its current value once at start, in this order, under the
        // ReactNativeJS tag.
        assertEquals(List.of(
                "zendesk.observeAccount {accountStatus=offline}",
                "zendesk.observeChatState {chatId=null, chatSessionStatus=ended, department=null, isChatting=false, queuePosition=0}",
                "zendesk.observeConnectionStatus {connectionStatus=disconnected}",
                "zendesk.observeChatSettings {fileSizeLimit=0, isConnected=false}"), logs("ReactNativeJS"));

        call(p -> zendesk.createChatSession("sales", p));
        // Index 4 is the first line after the four initial ones: the chat-state observer firing
        // again with the new department.
        assertEquals("zendesk.observeChatState {chatId=null, chatSessionStatus=ended, department=sales, isChatting=false, queuePosition=0}",
                logs("ReactNativeJS").get(4));
    }

    @Test
    public void initializingAgainCancelsTheEarlierObservers() {
        // Initializing twice must leave only the second set of observers subscribed.
        call(p -> zendesk.initializeChat(null, p));
        call(p -> zendesk.initializeChat(null, p));
        ShadowLog.clear();

        call(p -> zendesk.createChatSession("support", p));

        // One line rather than two shows that the first initialization's chat-state observer no
        // longer fires.
        assertEquals(1, logs("ReactNativeJS").size());
        // Starting a session logs no initialization or identity lines.
        assertTrue(logs("ZendeskChat").isEmpty());
    }

    @Test
    public void openChatStartsTheMessagingScreen() {
        // Starting an activity now fails unless the manifest declares it, so the messaging screen
        // must be declared.
        shadowOf(host.activity.getApplication()).checkActivities(true);
        call(p -> zendesk.initializeChat(null, p));
        // Before any session exists, openChat rejects with the module name as its code.
        assertEquals("RNZendesk", TestPromise.call(zendesk::openChat).code);
        call(p -> zendesk.createChatSession("sales", p));
        call(zendesk::openChat);

        Intent started = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(MessagingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Vellaza Virtual Assistant", started.getStringExtra(MessagingActivity.EXTRA_BOT_LABEL));
        ArrayList<?> configurations = (ArrayList<?>) started.getSerializableExtra(MessagingActivity.EXTRA_CONFIGURATIONS);
        assertTrue(configurations.get(0) instanceof ChatConfiguration);
        ArrayList<?> engines = (ArrayList<?>) started.getSerializableExtra(MessagingActivity.EXTRA_ENGINES);
        assertTrue(engines.get(0) instanceof ChatEngine);
    }

    @Test
    public void visitorAndIdentityFollowTheCalls() throws Exception {
        call(p -> zendesk.initializeChat(null, p));
        // Initialization alone opens no session.
        assertEquals(false, call(zendesk::isChatSessionActive));

        call(p -> zendesk.identifyUser("Ann", "ann@example.com", p));
        VisitorInfo visitor = Chat.INSTANCE.providers().profileProvider().getVisitorInfo();
        assertEquals("Ann", visitor.getName());
        assertEquals("ann@example.com", visitor.getEmail());

        // Initializing without a token does not set the identity.
        assertEquals(List.of("initialized for account local-chat-account"), logs("ZendeskChat"));
        call(p -> zendesk.reauthenticate("jwt-2", p));
        // Reflection reaches the private authenticator to check which token it hands out.
        Field authenticator = RNZendesk.class.getDeclaredField("jwtAuthenticator");
        authenticator.setAccessible(true);
        List<String> outcomes = new ArrayList<>();
        ((JwtAuthenticator) authenticator.get(zendesk)).getToken(new JwtAuthenticator.JwtCompletion() {
            @Override
            public void onTokenLoaded(String token) {
                outcomes.add(token);
            }

            @Override
            public void onError() {
                outcomes.add("error");
            }
        });
        // The callback runs synchronously, with the token given to reauthenticate.
        assertEquals(List.of("jwt-2"), outcomes);
        call(zendesk::logoutChatSession);
        assertEquals(List.of("initialized for account local-chat-account", "identity set", "identity reset"),
                logs("ZendeskChat"));
        // Logout resets the identity but leaves the same visitor info object in place.
        assertSame(visitor, Chat.INSTANCE.providers().profileProvider().getVisitorInfo());
    }
}
