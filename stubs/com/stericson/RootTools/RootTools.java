// Stand-in for RootTools, the root shell of an Android device: there is no device here. It answers
// no root and no access unless a test sets it to a rooted device.
package com.stericson.RootTools;

import com.stericson.RootTools.execution.Shell;

public class RootTools {

    public static boolean rootAvailable = false;
    public static boolean accessGiven = false;

    public static boolean isRootAvailable() {
        return rootAvailable;
    }
    public static boolean isAccessGiven() {
        return accessGiven;
    }
    /**
     * The root flag is ignored here.
     */
    public static Shell getShell(boolean root) {
        return new Shell();
    }
}
