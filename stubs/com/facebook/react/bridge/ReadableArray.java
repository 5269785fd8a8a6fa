// Stand-in for React Native's ReadableArray: an array passed in from JavaScript.
package com.facebook.react.bridge;

public interface ReadableArray {
}
