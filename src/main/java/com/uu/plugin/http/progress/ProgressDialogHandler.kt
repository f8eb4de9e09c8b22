/*
 * Shows and hides a spinner loading dialog in response to handler messages: what 1 creates and
 * shows it, and what 2 dismisses it and drops the reference. At most one dialog is held at a time,
 * and a user cancel is forwarded to the listener.
 */
package com.uu.plugin.http.progress

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import com.uu.plugin.dialog.SpinnerLoadingDialog

class ProgressDialogHandler(private val context: Context?, private val listener: ProgressCancelListener, private val message: String, private val cancelable: Boolean) : Handler() {
    private var dialog: SpinnerLoadingDialog? = null

    override fun handleMessage(msg: Message) {
        when (msg.what) {
            SHOW_PROGRESS_DIALOG -> showDialog()
            DISMISS_PROGRESS_DIALOG -> dismissDialog()
        }
    }

    private fun showDialog() {
        // A show request while a dialog is already held is ignored, and a null context means no
        // dialog.
        if (dialog == null && context != null) {
            dialog = SpinnerLoadingDialog(context)
            dialog!!.setMessage(if (TextUtils.isEmpty(message)) "加载中..." else message)
            dialog!!.setCancelable(cancelable)
            dialog!!.setCanceledOnTouchOutside(false)
            if (cancelable)
                dialog!!.setOnCancelListener { listener.onCancel() }

            // The dialog is shown only for a running Activity. Otherwise it is created but stays
            // hidden, and a dismiss message is still needed to clear it.
            if (context is Activity && !context.isFinishing) {
                if (!dialog!!.isShowing)
                    dialog!!.show()
            }
        }
    }

    private fun dismissDialog() {
        if (dialog != null) {
            dialog!!.dismiss()
            dialog = null
        }
    }

    companion object {
        private val SHOW_PROGRESS_DIALOG = 1
        private val DISMISS_PROGRESS_DIALOG = 2
    }

}
