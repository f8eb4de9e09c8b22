/*
 * Holds four non-null string settings, all empty until assigned.
 */
package com.uu.plugin.entity

class GameConfig {
    var UUGameID: String = ""
    var UUAppID: String = ""
    var UUServerID: String = ""
    var UUSign: String = ""
}
