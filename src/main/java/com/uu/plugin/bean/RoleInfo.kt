/*
 * Mutable holder for one role's server and role fields, all nullable, defaulting to null.
 */
package com.uu.plugin.bean

/**
 * The host's role JSON (1101 / 1102, and the role inside the pay JSON).
 */
class RoleInfo {
    var server_id: String? = null
    var server_name: String? = null
    var role_id: String? = null
    var role_name: String? = null
    var role_level: String? = null
}
