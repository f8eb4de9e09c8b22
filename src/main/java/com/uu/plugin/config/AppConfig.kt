/*
 * Holds process-wide settings: a debug flag, the 1500 ms click debounce, the config file name, and
 * the loaded game and extra configs.
 */
package com.uu.plugin.config

import com.uu.plugin.bean.ExtraConfig
import com.uu.plugin.entity.GameConfig

object AppConfig {
    var isDebug = false
    val debounceInterval = 1500L
    val configFileName = "UUConfig.json"
    var gameConfig: GameConfig? = null
    val cardStatus: String = "nocard"
    @JvmField
    var extraConfig: ExtraConfig? = ExtraConfig()
}
