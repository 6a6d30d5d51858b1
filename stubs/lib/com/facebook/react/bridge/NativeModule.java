// Plain stand-in for React Native's NativeModule: a native object offered to JS under a name.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
