/*
 * Holds a suspend extension on CoroutineScope whose body does nothing.
 */
package com.uu.plugin.gift

import kotlinx.coroutines.CoroutineScope

/** 空的协程 */
class EmptyCoroutine {
    suspend fun CoroutineScope.execute() {
    }
}
