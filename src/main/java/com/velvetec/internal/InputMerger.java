/*
 * Abstract strategy that combines a list of Data inputs into one Data.
 */
package com.velvetec.internal;

import com.velvetec.workmanager.datatypes.Data;

import java.util.List;

public abstract class InputMerger {
    public abstract Data merge(List<Data> inputs);
}
