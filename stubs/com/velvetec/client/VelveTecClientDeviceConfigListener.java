// Stand-in for the VelveTec geolocation client (a geolocation and licence service that cannot be had here):
// told which location services are off before a request goes on; true lets it go on.
package com.velvetec.client;

import java.util.Set;

public interface VelveTecClientDeviceConfigListener {
    boolean onLocationServicesDisabled(Set<IVelveTecClient.LocationServiceType> missing);
}
