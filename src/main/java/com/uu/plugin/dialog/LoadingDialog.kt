/*
 * Shows a small non-cancelable auto-login dialog with a message line and a switch-account control,
 * inflated from the plugin's resources through RePlugin. Callers move it between a fetching state,
 * where both controls are disabled, and a switch state, where switching is enabled and the message
 * is clickable only when fetching failed. Tapping an enabled message retries auto login through
 * LoginManager. Tapping the switch controls flags a pending auto login, clears the in-progress
 * flag, starts a switch-account login and dismisses the dialog.
 */
package com.uu.plugin.dialog

import com.qihoo360.replugin.RePlugin
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.SizeUtils
import com.uu.plugin.R
import com.uu.plugin.config.AppConfig
import com.uu.plugin.config.LoginMode
import com.uu.plugin.manager.LoginManager

/**
 * The theme is looked up by name in the context's package; if no style named loading_dialog
 * exists, getIdentifier yields 0 and Dialog uses its default theme.
 */
class LoadingDialog(private var context: Context) : Dialog(
    context, context.resources.getIdentifier("loading_dialog", "style", context.packageName)
), View.OnClickListener {
    private val messageView: TextView
    private val switchView: TextView
    private val switchLayout: View

    init {
        // The plugin context is used so the plugin's own layout and view ids resolve; the null
        // root means the size comes from setContentView below.
        val view = LayoutInflater.from(RePlugin.getPluginContext()).inflate(R.layout.dialog_atuo_login_loading, null)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window!!.setBackgroundDrawable(ContextCompat.getDrawable(
            RePlugin.getPluginContext(),
            R.drawable.shape_main_dialog
        ))
        // Width wraps the content and height is fixed at 60dp.
        setContentView(view, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, SizeUtils.dp2px(60.0f)))
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        messageView = view.findViewById<TextView>(R.id.tv_message)!!
        messageView.text = ""
        // The message starts empty and disabled, so taps on it do nothing until
        // updateMessage(true, ...) enables it.
        messageView.isEnabled = false
        switchView = view.findViewById<TextView>(R.id.tv_swith)!!
        switchLayout = view.findViewById<View>(R.id.view_switch)!!
        switchView.setOnClickListener(this)
        switchLayout.setOnClickListener(this)
        // Only the message is debounced, by 1500 ms; the two switch views use a plain listener.
        ClickUtils.applySingleDebouncing(messageView, AppConfig.debounceInterval, this)
    }

    /**
     * Text is set in both branches. Enabled gives the highlight color and makes the view
     * clickable, otherwise it is grey and disabled.
     */
    private fun updateMessage(enabled: Boolean, message: String?) {
        val textView = this.messageView
        if (enabled) {
            textView.text = message
            textView.setTextColor(ContextCompat.getColor(
                RePlugin.getPluginContext(),
                R.color.color2F9FFF
            ))
            textView.isEnabled = true
            return
        }
        textView.isEnabled = false
        textView.setTextColor(ContextCompat.getColor(
            RePlugin.getPluginContext(),
            R.color.color333333
        ))
        textView.text = message
    }

    private fun setSwitchEnabled(enabled: Boolean) {
        val textView = this.switchView
        if (enabled) {
            textView.setTextColor(ContextCompat.getColor(
                RePlugin.getPluginContext(),
                R.color.colorF93E40
            ))
            this.switchLayout.visibility = View.VISIBLE
            textView.isEnabled = true
            this.switchLayout.isEnabled = true
            return
        }
        // INVISIBLE rather than GONE, so the switch area keeps its space and the dialog does not
        // resize.
        this.switchLayout.visibility = View.INVISIBLE
        textView.isEnabled = false
        this.switchLayout.isEnabled = false
        textView.setTextColor(ContextCompat.getColor(
            RePlugin.getPluginContext(),
            R.color.colorB4B4B4
        ))
    }

    fun showFetchingState() {
        setSwitchEnabled(false)
        updateMessage(false, "拉取用户信息...")
    }

    fun showSwitchState(isFetchOk: Boolean) {
        setSwitchEnabled(true)
        if (isFetchOk) {
            updateMessage(false,"" );
        } else {
            updateMessage(true,"" );
        }
    }

    /**
     * This dialog is the listener for all three views and dispatches by id.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_message -> {
                setSwitchEnabled(false)
                updateMessage(false, "拉取用户信息...")
                LoginManager.instance.requestAutoLogin()
            }

            R.id.tv_swith, R.id.view_switch -> {
                // The LoginManager flags are written before startLogin is called, and the dialog
                // is dismissed only after that call returns.
                LoginManager.instance.autoLoginPending = true
                LoginManager.instance.loginInProgress = false
                LoginManager.instance.startLogin(LoginMode.SwitchAccountLogin)
                dismiss()
            }
        }
    }
}
