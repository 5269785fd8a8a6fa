package com.velvetec.workmanager.datatypes;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The key-value input or output of a piece of work.
 */
public final class Data {
    private final Map<String, Object> values;

    public Data(Map<String, ?> values) {
        // Copies the map, so later changes to the caller's map do not show here; a null map
        // throws.
        this.values = new HashMap<>(values);
    }

    public int getInt(String key, int defaultValue) {
        Object value = values.get(key);
        // A missing key yields the default, and so does a value of another type, such as a Long.
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = values.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public Map<String, Object> getKeyValueMap() {
        return Collections.unmodifiableMap(values);
    }
}
