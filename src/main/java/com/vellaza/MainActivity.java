package com.vellaza;

import android.net.Uri;
import android.os.Bundle;

import com.facebook.react.ReactActivity;

/**
 * The launcher screen: starts the React Native host and records the URI the app was opened with.
 */
public class MainActivity extends ReactActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getData() is null for a plain launch, such as from the launcher icon, so the deep-link
        // hand-off runs only when the intent carries a URI.
        super.onCreate(savedInstanceState);
        Uri deepLink = getIntent().getData();
        if (deepLink != null) {
            ((MainApplication) getApplication()).prepareForBrazeDeepLinking(deepLink.toString());
        }
    }
}
