/*
 * Holds one shared static Object and two static int fields.
 */
package com.velvetec.internal;

public final class GCIsolatedSecurityService {
    public static final Object BuildConfig = new Object();
    public static int valueOf;
    public static int values;
}
