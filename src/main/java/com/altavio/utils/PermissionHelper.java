package com.altavio.utils;

public class PermissionHelper {

    /**
     * A permission the user did not grant.
     */
    public static class PermissionRefusedException extends Exception {
    }
}
