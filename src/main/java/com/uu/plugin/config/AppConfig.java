/*
 * Process-wide settings kept as public static fields that other classes read and write directly,
 * with no accessors and no synchronization.
 */
package com.uu.plugin.config;

import com.uu.plugin.bean.ExtraConfig;
import com.uu.plugin.entity.GameConfig;

/**
 * 程序全局配置类
 */
public class AppConfig {
    public static String configFileName = "UUConfig.json";  //配置文件名

    /**
     * Starts null, so readers must check it before use.
     */
    public static GameConfig gameConfig = null;  //游戏配置

    /***
     * 按钮防重复点击的时间间隔，单位毫秒
     */
    public static long clickIntervalMillis = 1500;

    public static boolean debugEnabled = false;

    public static ExtraConfig extraConfig = new ExtraConfig();
    public static String cardStatus = "nocard";
}
