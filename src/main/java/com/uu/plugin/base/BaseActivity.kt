/*
 * Sets up a plugin activity in a fixed startup order for subclasses, and cancels the HTTP
 * presenters they register when it is destroyed. onCreate sets the orientation and hides the
 * status bar. It can also extend the layout into the display cutout, and then inflates
 * getRootView. After that it calls getBundleExtras (only when the intent has extras), initView,
 * initData and bindEvenListener, in that order. Presenters passed to addRequest are kept in a list
 * created on first use, and each one gets cancel() in onDestroy.
 */
package com.uu.plugin.base

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.blankj.utilcode.util.BarUtils
import com.qihoo360.replugin.loader.a.PluginActivity
import com.uu.plugin.config.ScreenOrientation
import com.uu.plugin.manager.SdkInitializer
import com.uu.plugin.utils.DisplayHelper
import com.uu.plugin.utils.NotProguard
import com.uu.plugin.utils.ToastUtils

/**
 * ACTIVITY的基类
 */

@NotProguard
abstract class BaseActivity : PluginActivity() {

    private var mContext: Context? = null

    /**
     * 页面内的请求
     */
    private val mRequests: ArrayList<BaseHttpPresenter> by lazy { ArrayList<BaseHttpPresenter>() }

    protected abstract fun getRootView(): Int
    protected abstract fun isRoundFullScreen(): Boolean

    /**
     * collect the http_presenter
     */
    protected fun addRequest(request: BaseHttpPresenter?) {
        // Null requests are dropped. A presenter added twice stays in the list twice and is
        // cancelled twice.
        request?.let { mRequests.add(it)}
    }

    /**
     * 查找各个view
     */
    protected abstract fun initView()

    /**
     * 初始化数据
     */
    protected abstract fun initData()

    /**
     * 绑定事件
     */
    protected open fun bindEvenListener() {}

    /**
     * 获取传递的数据
     */
    protected open fun getBundleExtras(bundle: Bundle?) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The last argument is true only when DisplayHelper does not report a translucent
        // activity on Android O.
        SdkInitializer.getInstance().setOrientation(
            this, ScreenOrientation.No, !DisplayHelper.isTranslucentOnOreo(this))
        BarUtils.setStatusBarVisibility(window, false)
        // 刘海屏处理
        if (isRoundFullScreen() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.attributes = window.attributes.apply {
                layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
            window.decorView.apply {
                systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
            }
        }
        // The content view is set before initView, so subclasses can look up their views there.
        setContentView(getRootView())

        mContext = this
        val bundle = intent.extras
        if (null != intent.extras) {
            getBundleExtras(bundle)
        }
        initView()
        initData()
        bindEvenListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        /** 取消所有请求  */
        for (request in mRequests) {
            request.cancel()
        }
    }

    /**
     * show the toast for tip
     */
    protected fun showToast(msg: String?) {
        ToastUtils.showToastWithContext(msg, this@BaseActivity)
    }
}
