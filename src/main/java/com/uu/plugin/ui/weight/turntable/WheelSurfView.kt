/*
 * Builds a turntable view from two centered children: a WheelSurfPanView that fills the area and a
 * start-button ImageView placed above it. Clicks on the button go to mRotateListener.onStartClick,
 * and setting that listener also hands it to the pan view. Configuration goes from a Builder
 * through setConfig into the pan view's fields and then applyConfig, while rotateTo forwards to
 * the pan view. onMeasure forces a square whose side is the measured width. On the first measure
 * pass it also arranges for the button to be resized to 17% of that side once layout finishes.
 */
package com.uu.plugin.ui.weight.turntable

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import com.uu.plugin.R

class WheelSurfView : RelativeLayout {
    /**
     * Start-button drawable read from the goImg attribute. It stays 0 when the attribute is
     * absent, which makes init fall back to R.mipmap.node.
     */
    private var imageResId: Int = 0
    private var panView: WheelSurfPanView? = null //转盘背景视图

    private var startButton: ImageView? = null //启动按钮图片
    /**
     * True until the first onMeasure, so the button-resize layout listener is registered only once
     * per view instance.
     */
    private var firstLayout = true

    companion object {
        /**
         * 将图片旋转一定角度
         * @param bitmapList 原图
         * @return 旋转好的图
         */
        fun rotateBitmaps(bitmapList: List<Bitmap>): List<Bitmap> {
            // Angle step between neighbouring bitmaps. With 4 bitmaps it is 90, so they are turned
            // by 0, 90, 180 and 270 degrees. An empty list divides by zero as a double, but the
            // loop then never runs and an empty list is returned.
            val degree = (360 / bitmapList.size.toDouble()).toFloat()
            val newBitmapList: MutableList<Bitmap> = mutableListOf<Bitmap>()
            for ((i, bitmap) in bitmapList.withIndex()) {
                // Bitmap i is turned clockwise by i times the step, with filtering enabled.
                val newBitmap = Matrix().let { matrix ->
                    //缩放原图
                    matrix.postScale(1.0f, 1.0f)
                    //向左旋转(负数)逆时针;向右旋转正数,顺时针
                    matrix.postRotate(i * degree)
                    //创建新的图并返回
                    Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                }
                newBitmapList.add(newBitmap)

            }
            return newBitmapList
        }
    }


    /**
     * The setter forwards the listener to the pan view so rotation callbacks come from there.
     * Start-button clicks read this field directly.
     */
    var mRotateListener: RotateListener? = null
        set(value) {
            panView?.setRotateListener(value)
            field = value
        }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs)
    }

    /**
     * 初始化view
     */
    @SuppressLint("CustomViewStyleable")
    private fun init(context: Context, attrs: AttributeSet?) {

        // With no attrs (view created in code) no attribute is read, and the default button image
        // is used.
        if (attrs != null) {
            @SuppressLint("CustomViewStyleable") val typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.wheelSurfView
            )
            try {
                // 启动按钮图片
                imageResId = typedArray.getResourceId(R.styleable.wheelSurfView_goImg, 0)
            } finally {
                // recycle in finally releases the TypedArray even if the lookup throws.
                typedArray.recycle()
            }
        }

        //圆圈背景视图
        panView = WheelSurfPanView(context, attrs).apply {
            // The pan view receives the same attrs and fills the parent, centered.
            val layoutParams = RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
            ).apply { addRule(CENTER_IN_PARENT) }
            setLayoutParams(layoutParams)
        }
        // Added before the button, so the button is drawn on top of the wheel.
        addView(panView)


        startButton = ImageView(context)
        val id = if (imageResId == 0) R.mipmap.node else imageResId
        startButton!!.setImageResource(id)
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            .apply { addRule(CENTER_IN_PARENT) }
        startButton!!.setLayoutParams(layoutParams)
        addView(startButton)
        startButton!!.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                // The cast relies on the click source being the start button, the only view this
                // listener is attached to.
                mRotateListener?.onStartClick(v as ImageView)
            }
        })


    }

    /**
     * 转到指定位置
     */
    fun rotateTo(index: Int) {
        panView?.rotateTo(index)
    }


    /**
     * 重写测量方法，比例为1 1
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        // Takes the size offered by the parent specs. Only the width is used after this.
        setMeasuredDimension(
            getDefaultSize(0, widthMeasureSpec),
            getDefaultSize(0, heightMeasureSpec)
        )
        val childWidthSize = measuredWidth
        // This EXACTLY spec of the width is later passed for both dimensions, making the layout
        // square: a 600-pixel width gives 600x600.
        val childWidthSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY)
        // 首次测量时注册监听，布局完成后按宽度调整启动按钮的大小
        if (firstLayout) {
            firstLayout = false
            startButton?.viewTreeObserver?.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removing itself first keeps the resize to a single run. Otherwise the
                    // setLayoutParams below would trigger another layout and another resize.
                    startButton!!.viewTreeObserver
                        .removeOnGlobalLayoutListener(this)
                    // Width is 17% of the side captured at the first measure, and height keeps the
                    // button's measured aspect ratio. A side of 600 and a 100x120 button give
                    // 102x122.
                    val cX = (childWidthSize * 0.17).toInt()
                    val cY =
                        (childWidthSize * 0.17 * startButton!!.measuredHeight / startButton!!.measuredWidth.toDouble()).toInt()
                    val mParams = startButton!!.layoutParams
                    mParams.width = cX
                    mParams.height = cY
                    startButton!!.setLayoutParams(mParams)

                }
            })
        }
        super.onMeasure(childWidthSpec, childWidthSpec)
    }

    /**
     * 设置转盘配置
     */
    fun setConfig(builder: Builder) {
        // Only values that differ from the Builder defaults overwrite the pan view's fields. Those
        // defaults are null for arrays and lists and zero for numbers, so options left unset keep
        // their current values and 0 cannot be applied this way. applyConfig runs last, after
        // every field has been assigned.
        panView?.run {
            if (builder.getColors() != null) mColors = builder.getColors()
            if (builder.getDeses() != null) mDeses = builder.getDeses()
            if (builder.getHuanImgRes() != 0) mHuanImgRes = builder.getHuanImgRes()
            if (builder.getListBitmap() != null) mListBitmap = builder.getListBitmap()
            if (builder.getMainImgRes() != 0) mMainImgRes = builder.getMainImgRes();
            if (builder.getMinTimes() != 0) mMinTimes = builder.getMinTimes()
            if (builder.getTextColor() != 0) mTextColor = builder.getTextColor()
            if (builder.getTextSize() != 0f) mTextSize = builder.getTextSize()
            if (builder.getType() != 0) mType = builder.getType()
            if (builder.getVarTime() != 0) mVarTime = builder.getVarTime()
            if (builder.getTypeNum() != 0) mTypeNum = builder.getTypeNum()
            applyConfig()
        }


    }


    /**
     * Mutable option holder. Setters return the same instance for chaining, and build returns it
     * unchanged, with no copying or validation.
     */
    class Builder {

        private var type = 0
        fun getType(): Int {
            return type
        }

        fun setType(type: Int): Builder {
            this.type = type
            return this
        }

        fun getMinTimes(): Int {
            return minTimes
        }

        /**
         * 旋转圈数
         */
        private var minTimes = 0


        /**
         * 获取转盘类别数量
         */
        fun getTypeNum(): Int {
            return typeNum
        }

        /**
         * 设置转盘类别数量
         */
        fun setTypeNum(typeNum: Int): Builder {
            this.typeNum = typeNum
            return this
        }

        /**
         * 类别数量
         */
        private var typeNum = 0

        /**
         * 获取每次滑动事件的时间
         */
        fun getVarTime(): Int {
            return varTime
        }

        /**
         * 每次滑动事件的时间
         */
        private var varTime = 0
        fun getDeses(): Array<String>? {
            return deses
        }

        fun setDeses(deses: Array<String>?): Builder {
            this.deses = deses
            return this
        }

        fun getListBitmap(): List<Bitmap>? {
            return listBitmap
        }

        fun setListBitmap(listBitmap: List<Bitmap>?): Builder {
            this.listBitmap = listBitmap
            return this
        }

        fun getColors(): Array<Int>? {
            return colors
        }

        fun setColors(colors: Array<Int>?): Builder {
            this.colors = colors
            return this
        }

        fun getMainImgRes(): Int {
            return mainImgRes
        }

        fun getHuanImgRes(): Int {
            return huanImgRes
        }

        fun getTextSize(): Float {
            return textSize
        }

        fun getTextColor(): Int {
            return textColor
        }

        private var deses: Array<String>? = null
        private var listBitmap: List<Bitmap>? = null
        private var colors: Array<Int>? = null
        private var mainImgRes = 0
        private var huanImgRes = 0
        private var textSize = 0f
        private var textColor = 0
        fun build(): Builder {
            return this
        }
    }
}
