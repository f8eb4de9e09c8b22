package com.uu.plugin.gift

/**
 * run() returns Unit at once and never suspends.
 */
internal class EmptyScopeTask2 {

    // The scope block does no work.
    suspend fun run() = Unit
}
