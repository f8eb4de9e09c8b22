/*
 * Builds a plugin dialog window in the constructor and wires up shared title, back and close views
 * in onCreate. The constructor inflates the layout from the plugin context and sizes it from
 * getDialogWidth and getDialogHeight. It also makes the dialog non-cancelable and sets a
 * background with no window animation. Because this runs during base construction, those abstract
 * getters are called before any subclass property is initialized. onCreate can apply immersive
 * window settings, replays a Bundle stored through setSavedState, and then runs initCommonViews,
 * initViews, initListeners and initData in that order.
 */
package com.uu.plugin.base

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.BarUtils
import com.qihoo360.replugin.RePlugin
import com.uu.plugin.R
import com.uu.plugin.manager.SdkInitializer
import com.uu.plugin.utils.ToastUtils

/**
 * 基类对话框
 *
 */
abstract class BaseDialog(private var hostContext:Context, themeResId: Int? = null)
    : Dialog(hostContext, themeResId ?: hostContext.resources
            .getIdentifier("PluginDialogStyle", "style", hostContext.packageName)) {

    /**
     * Bundle handed in before the dialog is created. It is passed to restoreState in onCreate only
     * when it is non-null.
     */
    private var savedState: Bundle? = null // 页面保存
    private var titleView: TextView? = null // 标题view，针对BaseDialog
    private var backButton: ImageView? = null // 返回view，针对BaseDialog
    private var closeButton: ImageView? = null // 关闭view，针对BaseDialog

    protected fun getHostContext(): Context = hostContext

    /** 获取layout的id */
    abstract fun getLayoutId(): Int

    /** 恢复保存的数据 */
    open fun restoreState(savedInstanceState: Bundle) {
        // ignore
    }

    /** 初始化各布局 */
    abstract fun initViews()

    /** 增加监听器 */
    abstract fun initListeners()

    /** 初始化数据 */
    abstract fun initData()

    /** dialog宽高 */
    abstract fun getDialogWidth(): Int

    /** dialog宽高 */
    abstract fun getDialogHeight(): Int

    /** 标题 */
    abstract fun getDialogTitle(): String

    /** 状态栏 */
    abstract fun isImmersive(): Boolean

    /** 返回按钮 */
    open fun getShowBackButton(): Boolean {
        return true
    }

    /** 获取背景颜色 */
    open fun getBackgroundResId(): Int = R.drawable.shape_dialog_bg

    init {
        // 更新一下方向
        SdkInitializer.getInstance().updateOrientation()

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Default width in pixels, taken from the plugin's qb_px_960 dimension and used when
        // getDialogWidth returns 0.
        val defaultWidth = RePlugin.getPluginContext().resources.getDimension(R.dimen.qb_px_960).toInt()
        val root = LayoutInflater.from(RePlugin.getPluginContext()).inflate(getLayoutId(), null)
        // A value of 0 means unset: height falls back to WRAP_CONTENT and width to the default
        // above. For example, getDialogWidth() = 0 and getDialogHeight() = 600 give a defaultWidth
        // by 600 layout. Subclasses can also return the MATCH_PARENT or WRAP_CONTENT constants
        // directly.
        val height = if (getDialogHeight() == 0) LinearLayout.LayoutParams.WRAP_CONTENT else getDialogHeight()
        val width = if (getDialogWidth() == 0) defaultWidth else getDialogWidth()
        setContentView(root, LinearLayout.LayoutParams(width, height))

        // Params on the content view do not change the dialog window's own size, so a MATCH_PARENT
        // side is also applied to the window.
        if (width == LinearLayout.LayoutParams.MATCH_PARENT || height == LinearLayout.LayoutParams.MATCH_PARENT) {
            window!!.setLayout(width, height)
        }
        // Starts non-cancelable by both back key and outside touch. A subclass init block runs
        // after this and can turn it back on.
        setCancelableAndOutside(false)

        // A background id of 0 gives an empty ColorDrawable instead of a resource lookup.
        window?.let { window ->
            val drawable: Drawable? = if (getBackgroundResId() == 0) ColorDrawable()
                else ContextCompat.getDrawable(RePlugin.getPluginContext(), getBackgroundResId())
            window.setBackgroundDrawable(drawable)
            /** 不使用窗口动画 */
            window.setWindowAnimations(0)
        }
    }

    /** dialog还没真正创建的时候，暂时保存该数据 */
    fun setSavedState(savedState: Bundle?) {
        this.savedState = savedState
    }

    protected fun showToast(s: String?) {
        ToastUtils.showToastWithContext(s, context)
    }

    /**
     * One flag drives both back-key cancel and outside-touch cancel.
     */
    protected fun setCancelableAndOutside(outside: Boolean) {
        setCancelable(outside)
        setCanceledOnTouchOutside(outside)
    }

    /*--------------------------- 公共处理 ---------------------------*/
    fun setCloseButtonVisible(visible: Boolean) {
        // Only has an effect after initCommonViews has found iv_close. Before onCreate, or in a
        // layout without that id, it does nothing.
        if (visible) {
            this.closeButton?.visibility = View.VISIBLE
        } else {
            this.closeButton?.visibility = View.GONE
        }
    }

    /**
     * Each common view is optional, and a missing id leaves its field null so that step is
     * skipped. Back and close both just dismiss. The title is set only when getDialogTitle() is
     * non-empty; otherwise the layout's own text stays.
     */
    private fun initCommonViews() {
        backButton = findViewById(R.id.iv_back)
        backButton?.apply {
            visibility = if (getShowBackButton()) View.VISIBLE else View.GONE
            setOnClickListener { dismiss() }
        }
        closeButton = findViewById(R.id.iv_close)
        closeButton?.setOnClickListener { dismiss() }
        titleView = findViewById(R.id.tv_title)
        if (null != this.titleView && !TextUtils.isEmpty(getDialogTitle())) {
            titleView?.text = getDialogTitle()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isImmersive()) {
            window?.let {
                // 隐藏通知栏
                BarUtils.setStatusBarVisibility(it, false)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    it.attributes = it.attributes.apply {
                        layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    }
                    it.decorView.apply {
                        systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
                    }
                }
            }
        }
        // restoreState runs before every init method, so restored values are in place when
        // initViews and initData read them.
        this.savedState?.let {
            restoreState(it)
        }
        initCommonViews()
        initViews()
        initListeners()
        initData()
        // 屏蔽搜索键
        setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_SEARCH }
    }

    override fun show() {
        if (isImmersive()) {
            window?.let {
                // While super.show() attaches the window with the fullscreen and immersive-sticky
                // flags, the window is unfocusable. Afterwards the flag is cleared so the dialog
                // can take input.
                it.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                val uiOptions: Int = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
                it.decorView.systemUiVisibility = uiOptions
                super.show()
                // 恢复Flag
                it.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            }
        } else {
            super.show()
        }
    }
}
