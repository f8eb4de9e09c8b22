/*
 * A loading dialog shows a spinner and a grey message, then switches to a final message with a
 * stopped spinner. setMessage may run before the views are bound; the text is kept in message and
 * applied by initViews. updateState colours and enables the text, and stops the spinner. Tapping
 * the enabled text sends false to the callback, restarts the spinner and greys the stored message
 * again. Six taps on the title open the develop dialog.
 */
package com.uu.plugin.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ClickUtils
import com.github.ybq.android.spinkit.SpinKitView
import com.qihoo360.replugin.RePlugin
import com.uu.plugin.R
import com.uu.plugin.base.BaseDialog
import com.uu.plugin.callback.DialogCallback
import com.uu.plugin.config.AppConfig
import com.uu.plugin.manager.DialogManager

@SuppressLint("InflateParams")
class SpinnerLoadingDialog(
    context: Context
) : BaseDialog(context) {
    /**
     * Null until initViews binds it; updateState checks both views before touching them.
     */
    private var messageView: TextView? = null
    private var loadingView: SpinKitView? = null
    /**
     * Kept so that initViews and the tap handler can apply it again later; while empty, initViews
     * leaves the view's own text alone.
     */
    private var message: String = ""

    override fun getLayoutId(): Int {
        return R.layout.dialog_loading
    }

    /**
     * Shows the final message, blue when enabled and grey when not, and freezes the spinner. If
     * the views are not bound yet, the dialog is dismissed instead of updated.
     */
    fun updateState(message: String, enabled: Boolean) {
        // Copied into locals because a mutable property cannot be smart-cast to non-null.
        val messageView = this.messageView
        val loadingView = this.loadingView
        if (messageView != null && loadingView != null) {
            messageView.apply {
                setTextColor(
                    ContextCompat.getColor(
                        RePlugin.getPluginContext(),
                        if (enabled) R.color.color2F9FFF else R.color.color999999
                    )
                )
                text = message
                isEnabled = enabled
            }
            loadingView.apply {
                // The spinner stays stopped until the message is tapped, which starts it again.
                indeterminateDrawable.stop()
            }
        } else {
            dismiss()
        }
    }

    override fun initViews() {
        setCancelableAndOutside(false)
        messageView = findViewById(R.id.tv_message)
        loadingView = findViewById(R.id.spinKitView)
        // A message passed to setMessage before this point is only stored. It is applied here once
        // the view exists.
        if (!TextUtils.isEmpty(message)) {
            // The !! throws if the layout has no tv_message view.
            messageView!!.text = message
        }
    }

    override fun initListeners() {
        // A tap reports false to the callback, restarts the spinner and shows the stored message
        // greyed out again. Debouncing keeps rapid taps to one report per interval.
        ClickUtils.applySingleDebouncing(messageView, AppConfig.debounceInterval, object : View.OnClickListener {
            override fun onClick(view: View?) {
                callback?.onResult(false)
                loadingView?.apply {
                    indeterminateDrawable?.start()
                }
                // This refers to the dialog's stored message. Disabling the view again also blocks
                // further taps until updateState enables it.
                setMessage(message)
            }
        })
        // Six taps on the title open the develop dialog.
        findViewById<View>(R.id.view_title)!!.setOnClickListener(TitleMultiClickListener(6))
    }

    override fun initData() {
    }

    override fun getDialogWidth(): Int {
        // Width and height read the same dimension, so the dialog is square.
        return RePlugin.getPluginContext().resources.getDimension(R.dimen.qb_px_390).toInt()
    }

    override fun getDialogHeight(): Int {
        return RePlugin.getPluginContext().resources.getDimension(R.dimen.qb_px_390).toInt()
    }

    override fun getDialogTitle(): String {
        return ""
    }

    override fun isImmersive(): Boolean {
        return true
    }

    override fun getBackgroundResId(): Int {
        return 0
    }

    /**
     * After clickCount taps in a row, onTriggerClick runs; taps before that do nothing.
     */
    class TitleMultiClickListener(clickCount: Int) : ClickUtils.OnMultiClickListener(clickCount) {
        override fun onBeforeTriggerClick(v: View, clickTimes: Int) {
        }

        override fun onTriggerClick(v: View) {
            DialogManager.instance.showDevelopDialog(null, 1)
        }
    }

    /**
     * Before initViews there is no view yet, so only the field is updated.
     */
    fun setMessage(message: String) {
        this.message = message
        messageView?.apply {
            // The message stays disabled and grey until updateState enables it.
            isEnabled = false
            setTextColor(
                ContextCompat.getColor(
                    RePlugin.getPluginContext(),
                    R.color.color999999
                )
            )
            text = message
        }
    }


    /**
     * When null, a tap only restarts the spinner and resets the message.
     */
    private var callback: DialogCallback? = null

    fun setCallback(callback: DialogCallback?) {
        this.callback = callback
    }
}
