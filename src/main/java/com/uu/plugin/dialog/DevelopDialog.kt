/*
 * A developer dialog that opens on one of two panels depending on `type`, and keeps a log switch
 * in step with the developer-log flag stored by LoginInfoUtils. With type 1 the user types a
 * password, which `onClick` hashes and checks before revealing the content panel. With type 2 it
 * shows the SDK version, the SDK description and the plugin version taken from AppConfig and
 * RePlugin. The BaseDialog hooks split the work: `initViews` binds views and picks the panel,
 * `initListeners` wires the login button and switch, and `initData` fills the texts.
 */
package com.uu.plugin.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import com.blankj.utilcode.util.ClickUtils
import com.qihoo360.replugin.RePlugin
import com.uu.plugin.R
import com.uu.plugin.base.BaseDialog
import com.uu.plugin.config.AppConfig
import com.uu.plugin.utils.Md5Utils
import com.uu.plugin.utils.sp.LoginInfoUtils

class DevelopDialog(context: Context, type: Int) : BaseDialog(context), View.OnClickListener {
    private var switchView: Switch? = null
    private var psdLayout: View? = null
    private var loginButton: View? = null
    private var psdInput: EditText? = null
    private var contentLayout: View? = null
    private var sdkVersionLayout: View? = null
    private var sdkVersionText: TextView? = null
    private var sdkDescText: TextView? = null
    private var pluginVersionText: TextView? = null
    /**
     * Selects the starting panel: 1 shows the password entry, 2 shows the SDK version block.
     */
    private val type: Int

    init {
        this.type = type
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_develop
    }

    override fun initViews() {
        switchView = findViewById(R.id.swicth)
        psdLayout = findViewById(R.id.ll_psd)
        psdInput = findViewById(R.id.edit_psd)
        loginButton = findViewById(R.id.btn_login)
        contentLayout = findViewById(R.id.ll_content)
        sdkVersionLayout = findViewById(R.id.ll_sdk_version)
        sdkVersionText = findViewById(R.id.tv_sdk_version)
        sdkDescText = findViewById(R.id.tv_sdk_desc)
        pluginVersionText = findViewById(R.id.tv_plugin_version)
        // The switch starts from the persisted flag, so reopening the dialog shows the last saved
        // choice.
        switchView!!.isChecked = LoginInfoUtils.isDeveloperOpenLog()
        // Any other `type` value changes no visibility, so all three panels keep whatever the
        // layout declares.
        when (type) {
            1 -> {
                psdLayout!!.visibility = View.VISIBLE
                contentLayout!!.visibility = View.GONE
                sdkVersionLayout!!.visibility = View.GONE
            }
            2 -> {
                sdkVersionLayout!!.visibility = View.VISIBLE
                psdLayout!!.visibility = View.GONE
                contentLayout!!.visibility = View.GONE
            }
        }
    }

    override fun initListeners() {
        // Clicks on the login button are debounced by AppConfig.debounceInterval, so repeated taps
        // within that window reach `onClick` only once.
        ClickUtils.applySingleDebouncing(
            loginButton,
            AppConfig.debounceInterval,
            this
        )
        switchView!!.setOnCheckedChangeListener(DeveloperSwitchListener)
    }

    @SuppressLint("")
    override fun initData() {
        switchView!!.isChecked = LoginInfoUtils.isDeveloperOpenLog()
        // When `extraConfig` or `sdkVersion` is null, Kotlin string concatenation produces the
        // text "vnull", while the description line is just set to null.
        sdkVersionText!!.text = "v" + AppConfig.extraConfig?.sdkVersion
        sdkDescText!!.text = AppConfig.extraConfig?.sdkDesc
        pluginVersionText!!.text = "" + RePlugin.getPluginVersion("")
    }

    override fun getDialogWidth(): Int {
        return 0
    }

    override fun getDialogHeight(): Int {
        return 0
    }

    override fun getDialogTitle(): String {
        return if (type == 1) "" else ""
    }

    override fun isImmersive(): Boolean {
        return true
    }

    override fun onClick(view: View) {
        if (view.id == R.id.btn_login) {
            // The typed text is hashed with Md5Utils and compared with a fixed digest. A match
            // hides the password panel and shows the content panel; anything else only shows a
            // toast, and the input is kept.
            val psd: String = psdInput!!.text.toString()
            if ("" == Md5Utils.encode(psd)) {
                psdLayout!!.visibility = View.GONE
                contentLayout!!.visibility = View.VISIBLE
            } else {
                showToast("开发者密码错误")
            }
        }
    }

    /**
     * A stateless singleton, so every DevelopDialog shares this one listener, and each toggle
     * writes the new state straight to LoginInfoUtils.
     */
    object DeveloperSwitchListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            LoginInfoUtils.setDeveloperOpenLog(isChecked)
        }
    }
}
