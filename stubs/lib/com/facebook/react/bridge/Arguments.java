// Plain stand-in for React Native's Arguments: the JS argument array is a plain list here.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Arguments {
    private Arguments() {
    }

    public static List<Object> fromJavaArgs(Object[] args) {
        return new ArrayList<>(Arrays.asList(args));
    }
}
