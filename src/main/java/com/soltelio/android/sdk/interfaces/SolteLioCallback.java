package com.soltelio.android.sdk.interfaces;

/**
 * Callback shape used by the on* registration methods of SolteLio.
 */
public interface SolteLioCallback<T, V> {

    void handle(T instance, V payloadOptions);
}
