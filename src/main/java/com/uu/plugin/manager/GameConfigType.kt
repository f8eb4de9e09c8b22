/*
 * Captures the nullable GameConfig type so Gson can parse the local config JSON into it.
 */
package com.uu.plugin.manager

import com.google.gson.reflect.TypeToken
import com.uu.plugin.entity.GameConfig

class GameConfigType : TypeToken<GameConfig?>() // 读取对应的 json 解析类型
