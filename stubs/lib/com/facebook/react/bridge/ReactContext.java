// Plain stand-in for React Native's ReactContext: its RCTDeviceEventEmitter records each emitted event
// (name and data), readable with getEmittedEvents().
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.List;

public class ReactContext extends ContextWrapper {
    public static final class Event {
        public final String name;
        public final Object data;

        Event(String name, Object data) {
            this.name = name;
            this.data = data;
        }
    }

    private final List<Event> mEvents = new ArrayList<>();

    public ReactContext(Context base) {
        super(base);
    }

    public <T> T getJSModule(Class<T> jsInterface) {
        // Unlike React Native, asking for any JS module but the device event emitter throws here.
        if (jsInterface != DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
            throw new IllegalArgumentException("no JS module " + jsInterface.getName());
        }
        DeviceEventManagerModule.RCTDeviceEventEmitter emitter = (name, data) -> mEvents.add(new Event(name, data));
        return jsInterface.cast(emitter);
    }

    public List<Event> getEmittedEvents() {
        return mEvents;
    }
}
