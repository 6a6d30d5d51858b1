// Plain stand-in for React Native's ReactApplication (the JS screen engine can't be had here).
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
