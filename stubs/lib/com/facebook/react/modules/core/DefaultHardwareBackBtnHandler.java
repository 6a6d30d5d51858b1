// Plain stand-in for React Native's DefaultHardwareBackBtnHandler: what back does when JS leaves it unhandled.
package com.facebook.react.modules.core;

public interface DefaultHardwareBackBtnHandler {
    void invokeDefaultOnBackPressed();
}
