// Plain stand-in for React Native's ViewManager: a native view type offered to JS under a name.
package com.facebook.react.uimanager;

public abstract class ViewManager {
    public abstract String getName();
}
