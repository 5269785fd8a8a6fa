package com.velvetec.workmanager.datatypes;

/**
 * Two values held together, such as a prerequisite id and its dependent's id.
 */
public final class Pair<F, S> {
    public final F first;
    public final S second;

    /**
     * Private, so instances come only from create, which infers both type arguments.
     */
    private Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public static <F, S> Pair<F, S> create(F first, S second) {
        return new Pair<>(first, second);
    }
}
