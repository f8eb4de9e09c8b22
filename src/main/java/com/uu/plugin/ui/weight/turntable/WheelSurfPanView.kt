/*
 * Settings come from XML attributes in init or from the public vars, and applyConfig then decodes
 * the pictures, sets up the text paint and redraws. After changing the vars in code, call
 * applyConfig. rotateTo animates the View's own rotation property, so the whole view turns, ring
 * included. onDraw always paints the wheel unrotated. currAngle holds the total rotation, so each
 * spin continues from the last target. The listener gets every animation frame and one end call.
 */
package com.uu.plugin.ui.weight.turntable

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.uu.plugin.R

/**
 * The turntable's wheel: mTypeNum sectors drawn clockwise from the top, each with its colour, its
 * description along the arc and its icon (type 1), or the mMainImgRes picture (type 2), inside the
 * mHuanImgRes ring. rotateTo turns the wheel so that the given sector (1..mTypeNum) ends at the top.
 */
class WheelSurfPanView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /** 1: sectors drawn from mColors / mDeses / mListBitmap; 2: the mMainImgRes picture. */
    var mType = 1
    /**
     * Every angle is 360 / mTypeNum, so this must be above zero.
     */
    var mTypeNum = 6
    /**
     * Colour of sector i; missing entries alternate between white and light grey.
     */
    var mColors: Array<Int>? = null
    var mDeses: Array<String>? = null
    var mListBitmap: List<Bitmap>? = null
    /**
     * 0 means no picture; the same holds for mHuanImgRes.
     */
    var mMainImgRes = 0
    var mHuanImgRes = 0
    /** Full turns made before stopping. */
    var mMinTimes = 3
    /** Milliseconds per sector passed. */
    var mVarTime = 75
    var mTextColor = Color.BLACK
    /**
     * 14 sp converted to pixels.
     */
    var mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, resources.displayMetrics)

    private var rotateListener: RotateListener? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var mainBitmap: Bitmap? = null
    private var huanBitmap: Bitmap? = null
    /**
     * Total degrees turned, never reduced modulo 360.
     */
    private var currAngle = 0f

    init {
        if (attrs != null) {
            // Attributes exist only when the view is inflated from XML; a view built in code keeps
            // the defaults above.
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.wheelSurfView)
            try {
                mType = typedArray.getInt(R.styleable.wheelSurfView_type, mType)
                mTypeNum = typedArray.getInt(R.styleable.wheelSurfView_typenum, mTypeNum)
                mMinTimes = typedArray.getInt(R.styleable.wheelSurfView_minTimes, mMinTimes)
                mVarTime = typedArray.getInt(R.styleable.wheelSurfView_vartime, mVarTime)
                mTextColor = typedArray.getColor(R.styleable.wheelSurfView_textColor, mTextColor)
                mTextSize = typedArray.getDimension(R.styleable.wheelSurfView_textSize, mTextSize)
                mMainImgRes = typedArray.getResourceId(R.styleable.wheelSurfView_mainImg, 0)
                mHuanImgRes = typedArray.getResourceId(R.styleable.wheelSurfView_huanImg, 0)
                val colorsId = typedArray.getResourceId(R.styleable.wheelSurfView_colors, 0)
                // getIntArray gives an IntArray, which is boxed to fit Array<Int>.
                if (colorsId != 0) mColors = resources.getIntArray(colorsId).toTypedArray()
                val desesId = typedArray.getResourceId(R.styleable.wheelSurfView_deses, 0)
                if (desesId != 0) mDeses = resources.getStringArray(desesId)
                val iconsId = typedArray.getResourceId(R.styleable.wheelSurfView_icons, 0)
                if (iconsId != 0) {
                    val icons = resources.obtainTypedArray(iconsId)
                    mListBitmap = WheelSurfView.rotateBitmaps((0 until icons.length()).map {
                        BitmapFactory.decodeResource(resources, icons.getResourceId(it, 0))
                    })
                    icons.recycle()
                }
            } finally {
                // The typed array is recycled in finally, so it is released even if a read throws.
                typedArray.recycle()
            }
        }
        // Runs for both XML and code construction, so the text paint is always set up.
        applyConfig()
    }

    fun setRotateListener(listener: RotateListener?) {
        rotateListener = listener
    }

    /**
     * Takes the current settings: loads the pictures and redraws.
     */
    fun applyConfig() {
        // The bitmaps are decoded again on every call; a resource of 0 clears them.
        mainBitmap = if (mMainImgRes != 0) BitmapFactory.decodeResource(resources, mMainImgRes) else null
        huanBitmap = if (mHuanImgRes != 0) BitmapFactory.decodeResource(resources, mHuanImgRes) else null
        textPaint.color = mTextColor
        textPaint.textSize = mTextSize
        textPaint.textAlign = Paint.Align.CENTER
        invalidate()
    }

    /**
     * Turns clockwise, mMinTimes full turns and on, until sector [index] (1..mTypeNum) is at the top;
     * then onRotateEnd(index, its description).
     */
    fun rotateTo(index: Int) {
        val angle = 360f / mTypeNum
        // Sector index-1 is at the top when the wheel stands at -(index - 1) * angle.
        val target = ((360f - (index - 1) * angle) % 360f + 360f) % 360f
        // Drops the partial turn from the current angle and adds the minimum turns; for example,
        // currAngle 0, mMinTimes 3 and target 240 give 1320.
        var newAngle = currAngle - currAngle % 360f + 360f * mMinTimes + target
        // Keeps at least mMinTimes full turns; for example, currAngle 1320 and target 0 give 1080
        // + 1080 = 2160, only 840 more, so it becomes 2520.
        if (newAngle - currAngle < 360f * mMinTimes) newAngle += 360f
        val sectors = ((newAngle - currAngle) / angle).toInt()
        val anim = ObjectAnimator.ofFloat(this, "rotation", currAngle, newAngle)
        // Set at the start, so a second call during a spin starts from this target, not from the
        // angle currently shown.
        currAngle = newAngle
        // One step per sector passed; for example, 1320 / 60 = 22 sectors × 75 ms = 1650 ms.
        anim.duration = sectors.toLong() * mVarTime
        anim.interpolator = AccelerateDecelerateInterpolator()
        anim.addUpdateListener { animation: ValueAnimator -> rotateListener?.onRotateUpdate(animation) }
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // An index with no description reports an empty string.
                rotateListener?.onRotateEnd(index, mDeses?.getOrNull(index - 1) ?: "")
            }
        })
        anim.start()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val size = minOf(width, height)
        // Before layout the size is 0 and nothing is drawn.
        if (size == 0) return
        val cx = width / 2f
        val cy = height / 2f
        var radius = size / 2f
        huanBitmap?.let {
            canvas.drawBitmap(it, null, RectF(cx - radius, cy - radius, cx + radius, cy + radius), null)
            // The sectors sit inside the ring.
            radius *= 0.85f
        }
        val oval = RectF(cx - radius, cy - radius, cx + radius, cy + radius)
        // Type 2 draws only the picture inside the ring and skips the sectors.
        if (mType == 2) {
            mainBitmap?.let { canvas.drawBitmap(it, null, oval, null) }
            return
        }
        val angle = 360f / mTypeNum
        for (i in 0 until mTypeNum) {
            // Sector i is centred at i * angle clockwise from the top.
            val start = -90f - angle / 2 + i * angle
            // With 6 sectors, sector 0 spans canvas angles −120 to −60, centred at −90, which is
            // the top.
            paint.color = mColors?.getOrNull(i) ?: if (i % 2 == 0) Color.WHITE else Color.LTGRAY
            canvas.drawArc(oval, start, angle, true, paint)

            mDeses?.getOrNull(i)?.let { des ->
                val path = Path().apply { addArc(oval, start, angle) }
                // A positive vOffset sets the text below the arc path, toward the centre. The
                // CENTER alignment set in applyConfig centres it along the arc.
                canvas.drawTextOnPath(des, path, 0f, mTextSize * 1.5f, textPaint)
            }

            mListBitmap?.getOrNull(i)?.let { bitmap ->
                // The icons come turned by i * angle (WheelSurfView.rotateBitmaps), so they stand radially.
                val rad = Math.toRadians((i * angle - 90f).toDouble())
                val iconCx = cx + (radius * 0.55f * Math.cos(rad)).toFloat()
                val iconCy = cy + (radius * 0.55f * Math.sin(rad)).toFloat()
                // The icon's side is a quarter of the radius.
                val half = radius / 8f
                canvas.drawBitmap(
                    bitmap, null as Rect?,
                    RectF(iconCx - half, iconCy - half, iconCx + half, iconCy + half), null
                )
            }
        }
    }
}
