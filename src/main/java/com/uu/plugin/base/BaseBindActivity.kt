/*
 * Base plugin activity that runs a fixed setup sequence in onCreate and copies its own lifecycle
 * callbacks into a LifecycleRegistry, so it can serve as a LifecycleOwner. The binding is built
 * lazily and set as the content view before subclasses receive initViews, initListeners and
 * initData, in that order. HTTP presenters from createRequest or addRequest collect in mRequests,
 * and every one is cancelled in onDestroy.
 */
package com.uu.plugin.base

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.blankj.utilcode.util.BarUtils
import com.qihoo360.replugin.loader.a.PluginActivity
import binding.BindingView
import com.uu.plugin.config.ScreenOrientation
import com.uu.plugin.manager.SdkInitializer
import com.uu.plugin.utils.DisplayHelper

abstract class BaseBindActivity : PluginActivity() , LifecycleOwner {

    val viewCache: MutableMap<Int, View> = mutableMapOf()
    lateinit var context: Context
    private val lifecycleRegistry = LifecycleRegistry(this)
    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    val mRequests: MutableList<BaseHttpPresenter> by lazy {
        mutableListOf<BaseHttpPresenter>()
    }
    abstract fun initViews(view:BindingView)
    abstract fun initListeners(view:BindingView)
    abstract fun isRoundFullScreen(): Boolean

    /**
     * NONE skips locking; createBinding runs on the first getBinding call, which onCreate makes
     * before any subclass hook.
     */
    private val bindingLazy: Lazy<BindingView> = lazy (LazyThreadSafetyMode.NONE){ createBinding() }
    fun getBinding(): BindingView = bindingLazy.value

    abstract fun createBinding(): BindingView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
        // The last argument is false when DisplayHelper reports a translucent window on Oreo.
        SdkInitializer.getInstance().setOrientation(this, ScreenOrientation.No, !DisplayHelper.isTranslucentOnOreo(this))
        BarUtils.setStatusBarVisibility(window, false)
        // Cutout mode needs API 28 (P); below that, or when isRoundFullScreen is false, only the
        // status bar is hidden.
        if (isRoundFullScreen() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                     or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                     or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    )
        }
        // The binding must be attached here, before initViews and initListeners use its views.
        setContentView(getBinding().root)
        context = this
        val request = createRequest()
        if (request != null) {
            addRequest(request)
        }
        val bundle: Bundle? = intent.extras
        // getBundleExtras is only called when extras exist, so overrides get a non-null bundle
        // despite the nullable type.
        if (intent.extras != null){
            getBundleExtras(bundle)
        }
        initViews(getBinding())
        initListeners(getBinding())
        initData()
    }

    open fun getBundleExtras(bundle: Bundle?) {

    }

    override fun onDestroy() {
        super.onDestroy()
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
        // Cancels each presenter added through createRequest or addRequest; the list is never
        // cleared.
        mRequests.forEach{
            it.cancel()
        }
    }
    abstract fun initData()

    override fun onResume() {
        super.onResume()
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
    }

    override fun onPause() {
        super.onPause()
        // Pausing steps the state from RESUMED back down to STARTED, matching the order AndroidX
        // lifecycle states follow.
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
    }


    override fun onStart() {
        super.onStart()
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
    }

    override fun onStop() {
        super.onStop()
        // Stopping drops the state to CREATED; DESTROYED is set only in onDestroy.
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
    }

    abstract fun createRequest(): BaseHttpPresenter?

    fun addRequest(request: BaseHttpPresenter?) {
        // Null is ignored, so createRequest may return null to register nothing.
        if (request != null) {
            mRequests.add(request)
        }
    }
}
