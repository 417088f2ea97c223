/*
 * Stand-in for the Xposed framework API (served to the module by LSPosed on a device, by no
 * registry here): the interface of a module's entry class that wants package load calls.
 */
package de.robv.android.xposed;

import de.robv.android.xposed.callbacks.XC_LoadPackage;

public interface IXposedHookLoadPackage {
    void handleLoadPackage(XC_LoadPackage.LoadPackageParam lpparam) throws Throwable;
}
