// Stand-in for the Zendesk Chat SDK (a chat service, not served here): hands the chat a JWT for the visitor's identity.
package zendesk.chat;

public interface JwtAuthenticator {
    void getToken(JwtCompletion jwtCompletion);

    interface JwtCompletion {
        void onTokenLoaded(String token);

        void onError();
    }
}
