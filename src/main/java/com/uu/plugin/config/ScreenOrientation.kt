/*
 * Lists screen orientations and keeps one process-wide current choice, which is Portrait until
 * set; isPortrait counts both Portrait and SensorPortrait as portrait.
 */
package com.uu.plugin.config

enum class ScreenOrientation {
    Portrait,
    Landscape,
    SensorPortrait,
    SensorLandscape,
    No;
    companion object{

        private var current = Portrait
        fun getOrientation(): ScreenOrientation {
            return current
        }

        fun setOrientation(orientation: ScreenOrientation) {
            current = orientation
        }

        fun isPortrait(): Boolean {
            return current ==Portrait || current == SensorPortrait
        }
    }
}
