/*
 * Obtains a Context from the host application. It loads a host-side class through RePlugin's host
 * class loader and calls that class's static, no-argument getContext by reflection. Any lookup or
 * invocation failure is printed and becomes a null result, so callers must handle null.
 */
package com.uu.plugin.utils;

import android.content.Context;

import com.qihoo360.replugin.RePlugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ContextProvider {
    /**
     * 通过反射获取CONTEXT上下文
     */
    public static Context getContext() {
        Context context = null;
        // A null class here means the host loader could not resolve it, and this method returns
        // null.
        Class contextUtilClass = loadContextUtilClass();
        if (contextUtilClass == null) {
            return null;
        }

        try {
            Method getContextMethod = contextUtilClass.getDeclaredMethod("getContext");
            // Passing null as the receiver works only because getContext is static on the loaded
            // class.
            context = (Context)getContextMethod.invoke(null);
            if (context != null) {
                return context;
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return null;
    }

    private static Class loadContextUtilClass() {
        // Uses the class loader from RePlugin.getHostClassLoader(). Returns null when the class is
        // not found there.
        ClassLoader hostLoader = RePlugin.getHostClassLoader();
        Class contextUtilClass = null;
        try {
            contextUtilClass = hostLoader.loadClass("com.uu.sdk.util.ContextUtil");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return contextUtilClass;
    }
}
