// Stand-in for the VelveTec geolocation client (a geolocation and licence service that cannot be had here):
// told how a geolocation request ended.
package com.velvetec.client;

public interface VelveTecClientListener {
    void onGeolocationAvailable(String packet);

    void onGeolocationFailed(Error error, String packet);
}
