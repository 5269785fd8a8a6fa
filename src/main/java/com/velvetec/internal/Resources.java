/*
 * Holds three mutable static int fields and one shared constant Object.
 */
package com.velvetec.internal;

public final class Resources {
    public static int BuildConfig;
    public static int getCode;
    public static int values;
    public static final Object valueOf = new Object();
}
