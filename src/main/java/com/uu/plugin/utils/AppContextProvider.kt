package com.uu.plugin.utils

import android.content.Context
import com.qihoo360.replugin.RePlugin
import java.lang.reflect.InvocationTargetException

object AppContextProvider {
    /**
     * Returns class com.uu.sdk.util.ContextUtil from the RePlugin ClassLoader
     *
     * @return ContextUtil class, or null if it cannot be found
     */
    private fun loadContextClass(): Class<*>? {
        var contextClass: Class<*>? = null
        // obtain the class loader from RePlugin
        val classLoader = RePlugin.getHostClassLoader()
        try {
            // The class is looked up through the loader returned by RePlugin.getHostClassLoader(). When it is absent,
            // null is returned and getContext returns null.
            contextClass = classLoader.loadClass("com.uu.sdk.util.ContextUtil")
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        }
        return contextClass
    }

    /**
     * The class is loaded again on every call. The static getContext is invoked with a null
     * receiver, and null is returned when the class or method is missing, inaccessible, or throws.
     */
    fun getContext(): Context? {
        val clazz: Class<*> = loadContextClass() ?: return null
        try {
            val method = clazz.getDeclaredMethod("getContext")
            method.isAccessible = true
            return method.invoke(null) as Context?
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        }
        return null
    }
}
