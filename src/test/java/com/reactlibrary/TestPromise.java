package com.reactlibrary;

import com.facebook.react.bridge.Promise;

import java.util.function.Consumer;

/**
 * Records how a native method settled its JavaScript call.
 */
final class TestPromise implements Promise {
    /**
     * Counts every settlement, so a value above 1 shows that a call settled twice.
     */
    int settled;
    Object value;
    String code;
    String message;
    Throwable error;

    /**
     * Calls a native method as JavaScript does, with a new promise.
     */
    static TestPromise call(Consumer<TestPromise> method) {
        TestPromise promise = new TestPromise();
        method.accept(promise);
        return promise;
    }

    @Override
    public void resolve(Object value) {
        settled++;
        this.value = value;
    }

    @Override
    public void reject(String code, String message) {
        settled++;
        this.code = code;
        this.message = message;
    }

    @Override
    public void reject(String code, Throwable throwable) {
        settled++;
        this.code = code;
        // This overload leaves message null; tests read the throwable from error.
        this.error = throwable;
    }

    @Override
    public void reject(Throwable throwable) {
        settled++;
        // code stays null for this overload.
        this.error = throwable;
    }
}
