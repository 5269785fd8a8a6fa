// Stand-in for React Native's DeviceEventManagerModule: names the device event emitter.
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
