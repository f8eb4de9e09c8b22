package com.uu.plugin.gift

/**
 * run() returns Unit at once and never suspends.
 */
internal class EmptyScopeTask {

    // The scope block does no work.
    suspend fun run() = Unit
}
