/*
 * Finds a method declared on a class loaded by name without running its initializers, and calls
 * methods reflectively with access checks lifted only for the call.
 */
package library;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectionHelper {
    public static Object invokeMethod(Method m, Object receiver, Object... args) throws IllegalAccessException, InvocationTargetException {
        Object result = null;
        // A null method yields null without invoking anything.
        if (m != null) {
            // Records the prior flag so that only a flag this call set gets reset afterwards.
            boolean accessible = m.isAccessible();
            if (false == accessible) {
                m.setAccessible(true);
            }
            result = m.invoke(receiver, args);
            // restore the original accessibility
            if (false == accessible) {
                m.setAccessible(false);
            }
        }
        return result;
    }
    public static Method findDeclaredMethod(ClassLoader cl, String clazzName, String methodName, Class<?>[] argTypes) throws ClassNotFoundException, NoSuchMethodException {
        Method mtd = null;
        // Passing false loads the class without running its static initializers.
        Class<?> clazz = Class.forName(clazzName, false, cl);
        if (clazz != null) {
            // Looks only at this class's own methods of any visibility, so an inherited method
            // throws NoSuchMethodException.
            mtd = clazz.getDeclaredMethod(methodName, argTypes);
        }
        return mtd;
    }
}
