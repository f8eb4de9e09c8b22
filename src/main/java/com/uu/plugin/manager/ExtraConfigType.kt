/*
 * Captures the nullable ExtraConfig type so Gson can parse JSON into it.
 */
package com.uu.plugin.manager

import com.google.gson.reflect.TypeToken
import com.uu.plugin.bean.ExtraConfig

class ExtraConfigType : TypeToken<ExtraConfig?>() // 读取对应的 json 解析类型
