package com.velvetec.internal;

import com.velvetec.workmanager.datatypes.Data;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Merges a worker's inputs into one: later inputs win on a shared key, and a missing (null)
 * input adds nothing.
 */
public final class OverwritingInputMerger extends InputMerger {

    @Override
    public Data merge(List<Data> inputs) {
        Map<String, Object> merged = new HashMap<>();
        // Inputs are applied in list order, so a later input's value replaces an earlier one on
        // the same key.
        for (Data input : inputs) {
            if (input != null) {
                merged.putAll(input.getKeyValueMap());
            }
        }
        return new Data(merged);
    }
}
