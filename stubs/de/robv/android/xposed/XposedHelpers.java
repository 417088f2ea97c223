/*
 * Stand-in for the Xposed framework API (served by LSPosed on a device, by no registry here):
 * the reflection helpers the module calls, doing real reflection.
 */
package de.robv.android.xposed;

import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reflection helpers that find classes, record hooks, call methods and read fields.
 */
public final class XposedHelpers {
    private XposedHelpers() {}

    public static Class<?> findClassIfExists(String className, ClassLoader classLoader) {
        try {
            return Class.forName(className, false, classLoader);
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    /** Records callback (the last argument) for the method that clazz itself declares. */
    public static void findAndHookMethod(Class<?> clazz, String methodName, Object... parameterTypesAndCallback) {
        // Each parameter type must be a Class in this stub, where Xposed also takes class name
        // strings, and no Unhook is returned.
        int n = parameterTypesAndCallback.length - 1;
        Class<?>[] types = new Class<?>[n];
        for (int i = 0; i < n; i++) types[i] = (Class<?>) parameterTypesAndCallback[i];
        try {
            XposedBridge.hookMethod(clazz.getDeclaredMethod(methodName, types),
                    (XC_MethodHook) parameterTypesAndCallback[n]);
        } catch (NoSuchMethodException e) {
            throw new NoSuchMethodError(clazz.getName() + '#' + methodName);
        }
    }

    public static Object callStaticMethod(Class<?> clazz, String methodName, Object... args) {
        return invoke(findMethod(clazz, methodName, args), null, args);
    }

    public static Object callMethod(Object obj, String methodName, Object... args) {
        return invoke(findMethod(obj.getClass(), methodName, args), obj, args);
    }

    public static Object getObjectField(Object obj, String fieldName) {
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(fieldName);
                f.setAccessible(true);
                return f.get(obj);
            } catch (NoSuchFieldException e) {
                // look further up
            } catch (IllegalAccessException e) {
                throw new IllegalAccessError(e.getMessage());
            }
        }
        throw new NoSuchFieldError(obj.getClass().getName() + '#' + fieldName);
    }

    /** The first method up the hierarchy with that name whose parameters take args (boxed or not). */
    private static Method findMethod(Class<?> clazz, String name, Object[] args) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                // This stub takes the first declared match, where Xposed picks the best matching
                // overload.
                if (m.getName().equals(name) && takes(m.getParameterTypes(), args)) return m;
            }
        }
        throw new NoSuchMethodError(clazz.getName() + '#' + name + " with " + args.length + " arguments");
    }

    private static boolean takes(Class<?>[] types, Object[] args) {
        if (types.length != args.length) return false;
        for (int i = 0; i < types.length; i++) {
            Class<?> boxed = MethodType.methodType(types[i]).wrap().returnType();
            if (args[i] == null ? types[i].isPrimitive() : !boxed.isInstance(args[i])) return false;
        }
        return true;
    }

    private static Object invoke(Method m, Object obj, Object[] args) {
        try {
            m.setAccessible(true);
            return m.invoke(obj, args);
        } catch (InvocationTargetException e) {
            // Xposed wraps the cause in its InvocationTargetError, not a plain Error.
            throw new Error(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalAccessError(e.getMessage());
        }
    }
}
