// Stand-in for the VelveTec geolocation client (a geolocation and licence service that cannot be had here):
// why a geolocation request failed.
package com.velvetec.client;

public enum Error {
    LICENSE_NOT_SET(601, "No licence is set."),
    INVALID_LICENSE(602, "The licence server refused the licence."),
    LOCATION_SERVICES_DISABLED(603, "Location services are disabled.");

    private final int code;
    private final String message;

    Error(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
