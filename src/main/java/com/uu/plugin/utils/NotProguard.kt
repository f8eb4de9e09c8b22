package com.uu.plugin.utils

/**
 * Marks a class that obfuscation must keep under its own name.
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS)
annotation class NotProguard
