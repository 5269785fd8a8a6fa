// Stand-in for React Native's WritableMap: a map handed to JavaScript, backed by a plain map.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class WritableMap {
    private final LinkedHashMap<String, Object> mValues = new LinkedHashMap<>();

    public void putString(String key, String value) {
        mValues.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        mValues.put(key, value);
    }

    public void putInt(String key, int value) {
        mValues.put(key, value);
    }

    public HashMap<String, Object> toHashMap() {
        return new HashMap<>(mValues);
    }

    @Override
    public String toString() {
        return mValues.toString();
    }
}
