/*
 * Sets up the Android application process. It supplies React Native with its host, which combines
 * autolinked packages with the in-app native modules, and names the JS entry module. In onCreate
 * it loads native libraries, registers the orientation and Braze lifecycle callbacks, configures
 * Braze push and in-app messaging, starts App Center Analytics with a launch event, and ties
 * WebView debugging to the debug flag. It also keeps a deep-link URI that one method stores and
 * another returns.
 */
package com.vellaza;

import android.content.res.Resources;
import android.os.Build;
import android.webkit.WebView;

import androidx.multidex.MultiDexApplication;

import com.braze.Braze;
import com.braze.BrazeActivityLifecycleCallbackListener;
import com.braze.configuration.BrazeConfig;
import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.soloader.SoLoader;
import com.microsoft.appcenter.analytics.Analytics;
import com.reactlibrary.VelveTecPackage;
import com.reactlibrary.OnDemandResourcesPackage;
import com.reactlibrary.RNApplePayPackage;
import com.reactlibrary.RNGooglePayPackage;
import com.reactlibrary.RNSharedStoragePackage;
import com.reactlibrary.RNZendeskPackage;
import com.reactlibrary.StartupConnectivityPackage;
import com.reactlibrary.SystemTimePackage;
import com.reactlibrary.TrustlyPackage;
import com.reactlibrary.VenmoPackage;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.wonday.orientation.OrientationActivityLifecycle;

public class MainApplication extends MultiDexApplication implements ReactApplication {
    /**
     * React Native obtains this host through getReactNativeHost.
     */
    private final ReactNativeHost mReactNativeHost =
            new ReactNativeHost(this) {
                @Override
                public boolean getUseDeveloperSupport() {
                    // Developer support such as the bundler connection and dev menu is on only in
                    // debug builds.
                    return BuildConfig.DEBUG;
                }

                @Override
                protected List<ReactPackage> getPackages() {
                    @SuppressWarnings("UnnecessaryLocalVariable")
                    List<ReactPackage> packages = new PackageList(this).getPackages();
                    packages.add(new VelveTecPackage());
                    packages.add(new OnDemandResourcesPackage());
                    packages.add(new RNApplePayPackage());
                    packages.add(new RNSharedStoragePackage());
                    // The chat account key is read from the application's string resources each
                    // time the package list is built.
                    packages.add(new RNZendeskPackage(getResources().getString(R.string.zendesk_chatAccountKey)));
                    packages.add(new StartupConnectivityPackage());
                    packages.add(new SystemTimePackage());
                    packages.add(new VenmoPackage());
                    packages.add(new RNGooglePayPackage());
                    packages.add(new TrustlyPackage());

                    // Packages that cannot be autolinked are added manually here
                    for (ReactPackage rp: PackageLoader.getManualPackages()) {
                        packages.add(rp);
                    }
                    return packages;
                }

                @Override
                protected String getJSMainModuleName() {
                    // The JS bundle's entry module is "index".
                    return "index";
                }
            };

    /**
     * Holds the last URI passed to prepareForBrazeDeepLinking. Nothing in this class clears it.
     */
    private String _initialAppUri = "";

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    /**
     * Returns a new map containing only a timestamp, which is sent as the attributes of the launch
     * event.
     */
    private Map<String,String> initialLogParameters() {
        Map parameters = new HashMap();
        parameters.put("timestamp",new Date().toString());
        return parameters;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Native libraries must be loadable before any React Native code runs.
        SoLoader.init(this, false);

      // register an activity lifecycle callback listener for interaction between Listener and Orientation runnable to work normally
      registerActivityLifecycleCallbacks(OrientationActivityLifecycle.getInstance());
      // register an activity lifecycle callback listener for Braze features
      registerActivityLifecycleCallbacks(new BrazeActivityLifecycleCallbackListener());

        Resources appResources = getResources();

        BrazeConfig.Builder brazeConfigBuilder = new BrazeConfig.Builder()
            // Enables Firebase Cloud Messaging support.
            .setIsFirebaseCloudMessagingRegistrationEnabled(true)
            // Disables Amazon Device Messaging registration.
            .setAdmMessagingRegistrationEnabled(false)
            // Sets the default session timeout to 11 seconds
            .setSessionTimeout(11)
            // Enables deep links found in push notifications to be opened by the Braze SDK.
            .setHandlePushDeepLinksAutomatically(true)
            // Set the default notification accent color to red.
            .setDefaultNotificationAccentColor(0xFFFF0000)
            // Set the custom small notification icon.
            .setSmallNotificationIcon(appResources.getResourceEntryName(R.drawable.noti_icon_new));

            // set in-app message display interval to 5 seconds
            brazeConfigBuilder.setTriggerActionMinimumTimeIntervalSeconds(5);

            // enable location collection for user of the application
            brazeConfigBuilder.setIsLocationCollectionEnabled(true);

            brazeConfigBuilder.setNewsfeedVisualIndicatorOn(false);

            // Data flush intervals, in seconds, grow as network quality drops: 10 on a great
            // network, 60 on a good one, 120 on a bad one.
            brazeConfigBuilder.setBadNetworkDataFlushInterval(120);
            brazeConfigBuilder.setGoodNetworkDataFlushInterval(60);
            brazeConfigBuilder.setGreatNetworkDataFlushInterval(10);

            // Applied only after every builder setting above, because the built config is fixed
            // once passed in.
            Braze.configure(this, brazeConfigBuilder.build());

        // Analytics is enabled before the launch event is tracked.
        Analytics.setEnabled(true);
        Analytics.trackEvent("AndroidAppStart",initialLogParameters());

      // The WebView debugging call exists only from KitKat on. In release builds it turns
      // debugging off.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
          WebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG);
      }
    }

    public void prepareForBrazeDeepLinking(String uri) {
        this._initialAppUri = uri;
    }

    public String getDeepLinkingUri() {
        return this._initialAppUri;
    }
}
