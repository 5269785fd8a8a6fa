// Stand-in for the VelveTec geolocation client (a geolocation and licence service that cannot be had here):
// the location services that a geolocation needs.
package com.velvetec.client;

public interface IVelveTecClient {
    enum LocationServiceType {
        GPS,
        NETWORK
    }
}
