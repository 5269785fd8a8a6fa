// Stand-in for the VelveTec geolocation client (a geolocation and licence service that cannot be had here).
// The licence check stays in force: a request with no licence fails for that, and the licence
// server, which cannot be reached here, refuses every licence, so no geolocation is ever given.
// Each request ends later on the main thread, through the event listener.
package com.velvetec.client;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.EnumSet;
import java.util.Set;

public class VelveTecClient {
    private static VelveTecClient instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String userId;
    private String license;
    private String geolocationReason;
    private VelveTecClientListener eventListener;
    private VelveTecClientDeviceConfigListener deviceConfigListener;

    private VelveTecClient(Context context) {
        this.context = context;
    }

    /**
     * The application's one client.
     */
    public static synchronized VelveTecClient getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new VelveTecClient(application);
        }
        return instance;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public void setGeolocationReason(String reason) {
        this.geolocationReason = reason;
    }

    public String getGeolocationReason() {
        return geolocationReason;
    }

    public void setEventListener(VelveTecClientListener listener) {
        this.eventListener = listener;
    }

    public void setDeviceConfigEventListener(VelveTecClientDeviceConfigListener listener) {
        this.deviceConfigListener = listener;
    }

    public void requestGeolocation() {
        Set<IVelveTecClient.LocationServiceType> missing = EnumSet.noneOf(IVelveTecClient.LocationServiceType.class);
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            missing.add(IVelveTecClient.LocationServiceType.GPS);
        }
        if (!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            missing.add(IVelveTecClient.LocationServiceType.NETWORK);
        }
        Error error;
        if (!missing.isEmpty() && (deviceConfigListener == null || !deviceConfigListener.onLocationServicesDisabled(missing))) {
            error = Error.LOCATION_SERVICES_DISABLED;
        } else if (license == null || license.isEmpty()) {
            error = Error.LICENSE_NOT_SET;
        } else {
            error = Error.INVALID_LICENSE;
        }
        handler.post(() -> {
            if (eventListener != null) {
                eventListener.onGeolocationFailed(error, null);
            }
        });
    }
}
