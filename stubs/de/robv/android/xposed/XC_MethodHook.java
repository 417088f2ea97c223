/*
 * Stand-in for the Xposed framework API (served by LSPosed on a device, by no registry here):
 * a callback run before and after a hooked method.
 */
package de.robv.android.xposed;

public abstract class XC_MethodHook {
    protected void beforeHookedMethod(MethodHookParam param) throws Throwable {}

    protected void afterHookedMethod(MethodHookParam param) throws Throwable {}

    public static final class MethodHookParam {
        /**
         * Xposed's param also has method, args and setResult; this stub has only thisObject.
         */
        public Object thisObject;
    }
}
