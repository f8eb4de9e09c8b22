/*
 * Callback run when the user cancels a cancelable progress dialog.
 */
package com.uu.plugin.http.progress

interface ProgressCancelListener {
    fun onCancel()
}
