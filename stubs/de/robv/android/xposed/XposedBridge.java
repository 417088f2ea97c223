/*
 * Stand-in for the Xposed framework API (served by LSPosed on a device, by no registry here):
 * the framework's log and its record of hooked methods. invokeHooked is the host's part: where
 * the framework would divert a hooked call, the stand-ins of SystemUI's views call it themselves.
 */
package de.robv.android.xposed;

import android.util.Log;

import java.lang.reflect.Member;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class XposedBridge {
    private static final Map<Member, List<XC_MethodHook>> hooks = new HashMap<>();

    private XposedBridge() {}

    public static void log(String text) {
        Log.i("Xposed", text);
    }

    public static synchronized void hookMethod(Member method, XC_MethodHook callback) {
        // Xposed returns an Unhook and orders callbacks by priority; this stub keeps record order
        // and returns nothing.
        hooks.computeIfAbsent(method, m -> new ArrayList<>()).add(callback);
    }

    /**
     * Runs original between the hooks recorded for the method called name on thisObject's class
     * and its superclasses: before hooks from the subclass up, after hooks from the top down, as
     * nested super calls would. A failing callback is logged and skipped.
     */
    public static void invokeHooked(Object thisObject, String name, Runnable original) {
        List<XC_MethodHook> chain = new ArrayList<>();
        synchronized (XposedBridge.class) {
            for (Class<?> c = thisObject.getClass(); c != null; c = c.getSuperclass()) {
                for (Map.Entry<Member, List<XC_MethodHook>> e : hooks.entrySet()) {
                    Member m = e.getKey();
                    if (m.getDeclaringClass() == c && m.getName().equals(name)) chain.addAll(e.getValue());
                }
            }
        }
        XC_MethodHook.MethodHookParam param = new XC_MethodHook.MethodHookParam();
        param.thisObject = thisObject;
        for (XC_MethodHook hook : chain) {
            try { hook.beforeHookedMethod(param); } catch (Throwable t) { log("before hook failed: " + t); }
        }
        original.run();
        for (int i = chain.size() - 1; i >= 0; i--) {
            try { chain.get(i).afterHookedMethod(param); } catch (Throwable t) { log("after hook failed: " + t); }
        }
    }
}
