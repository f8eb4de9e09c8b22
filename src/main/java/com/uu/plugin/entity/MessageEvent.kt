package com.uu.plugin.entity

/**
 * An EventBus event inside the plug-in: type is its code (1005 close on token expiry, 1006 password
 * found, 1007 the host's 1004 …), content what it carries.
 */
class MessageEvent(val type: Int, val content: Any? = null)
