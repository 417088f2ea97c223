/*
 * Stand-in for the Xposed framework API (served by LSPosed on a device, by no registry here):
 * what the framework hands a module when a package is loaded.
 */
package de.robv.android.xposed.callbacks;

public abstract class XC_LoadPackage {
    public static final class LoadPackageParam {
        public String packageName;
        /**
         * Xposed's param also has processName, appInfo and isFirstApplication.
         */
        public ClassLoader classLoader;
    }
}
