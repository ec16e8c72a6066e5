/*
 * Holds the app's custom permission name as a string constant under permission.
 */
package com.norbenex.videotogif;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.norbenex.videotogif.permission.C2D_MESSAGE";

    }
}
