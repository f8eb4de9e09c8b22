/*
 * Shows a titled page that loads a URL taken from the launching intent into a WebView and, unless
 * the wheel view is hidden, sets up a ten-slot prize wheel. initView forces portrait, sets the
 * title and fetches both views; initData then loads the stored URL and builds the wheel, so it
 * needs initView to have run first. Back presses and the back icon both go through exitPage, which
 * reapplies the configured orientation, opens the gift center dialog and finishes. onDestroy tears
 * the WebView down and clears its field.
 */
package com.uu.plugin.ui.activity

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import com.uu.plugin.R
import com.uu.plugin.base.BaseActivity
import com.uu.plugin.config.ScreenOrientation
import com.uu.plugin.manager.DialogManager
import com.uu.plugin.manager.SdkInitializer
import com.uu.plugin.ui.weight.turntable.RotateListener
import com.uu.plugin.ui.weight.turntable.WheelSurfView

import kotlin.random.Random

/**
 * 外域UrlActivity
 */
class TimeLimitActionActivity : BaseActivity() {

    // WebView
    private var webView: WebView?= null

    // 转盘组件
    var wheelSurfView: WheelSurfView? = null

    // 上个界面传过来的数据(Url)
    private var url:String = ""

    // 设置转盘的颜色、描述和图片
    private fun setupWheel() {
        // A wheel that is GONE is left unconfigured and gets no rotate listener, so its callbacks
        // below never run.
        if (wheelSurfView!!.visibility == View.GONE) {
            return
        }
        // colors has ten entries, and its size drives the slot count, the bitmap loop and the
        // random range below; deses also has ten entries, one label per slot.
        val colors =
            arrayOf(Color.parseColor("#fef9f7"), Color.parseColor("#fbc6a9"), Color.parseColor("#ffdecc"), Color.parseColor("#fbc6a9"), Color.parseColor("#ffdecc"), Color.parseColor("#fbc6a9"), Color.parseColor("#ffdecc"), Color.parseColor("#fbc6a9"), Color.parseColor("#ffdecc"), Color.parseColor("#fbc6a9"))
        val deses =
            arrayOf("谢谢参与1", "王者皮肤", "180积分", "谢 谢 参 与2", "L O L 皮 肤", "2 8 积 分","谢 谢 参 与3", "微 信 红 包", "5 Q 币", "谢 谢 参 与4")
        val bitmaps: MutableList<Bitmap> = ArrayList()
        // 循环设置组件的中间头像
        for (i in colors.indices) {
            // Every slot decodes the same mipmap, so the list ends up holding ten separate bitmaps
            // of one image.
            @SuppressLint("ResourceType") var bitmap: Bitmap =
                BitmapFactory.decodeResource(resources,R.mipmap.icon_bind_phone)
            bitmaps.add(bitmap)
        }
        val listBitmaps = WheelSurfView.rotateBitmaps(bitmaps)
        wheelSurfView!!.setConfig(
            WheelSurfView.Builder()
                .setColors(colors)
                .setDeses(deses)
                .setListBitmap(listBitmaps)
                .setType(1)
                .setTypeNum(colors.size)
                .build()
        )

        // 设置监听
        wheelSurfView!!.mRotateListener =
            object : RotateListener {
                // 转盘结束(index:位置)
                override fun onRotateEnd(index: Int, des: String) {
                    // Echoes the landing index and its label as a toast.
                    showToast("结束位置：$index--->描述：$des")
                }

                // 转盘滚动
                override fun onRotateUpdate(valueAnimator: ValueAnimator) {
                }

                // 转盘开始
                override fun onStartClick(goImg: ImageView) {
                    // Random.nextInt(10) yields 0..9, so index runs 1..10; for example, a draw of
                    // 0 rotates to 1 and a draw of 9 rotates to 10.
                    val index = Random.nextInt(colors.size) + 1
                    wheelSurfView!!.rotateTo(index)
                }
            }
    }

    // 关闭
    private fun exitPage() {
        // The saved orientation is reapplied here because initView switched this page to portrait.
        if (ScreenOrientation.getOrientation() != ScreenOrientation.Portrait || ScreenOrientation.getOrientation() != ScreenOrientation.SensorPortrait) {
            // 切换回当前的屏幕方向
            SdkInitializer.getInstance().setOrientation(this, ScreenOrientation.getOrientation())
        }

        // 显示成功弹窗
        DialogManager.instance.showGiftCenterDialog()

        // 关闭页面
        finish()
    }

    // 设置监听
    override fun bindEvenListener() {
        // 返回
        findViewById<View>(R.id.iv_back)!!.setOnClickListener { exitPage() }
    }

    // 获取意图中的数据（url）
    override fun getBundleExtras(extras: Bundle?) {
        super.getBundleExtras(extras)
        extras?.let {
            // If extras is null or the key is absent, url keeps its empty default, and initData
            // passes that value to loadUrl.
            url = it.getString("EncryptStrKey","")
        }
    }

    // 获取布局文件
    override fun getRootView(): Int = R.layout.activity_time_limit_action

    // 处理数据
    override fun initData() {
        // 打开指定链接
        webView!!.loadUrl(url)

        // 设置转盘
        setupWheel()
    }

    // 获取控件、数据源
    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        // 直接设置竖屏模式
        SdkInitializer.getInstance().setOrientation(this,ScreenOrientation.Portrait)

        // 标题
        findViewById<TextView>(R.id.tv_title)!!.text = "限时活动"

        // 转盘
        wheelSurfView = findViewById(R.id.wheelSurfView)

        // 获取WebView
        webView = findViewById<WebView>(R.id.webView)!!.apply {
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
            // JavaScript is enabled and may open windows without a user gesture.
            settings.javaScriptEnabled = true
            settings.javaScriptCanOpenWindowsAutomatically = true
            settings.setSupportZoom(true) // 支持缩放
            settings.setNeedInitialFocus(false) // 不需要获取焦点
            settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS // 适应内容大小
            // Used together with useWideViewPort, this lets pages honour their viewport tag and
            // first show zoomed out to the screen width.
            settings.loadWithOverviewMode = true // 缩放至屏幕大小
            settings.useWideViewPort = true // 支持viewport属性
            settings.savePassword = false // 不保存密码数据
            settings.saveFormData = false // 不保存表格数据
            // A value of 100 keeps page text at its unscaled size.
            settings.textZoom = 100 // 字体的缩放百分比
        }
    }

    // 是否绘制整体圆角
    override fun isRoundFullScreen(): Boolean = true

    // 返回
    override fun onBackPressed() {
        // Back runs the same exit path as the back icon, so it also opens the gift center dialog
        // before closing.
        exitPage()
    }

    override fun onDestroy() {
        super.onDestroy()
        webView?.let {
            // A blank page is loaded and the history cleared; the view is then detached from its
            // parent before destroy is called, and the cast expects that parent to still be a
            // ViewGroup.
            it.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            it.clearHistory()
            (it.parent as ViewGroup).removeView(it)
            it.destroy()
        }
        // With the field cleared, a repeat call finds null and the ?.let block above does nothing.
        webView = null
    }
}
