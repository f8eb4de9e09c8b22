/*
 * Runs an Activity-bound dialog that is placed at the top in landscape or at the left in portrait,
 * and tracks itself in a shared DialogStack. The constructor requires an Activity context, hides
 * the status bar, and sizes, positions and animates the window by orientation. onCreate records
 * the activity's requested orientation only when the stack is empty. It then pushes itself, sets
 * the orientation and runs restoreState, initViews, initListeners and initData. The private
 * dismiss listener pops the dialog and restores the orientation once the stack is empty. It also
 * hides the keyboard, cancels registered requests and calls onDismissed.
 */
package com.uu.plugin.base

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.qihoo360.replugin.RePlugin
import com.uu.plugin.config.ScreenOrientation
import com.uu.plugin.manager.SdkInitializer
import com.uu.plugin.utils.DialogStack
import com.uu.plugin.utils.ToastUtils

/**
 * 对话框基类
 */

@SuppressLint("RtlHardcoded")
abstract class BaseTopDialog(context: Context) : Dialog(
    context,
    context.resources.getIdentifier("PluginDialogStyle1", "style", context.packageName)) {

    private var mSavedState: Bundle? = null
    /**
     * Presenters registered through addRequest. Each one is cancelled in the dismiss listener.
     */
    private val mRequests: ArrayList<BaseHttpPresenter> by lazy { ArrayList<BaseHttpPresenter>() }
    /**
     * Assigned in init, where any non-Activity context throws, so it is set on every constructed
     * instance.
     */
    private lateinit var activity: Activity

    /**
     * 更新UI
     */
    abstract fun initViews()

    /**
     * 增加监听器
     */
    abstract fun initListeners()

    /**
     * 初始化数据
     */
    abstract fun initData()

    /**
     * DIALOG被销毁时调用
     */
    abstract fun onDismissed()

    /** 获取lyout的index */
    abstract fun getLayoutId(): Int
    abstract fun getDialogWidth(): Int
    abstract fun getDialogHeight(): Int

    /**
     * dialog被销毁后，做一些处理.
     */
    private val mOnDismissListener = DialogInterface.OnDismissListener {
        // Removal comes first so the count below covers only the remaining dialogs. For example,
        // with two stacked dialogs, dismissing one leaves a count of 1 and the orientation is
        // untouched.
        DialogStack.getInstance().removeDialog(this@BaseTopDialog)
        // Orientation is restored only when the last stacked dialog goes away and a value was
        // saved. The shared value is reset to NO_ORIENTATION after it is used.
        if (DialogStack.getInstance().getDialogCount() <= 0 && mSavedOrientation != NO_ORIENTATION) {
            activity.requestedOrientation = mSavedOrientation
            mSavedOrientation = NO_ORIENTATION
        }
        KeyboardUtils.hideSoftInput(getActivity())

        for (request in mRequests) {
            request.cancel()
        }
        // onDismissed runs last, after every registered request is cancelled.
        onDismissed()
    }

    init {
        if (context is Activity) {
            this.activity = context
        } else {
            throw RuntimeException("BaseTopDialog：context is not activity")
        }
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
            // Landscape gives full width with height from getDialogHeight, placed at the top.
            // Portrait gives full height with width from getDialogWidth, placed at the left. In
            // both cases 0 means WRAP_CONTENT. For example, portrait with getDialogWidth() = 400
            // gives a 400 by MATCH_PARENT window. These getters run during base construction,
            // before subclass properties exist.
            val isLandscape: Boolean = !ScreenOrientation.isPortrait()
            val width: Int = if (isLandscape) {
                WindowManager.LayoutParams.MATCH_PARENT
            } else {
                if (getDialogWidth() != 0) getDialogWidth() else WindowManager.LayoutParams.WRAP_CONTENT
            }
            val height: Int = if (isLandscape) {
                if (getDialogHeight() != 0) getDialogHeight() else WindowManager.LayoutParams.WRAP_CONTENT
            } else {
                WindowManager.LayoutParams.MATCH_PARENT
            }
            it.apply {
                this.setGravity(if (isLandscape) Gravity.TOP else Gravity.LEFT)
                // The animation styles are looked up by name in the activity's resources, and a
                // missing name yields id 0.
                this.setWindowAnimations(if (isLandscape) {
                    activity.resources.getIdentifier("PluginDialogAnimStyle1", "style", activity.packageName)
                } else {
                    activity.resources.getIdentifier("PluginDialogAnimStyle2", "style", activity.packageName)
                })
            }
            setCanceledOnTouchOutside(false)
            it.setLayout(width, height)
        }
    }

    /**
     * Only the internal listener is passed on. Any other listener, null included, is logged and
     * ignored, so subclasses react to dismissal in onDismissed.
     */
    override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        if (mOnDismissListener == listener) {
            super.setOnDismissListener(listener)
        } else {
            Log.e("UUSDK-Replugin", "继承BaseTopDialog不允许设置setOnDismissListener，请使用函数onDismiss()")
        }
    }

    protected fun getActivity(): Activity = activity

    /**
     * show the toast for tip
     */
    protected fun showToast(msg: String?) {
        ToastUtils.showToastWithContext(msg, context)
    }

    protected fun addRequest(request: BaseHttpPresenter?) {
        if (request != null) {
            mRequests.add(request)
        }
    }

    /**
     * dialog还没真正创建的时候，暂时保存该数据。
     * 在onCreate中调用
     */
    open fun restoreState(savedInstanceState: Bundle) {}

    fun setSavedState(savedState: Bundle?) {
        mSavedState = savedState
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the first dialog on an empty stack records the orientation, and the last dismissal
        // restores that value. It lives in the companion object, so every BaseTopDialog subclass
        // shares it.
        if (DialogStack.getInstance().getDialogCount() <= 0) {
            mSavedOrientation = activity.requestedOrientation
        }
        // 放入栈
        DialogStack.getInstance().pushDialog(this@BaseTopDialog)
        SdkInitializer.getInstance().setOrientation(activity, ScreenOrientation.No)
        // The layout is inflated from the plugin context, not from the activity.
        setContentView(LayoutInflater.from(RePlugin.getPluginContext())
            .inflate(getLayoutId(), null))

        // 更新ui, 监听, 数据.
        mSavedState?.let {
            restoreState(it)
        }
        initViews()
        initListeners()
        initData()

        // The listener is attached at the end of onCreate, so it runs only for dialogs that were
        // created.
        setOnDismissListener(mOnDismissListener)
    }

    /**
     * Same show sequence as the immersive case in BaseDialog, but applied to every instance. If
     * window is null, the dialog is not shown.
     */
    override fun show() {
        window?.let {
            it.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            val uiOptions: Int = ((View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY))
            it.decorView.systemUiVisibility = uiOptions
            super.show()
            // 恢复Flag
            it.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        }
    }

    companion object {

        // No saved value; 0 is fixed landscape, so it cannot mark one.
        private const val NO_ORIENTATION = Int.MIN_VALUE

        /**
         * Public and mutable. It holds the activity orientation from before the first stacked
         * dialog, or NO_ORIENTATION once that value has been restored.
         */
        var mSavedOrientation = NO_ORIENTATION
    }
}
