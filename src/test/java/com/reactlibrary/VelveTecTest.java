package com.reactlibrary;

import static com.reactlibrary.TestPromise.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;

import com.velvetec.client.Error;
import com.velvetec.client.VelveTecClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VelveTecTest {
    /**
     * JUnit creates a new test instance for each test method, so every test starts with a fresh
     * host and module.
     */
    private final VelveTec velveTec = TestHost.launch().module(VelveTec.class);

    /**
     * Grants both location permissions before connecting, because connect refuses when only fine
     * location is granted. A successful connect settles exactly once, with null.
     */
    private void connect() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        TestPromise connected = call(velveTec::connect);
        assertEquals(1, connected.settled);
        assertNull(connected.value);
    }

    /**
     * Turns the GPS and network providers on or off through Robolectric's shadow, so tests can
     * show whether a request depends on them.
     */
    private static void setLocationServices(boolean gps, boolean network) {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, network);
    }

    @Test
    public void testPromiseResolvesItsText() {
        assertEquals("Android VelveTec is alive. I promise", call(velveTec::testPromise).value);
    }

    @Test
    public void connectNeedsBothLocationPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TestPromise refused = call(velveTec::connect);
        assertEquals(1, refused.settled);
        assertEquals("permissionNotGranted", refused.message);
        // A refused connect does not block a later one once coarse location is also granted.
        connect();
    }

    @Test
    public void clientSettingsNeedAConnection() {
        // Before connect, each client call still settles exactly once, as a rejection whose code
        // names the client.
        assertEquals(1, call(velveTec::getUserId).settled);
        assertEquals(1, call(p -> velveTec.setUserId("early", p)).settled);
        TestPromise noClient = call(p -> velveTec.setLicense("licence", p));
        assertEquals(1, noClient.settled);
        assertTrue(noClient.code.contains("client"));

        connect();
        assertNull(call(velveTec::getUserId).value);
        call(p -> velveTec.setUserId("user-1", p));
        assertEquals("user-1", call(velveTec::getUserId).value);
        assertNull(call(p -> velveTec.setLicense("licence", p)).value);
        call(p -> velveTec.setGeolocationReason("deposit", p));
        assertEquals("deposit", VelveTecClient.getInstance(RuntimeEnvironment.getApplication()).getGeolocationReason());
    }

    @Test
    public void geolocationFailsForAMissingLicence() {
        setLocationServices(true, true);
        connect();

        TestPromise request = call(velveTec::requestGeolocation);
        // Runs the pending looper work so that the geolocation result is delivered before the
        // assertions.
        TestHost.idle();

        assertEquals("GeolocationFailed:" + Error.LICENSE_NOT_SET.getCode(), request.code);
    }

    @Test
    public void licenceServerRefusesAndASecondRequestIsRefusedWhilePending() {
        setLocationServices(true, true);
        connect();
        call(p -> velveTec.setLicense("licence", p));

        TestPromise first = call(velveTec::requestGeolocation);
        // The second call arrives while the first is still pending, so it is refused at once with
        // "requestInProgress". The first call still settles only once.
        TestPromise second = call(velveTec::requestGeolocation);
        TestHost.idle();

        assertEquals("GeolocationFailed:" + Error.INVALID_LICENSE.getCode(), first.code);
        assertEquals(Error.INVALID_LICENSE.getMessage(), first.message);
        assertEquals(1, first.settled);
        assertEquals("requestInProgress", second.message);
    }

    @Test
    public void requestGoesOnWhenLocationServicesAreOff() {
        // With both providers off, the request still goes ahead and reaches the licence check,
        // which fails with the same INVALID_LICENSE code as when the providers are on.
        setLocationServices(false, false);
        connect();
        call(p -> velveTec.setLicense("licence", p));

        TestPromise request = call(velveTec::requestGeolocation);
        TestHost.idle();

        assertEquals("GeolocationFailed:" + Error.INVALID_LICENSE.getCode(), request.code);
    }
}
