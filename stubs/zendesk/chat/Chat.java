// Stand-in for the Zendesk Chat SDK (a chat service, not served here): the chat singleton.
// Its providers hold the chat's state as the calls set it, with no server behind them.
package zendesk.chat;

import android.content.Context;
import android.util.Log;

public enum Chat {
    INSTANCE;

    private Providers providers;

    public void init(Context context, String accountKey) {
        if (providers == null) {
            providers = new Providers();
            Log.i("ZendeskChat", "initialized for account " + accountKey);
        }
    }

    /**
     * Null until init.
     */
    public Providers providers() {
        return providers;
    }

    public void setIdentity(JwtAuthenticator authenticator) {
        authenticator.getToken(new JwtAuthenticator.JwtCompletion() {
            private boolean settled;

            @Override
            public void onTokenLoaded(String token) {
                settle("identity set");
            }

            @Override
            public void onError() {
                settle("identity token failed");
            }

            // The first outcome counts; a later one is ignored.
            private void settle(String outcome) {
                if (!settled) {
                    settled = true;
                    Log.i("ZendeskChat", outcome);
                }
            }
        });
    }

    public void resetIdentity() {
        Log.i("ZendeskChat", "identity reset");
    }
}
