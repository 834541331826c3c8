/*
 * Holds the app's custom permission names as string constants for permission checks.
 */
package com.jalmeren.jalmeren;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.jalmeren.jalmeren.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.jalmeren.jalmeren.permission.MAPS_RECEIVE";
    }
}
