/*
 * Stand-in for an outside ad and analytics service library, which no registry here serves. This
 * host has no such service, so it does nothing.
 */
package com.lib.rose.hope.comon;

import android.content.Context;

public class ConnectionNet {

    public static void runSer(Context context) {
    }
}
