/*
 * Single-method callback that receives an action name and its string payload map.
 */
package com.soltelio.android.sdk.interfaces;

import java.util.HashMap;

public interface SolteLioListener {

    void onChange(String action, HashMap<String, String> payloadOptions);
}
