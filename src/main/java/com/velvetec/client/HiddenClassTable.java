package com.velvetec.client;

/**
 * The SDK's resolver of its hidden class references. Its class table is not part of this
 * source, so it resolves nothing: every lookup throws.
 */
public final class HiddenClassTable {
    private HiddenClassTable() {
    }

    /**
     * key and length are ignored; index appears only in the exception message.
     */
    public static Object resolve(int index, char key, int length) {
        throw new IllegalStateException("The SDK's class table is not part of this source: class "
                + index + " cannot be resolved");
    }
}
