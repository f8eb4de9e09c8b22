/*
 * All views are built in init: a horizontal row with the logo first and one TextView per item
 * after it. The row is added to the activity's decor view at the top left. The window's position
 * lives only in the row's leftMargin and topMargin, and both place and DragListener change those
 * values. The builder is kept, not copied, so a mode set later by place is what the next drag
 * release reads. expanded decides whether the item views are shown.
 */
package com.uu.plugin.ui.weight.floating

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.uu.plugin.R

/**
 * 悬浮窗：加在 Activity 窗口最上层的一个小图标，可拖动，点击回调 [FloatCallback]；
 * 有菜单项时点击图标展开或收起菜单项。build() 即创建并显示。
 */
class FloatWindow private constructor(private val builder: Builder) {

    /**
     * The !! throws if build() runs without an activity.
     */
    private val activity: Activity = builder.activity!!
    private val root = LinearLayout(activity)
    private val itemViews = ArrayList<View>()
    /**
     * Starts from the builder, then flips on logo clicks and on item clicks when autoClose is set.
     */
    private var expanded = builder.expanded

    init {
        val density = activity.resources.displayMetrics.density
        // 48 dp in pixels; for example, density 3 gives a 144 px square logo.
        val size = (48 * density).toInt()
        val logo = ImageView(activity)
        logo.id = R.id.iv_float_logo
        logo.setImageBitmap(builder.icon)
        logo.scaleType = ImageView.ScaleType.FIT_CENTER
        root.orientation = LinearLayout.HORIZONTAL
        root.gravity = Gravity.CENTER_VERTICAL
        root.addView(logo, LinearLayout.LayoutParams(size, size))
        for (item in builder.items) {
            val itemView = TextView(activity)
            // The title appears alone when the description is empty; otherwise the title and
            // description go on two lines.
            itemView.text = if (item.description.isEmpty()) item.title else item.title + "\n" + item.description
            itemView.setTextColor(item.textColor)
            itemView.setBackgroundColor(item.bgColor)
            // The item's icon is drawn to the left of its text.
            itemView.setCompoundDrawablesWithIntrinsicBounds(
                android.graphics.drawable.BitmapDrawable(activity.resources, item.icon), null, null, null
            )
            // An item click only collapses the menu when autoClose is set; it never reaches the
            // callback.
            itemView.setOnClickListener { if (builder.autoClose) setExpanded(false) }
            itemViews.add(itemView)
            root.addView(itemView)
        }
        // Item visibility is set before the row is attached, so the first frame already matches
        // expanded.
        setExpanded(expanded)

        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.gravity = Gravity.TOP or Gravity.START
        // Starts a third of the way down the screen; for example, 1920 px height gives a 640 px
        // top margin.
        params.topMargin = activity.resources.displayMetrics.heightPixels / 3
        (activity.window.decorView as ViewGroup).addView(root, params)
        // Must come after addView, because place casts root.layoutParams, which are only set once
        // the row is attached.
        place(builder.mode, builder.xPosition)

        logo.setOnClickListener {
            // With no items, the click only reaches the callback.
            if (itemViews.isNotEmpty()) setExpanded(!expanded)
            builder.callback?.onFloatClick()
        }
        // Without dragging, the logo takes plain clicks only.
        if (builder.draggable) logo.setOnTouchListener(DragListener())
        if (builder.enabled) show() else hide()
    }

    /** 设置模式与横向位置（-1 按 gravity 靠边） */
    fun place(mode: Int, xPosition: Int) {
        builder.mode = mode
        val params = root.layoutParams as FrameLayout.LayoutParams
        // If xPosition is -1 and gravity is not 0, the value is the screen width minus 48 dp; for
        // example, 1080 − 144 = 936 at density 3.
        params.leftMargin = when {
            xPosition >= 0 -> xPosition
            builder.gravity == 0 -> 0
            else -> activity.resources.displayMetrics.widthPixels - (48 * activity.resources.displayMetrics.density).toInt()
        }
        root.layoutParams = params
    }

    /**
     * The only place that changes expanded, so the flag and the items' visibility stay in step.
     */
    private fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
        for (view in itemViews) view.visibility = if (expanded) View.VISIBLE else View.GONE
    }

    fun show() {
        root.visibility = View.VISIBLE
    }

    fun hide() {
        root.visibility = View.GONE
    }

    /**
     * 拖动图标移动悬浮窗；模式 1 松手后贴到较近的左右边缘。未移动时按点击处理。
     */
    private inner class DragListener : View.OnTouchListener {
        /**
         * Movement within this distance still counts as a tap.
         */
        private val touchSlop = ViewConfiguration.get(activity).scaledTouchSlop
        private var downX = 0f
        private var downY = 0f
        private var startLeft = 0
        private var startTop = 0
        private var moved = false

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            val params = root.layoutParams as FrameLayout.LayoutParams
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX
                    downY = event.rawY
                    // The starting margins are saved so each move is measured from the press
                    // point, not added up event by event.
                    startLeft = params.leftMargin
                    startTop = params.topMargin
                    moved = false
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = event.rawX - downX
                    val dy = event.rawY - downY
                    // Once the slop is crossed, moved stays true until the next press, so small
                    // later moves still follow the finger.
                    if (moved || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                        moved = true
                        // Clamped at 0, so the window stops at the left and top edges.
                        params.leftMargin = maxOf(0, startLeft + dx.toInt())
                        params.topMargin = maxOf(0, startTop + dy.toInt())
                        root.layoutParams = params
                    }
                }
                MotionEvent.ACTION_UP -> {
                    if (!moved) {
                        // This runs the logo's click listener, so a short press still toggles and
                        // reports.
                        v.performClick()
                    } else if (builder.mode == 1) {
                        val parentWidth = (root.parent as View).width
                        // Snaps by the row's centre; for example, parent 1080, row 144, margin 300
                        // gives centre 372 < 540, so it goes to 0; margin 600 gives centre 672, so
                        // it goes to 936.
                        params.leftMargin =
                            if (params.leftMargin + root.width / 2 < parentWidth / 2) 0 else parentWidth - root.width
                        root.layoutParams = params
                    }
                }
            }
            // Every event is consumed, so clicks reach the logo only through performClick above.
            return true
        }
    }

    /**
     * Defaults: draggable, left side, collapsed, no items, free mode, shown. build() reads these
     * values when the window is created.
     */
    class Builder {
        internal var activity: Activity? = null
        internal var icon: Bitmap? = null
        internal var draggable = true
        internal var gravity = 0
        internal var expanded = false
        internal var items: List<FloatItem> = ArrayList()
        internal var mode = 0
        internal var xPosition = -1
        internal var enabled = true
        internal var autoClose = false
        internal var callback: FloatCallback? = null

        fun activity(activity: Activity?) = apply { this.activity = activity }

        fun icon(icon: Bitmap?) = apply { this.icon = icon }

        fun draggable(draggable: Boolean) = apply { this.draggable = draggable }

        /** 0 靠左，其余靠右 */
        fun gravity(gravity: Int) = apply { this.gravity = gravity }

        fun expanded(expanded: Boolean) = apply { this.expanded = expanded }

        /** 菜单项 */
        fun items(items: List<FloatItem>) = apply { this.items = items }

        /** 0 拖到哪停在哪，1 松手贴边 */
        fun mode(mode: Int) = apply { this.mode = mode }

        /** 初始横向位置，-1 按 gravity 靠边 */
        fun xPosition(xPosition: Int) = apply { this.xPosition = xPosition }

        /** false 时创建后先不显示 */
        fun enabled(enabled: Boolean) = apply { this.enabled = enabled }

        /** 点击菜单项后收起 */
        fun autoClose(autoClose: Boolean) = apply { this.autoClose = autoClose }

        fun callback(callback: FloatCallback?) = apply { this.callback = callback }

        /** 创建并显示，需先设置 activity */
        fun build(): FloatWindow = FloatWindow(this)
    }
}
