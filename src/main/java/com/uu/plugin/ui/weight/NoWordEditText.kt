/*
 * An EditText that rejects any inserted chunk containing a space or a character from the blocks
 * that isChineseChar checks, unless the matching attribute allows it, and can cap the length. It
 * also turns off long-click and the selection action menu. When hasPsdToggle is set, it can show a
 * right-hand icon that switches between masked and plain text. Both constructors run
 * initAttributes, which reads the styled attributes, installs the filters and builds the two
 * icons. A tap released over the icon flips passwordVisible and calls setPsdIcon(true), which
 * swaps both the icon and the transformation method.
 */
package com.uu.plugin.ui.weight

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.InputFilter
import android.text.Spanned
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.widget.EditText
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.SizeUtils
import com.uu.plugin.R

/**
 * 禁用长按和剪切板菜单
 */
@SuppressLint("AppCompatCustomView")
class NoWordEditText : EditText {
    /**
     * There is no one-argument constructor, so this view can only be created with an AttributeSet,
     * as it is when inflated from a layout.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initAttributes(attrs)
    }

    /**
     * The filter objects read these fields each time they run, not when they are created, so a
     * later change to a flag takes effect on the next input.
     */
    private var allowSpace: Boolean = false
    private var allowChinese :Boolean = false
    /**
     * A value of 0 or less means no length cap is installed.
     */
    private var maxLength: Int = 0

    private var hasPsdToggle = false
    private var passwordVisible = false
    private var psdShowIcon: Drawable? = null
    private var psdHideIcon: Drawable? = null
    /**
     * Used both as the pixel edge of the scaled icons and as the width of the touch zone in
     * onTouchEvent.
     */
    private val iconSize = SizeUtils.dp2px(20f)


    @SuppressLint("Recycle")
    private fun initAttributes(attrs: AttributeSet) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.NoWordEditText)
        allowSpace = array.getBoolean(R.styleable.NoWordEditText_allowSpace, false)
        allowChinese = array.getBoolean(R.styleable.NoWordEditText_allowChinese, false)
        maxLength = array.getInt(R.styleable.NoWordEditText_maxLength, 0)

        hasPsdToggle = array.getBoolean(
            R.styleable.NoWordEditText_hasPsdToggle,
            false
        )
        passwordVisible = array.getBoolean(
            R.styleable.NoWordEditText_passwordVisible,
            false
        )

        // Assigning filters replaces every filter set before, including one created from
        // android:maxLength in the layout.
        filters = if (maxLength > 0) {
            // Filters run in order, and LengthFilter's output becomes the next filter's source.
            // For example, with a cap of 8 and 6 characters present, typing "a b" is first cut to
            // "a " and then dropped because of the space.
            arrayOf(
                InputFilter.LengthFilter(maxLength),
                object : InputFilter {
                    override fun filter(
                        source: CharSequence,
                        start: Int,
                        end: Int,
                        dest: Spanned?,
                        dstart: Int,
                        dend: Int
                    ): CharSequence? {
                        // Returning "" drops the whole inserted chunk, and null keeps it
                        // unchanged. One space or Chinese character in a pasted chunk therefore
                        // rejects all of it.
                        if ((!allowSpace && source.contains(" ")) || !allowChinese && source.containsChinese()) return ""
                        return null
                    }
                }
            )
        } else {
            arrayOf(
                object : InputFilter {
                    override fun filter(
                        source: CharSequence,
                        start: Int,
                        end: Int,
                        dest: Spanned?,
                        dstart: Int,
                        dend: Int
                    ): CharSequence? {
                        // The same check without a length cap.
                        if ((!allowSpace && source.contains(" ")) || !allowChinese && source.containsChinese()) return ""
                        return null
                    }
                }
            )
        }

        if (hasPsdToggle) {
            // Each drawable is decoded from the mipmap and scaled with filtering to an iconSize
            // square.
            psdShowIcon = BitmapDrawable(
                resources,
                Bitmap.createScaledBitmap(
                    ImageUtils.getBitmap(R.mipmap.icon_psd_show),
                    iconSize,
                    iconSize,
                    true
                )
            )

            psdHideIcon = BitmapDrawable(
                resources,
                Bitmap.createScaledBitmap(
                    ImageUtils.getBitmap(R.mipmap.icon_psd_hide),
                    iconSize,
                    iconSize,
                    true
                )
            )

            if (psdHideIcon == null || psdShowIcon == null) hasPsdToggle = false
            // Passing false only picks the icon that matches passwordVisible. Masking stays as the
            // layout's input type set it until the first tap.
            setPsdIcon(false)
            // Only the right padding is overridden, so the hit zone in onTouchEvent is
            // paddingRight plus iconSize wide.
            setPadding(paddingLeft, paddingTop, SizeUtils.dp2px(5f), paddingBottom)
        }
        // Because onCreateActionMode returns false, the cut, copy and paste action mode never
        // opens.
        customSelectionActionModeCallback = SelectionCallback()
        isLongClickable = false
    }

    private fun CharSequence.containsChinese() = this.toString().containsChinese()


    /**
     * Besides CJK ideographs, this also matches general punctuation, CJK symbols and
     * halfwidth/fullwidth forms, so an em dash or a full-width Latin letter counts as Chinese too.
     */
    private fun isChineseChar(ch: Char): Boolean {
        val ub = Character.UnicodeBlock.of(ch)
        return ub === Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || ub === Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS || ub === Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A || ub === Character.UnicodeBlock.GENERAL_PUNCTUATION || ub === Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION || ub === Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
    }

    /**
     * Checks one UTF-16 unit at a time. Characters outside the Basic Multilingual Plane fall in
     * surrogate blocks and never match.
     */
    private fun String.containsChinese(): Boolean {
        val cs = this.toCharArray()
        for (i in cs.indices) {
            if (isChineseChar(cs[i])) {
                return true
            }
        }
        return false
    }

    private class SelectionCallback : ActionMode.Callback {
        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean = false
        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean = false
        override fun onDestroyActionMode(mode: ActionMode?) {
        }

        override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean = false
    }

    /**
     * With isClick false, only the end icon changes. With true, it also applies or removes masking
     * and puts the caret at the end of the text.
     */
    private fun setPsdIcon(isClick: Boolean) {
        if (passwordVisible) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, psdShowIcon, null)
            if (isClick) {
                transformationMethod = HideReturnsTransformationMethod.getInstance()
                setSelection(text.length)
                isFocusable = true
            }
        } else {
            setCompoundDrawablesWithIntrinsicBounds(null, null, psdHideIcon, null)
            if (isClick) {
                transformationMethod = PasswordTransformationMethod.getInstance()
                setSelection(text.length)
                isFocusable = true
            }
        }
    }

    protected fun finalize() {
        psdHideIcon = null
        psdShowIcon = null
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {

        if (hasPsdToggle && event.action == MotionEvent.ACTION_UP) {
            // The zone runs from the right edge inward by paddingRight plus iconSize. For example,
            // with width 600, paddingRight 15 and iconSize 60, x must lie in 525 to 600.
            if (event.x <= width && event.x >= width - paddingRight - iconSize) { //点击区域
                passwordVisible = !passwordVisible
                setPsdIcon(true)
                // Returning true keeps super from handling this release as an ordinary tap.
                return true
            }
        }

        return super.onTouchEvent(event)
    }
}
