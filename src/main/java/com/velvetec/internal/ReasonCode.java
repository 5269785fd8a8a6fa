package com.velvetec.internal;

import com.velvetec.workmanager.datatypes.Data;

import java.util.List;

public abstract class ReasonCode {
    /**
     * Merges a list of inputs into a single Data.
     */
    public abstract Data valueOf(List<Data> inputs);
}
