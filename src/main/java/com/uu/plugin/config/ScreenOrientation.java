/*
 * Lists four screen orientations and keeps shared static state: the current orientation, which
 * defaults to Portrait, and two integer lock modes.
 */
package com.uu.plugin.config;

/**
 * 屏幕方向
 */
public enum ScreenOrientation {
    /***
     * 竖屏
     */
    Portrait,
    /***
     * 横屏
     */
    Landscape,

    /**
     * 竖屏(传感器)
     */
    SensorPortrait,

    /***
     * 横屏(传感器)
     */
    SensorLandscape;

    /**
     * Both Portrait and SensorPortrait count as portrait; the landscape variants and a null
     * current value return false.
     */
    public static boolean isPortrait() {
        if (currentOrientation == Portrait || currentOrientation == SensorPortrait) {
            return true;
        }
        return false;
    }

    /***
     * 屏幕锁定方向
     */
    public static int orientationLockMode = 0;

    /**
     * 重力传感器锁定方向
     */
    public static int sensorLockMode = 0;

    /**
     * 当前屏幕的方向,默认竖屏
     */
    public static ScreenOrientation currentOrientation = ScreenOrientation.Portrait;
}
