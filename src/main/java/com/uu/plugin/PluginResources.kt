package com.uu.plugin

/**
 * Attribute arrays of the plug-in's own views, for obtainStyledAttributes.
 */
object PluginResources {
    object WheelSurfStyleable {
        /** The turntable's attributes; index 2 is the start button image. */
        @JvmField
        val wheelSurfView: IntArray = R.styleable.wheelSurfView
    }
}
