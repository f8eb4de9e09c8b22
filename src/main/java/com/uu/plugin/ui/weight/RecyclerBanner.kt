/*
 * An auto-advancing image carousel: a horizontal RecyclerView snapped one page at a time, with a
 * row of dot indicators overlaid at the bottom. setData loads the entries, rebuilds the dots and
 * starts playback. With two or more entries, the adapter reports Int.MAX_VALUE positions and maps
 * each one to an entry by modulo, so forward scrolling has no end. currentPosition is shared
 * state: the autoplay runnable advances it, the scroll listener resets it, and the click handler
 * and the dots read it modulo the entry count. setPlaying controls the single runnable posted to
 * the Handler, and the touch, attach, detach and window-visibility callbacks call it to pause and
 * restart.
 */
package com.uu.plugin.ui.weight

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import com.blankj.utilcode.util.ClickUtils
import com.bumptech.glide.Glide
import com.uu.plugin.R
import com.uu.plugin.config.AppConfig
import com.uu.plugin.entity.ActiveEntity

class RecyclerBanner : FrameLayout {

    var onPagerClickListener: OnPagerClickListener? = null

    //recyclerView的滑动与父亲的滑动冲突
    private var downX = 0
    /**
     * Set on ACTION_DOWN and compared against each ACTION_MOVE to tell horizontal drags from
     * vertical ones.
     */
    private var downY = 0

    /**
     * This is an adapter position that can grow past items.size, so readers reduce it modulo the
     * count. For example, position 7 with 3 entries shows entry 1.
     */
    private var currentPosition = 0 //记录当前位置，在滑动的时候方便设置指定按钮处于选中状态
    /**
     * True while an autoPlayRunnable post is pending. setPlaying checks it so at most one post is
     * queued.
     */
    private var playing = false
    private val items = arrayListOf<ActiveEntity>()

    /**
     * Read each time a post is made, so a new value applies from the next tick.
     */
    var loopTime =3000L //轮播时间，默认3s

    private val handler = Handler()

    private val autoPlayRunnable = object : Runnable {

        // Each tick moves one page forward, recolors the dots and schedules itself again, so the
        // chain continues until setPlaying(false) removes it.
        override fun run() {
            recyclerView?.smoothScrollToPosition(++currentPosition)
            updateIndicators()
            handler.postDelayed(this, loopTime)
        }
    }

    private var dotSize = 0
    private val normalDot: GradientDrawable
    private val selectedDot: GradientDrawable

    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {

        val density = context.resources.displayMetrics.density
        // 6dp rounded to pixels. At density 3 this gives 18.5, truncated to 18.
        dotSize = (6 * density + 0.5f).toInt()

        normalDot = GradientDrawable().apply {
            setSize(dotSize, dotSize)
            // A corner radius equal to the full size turns the rectangle into a circle.
            cornerRadius = dotSize.toFloat()
            setColor(Color.WHITE)
        }

        selectedDot = GradientDrawable().apply {
            setSize(dotSize, dotSize)
            cornerRadius = dotSize.toFloat()
            setColor(0xFF0094FF.toInt())
        }

        // The recyclerView, indicatorLayout and adapter fields are declared below with null
        // initializers. Those initializers run before this constructor body, so the assignments
        // made here are kept.
        recyclerView = RecyclerView(context)

        indicatorLayout =
            LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER
                setPadding(dotSize * 2, dotSize * 2, dotSize * 2, dotSize * 2)
            }

        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(
            indicatorLayout,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply { gravity = Gravity.BOTTOM }
        )

        PageSnapHelper().attachToRecyclerView(recyclerView)
        recyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Keeps its own adapter reference so setData and setPlaying can notify it and read
        // itemCount.
        recyclerView?.adapter = BannerAdapter().also{ adapter = it }
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val first =
                    (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                val last =
                    (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                val current = currentPosition
                // The midpoint of the visible range. While settling with pages 4 and 5 visible, it
                // gives 4. At rest it gives the single visible page. It is recomputed on every
                // scroll-state change, not only on idle.
                val pos = (first + last) / 2
                if (current != pos) {
                    currentPosition = pos
                    updateIndicators()
                }
            }
        })
    }

    private var recyclerView: RecyclerView? = null
    private var indicatorLayout :LinearLayout?= null
    private var adapter: BannerAdapter? =null

    inner class BannerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * With 0 or 1 entry, the real count is used, so a single banner does not loop. Playback
         * starts at position 0, so a backward swipe from the start stops there.
         */
        override fun getItemCount(): Int = if (items.size < 2) items.size else Int.MAX_VALUE

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val imageView = ImageView(parent.context).apply {
                scaleType = ImageView.ScaleType.FIT_XY
                layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.MATCH_PARENT
                )
                id = R.id.icon
            }

            ClickUtils.applySingleDebouncing(
                imageView,
                AppConfig.debounceInterval,
                View.OnClickListener {
                    // Uses currentPosition rather than the holder's own position to choose the
                    // entry passed to the listener.
                    onPagerClickListener?.let { clickListener ->
                        clickListener.onPagerClick(items[currentPosition % items.size])
                    }
                }
            )

            return PagerViewHolder(
                imageView,
                imageView
            )
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Finds the ImageView by the id assigned in onCreateViewHolder.
            val iconView: ImageView = holder.itemView.findViewById(R.id.icon)!!
            Glide.with(iconView.context)
                .load(items[position % items.size].activity_url)
                .into(iconView)
        }


        inner class PagerViewHolder(private val imageView: ImageView?, itemView: View) :
            RecyclerView.ViewHolder(itemView)

    }

    private class PageSnapHelper : PagerSnapHelper() {

        /**
         * Limits a fling to one page past the edge of the visible pages. For example, dragging
         * left from page 5 shows pages 4 and 5. If super suggests 2, currentPos becomes the last
         * visible page, 5, and the target becomes 4. A rightward fling from 5 suggesting 8 becomes
         * 6.
         */
        override fun findTargetSnapPosition(
            layoutManager: RecyclerView.LayoutManager,
            velocityX: Int,
            velocityY: Int
        ): Int {

            var targetPos = super.findTargetSnapPosition(layoutManager, velocityX, velocityY) // 找到下一个标准点位
            var currentPos = findSnapView(layoutManager)?.let {
                layoutManager.getPosition(it) // 找到当前的点位
            }

            if (targetPos != RecyclerView.NO_POSITION && currentPos != null) {
                val currentFirstPos = (layoutManager as LinearLayoutManager)
                    .findFirstVisibleItemPosition() // 找到当前的第一项点位
                val currentEndPos = layoutManager
                    .findLastVisibleItemPosition() // 找到当前的最后一项点位
                currentPos = when {
                    targetPos < currentPos -> currentEndPos // 返回最后一个点位
                    targetPos > currentPos -> currentFirstPos // 返回第一个点位
                    else -> currentPos
                }
                targetPos = when {
                    targetPos < currentPos -> currentPos - 1  // 往左，指左边点位的前一个点位
                    targetPos > currentPos -> currentPos + 1  // 往右，指右边点位的后一个点位
                    else -> currentPos
                }
            }

            return targetPos
        }
    }

    /**
     * Stops playback before the list changes, then refills it and resets to position 0. Dots and
     * playback are set up only for two or more entries. Returns the entry count.
     */
    fun setData(list: List<ActiveEntity>?): Int {
        setPlaying(false)
        items.clear()
        indicatorLayout!!.removeAllViews()
        list?.let {
            items.addAll(list)
        }

        currentPosition = 0
        if (items.size > 1) {
            adapter?.notifyDataSetChanged()
            recyclerView?.scrollToPosition(currentPosition)
            for (i in items.indices) {
                val dot = ImageView(context)
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    leftMargin = dotSize / 2
                    rightMargin = dotSize / 2
                }
                // The first dot starts selected, matching currentPosition 0.
                dot.setImageDrawable(if (i == 0) selectedDot else normalDot)
                indicatorLayout!!.addView(dot, params)
            }
            // Runs after notifyDataSetChanged, so itemCount already reports Int.MAX_VALUE and the
            // check in setPlaying passes.
            setPlaying(true)
        } else {
            adapter?.notifyDataSetChanged()
        }
        return items.size
    }

    fun pause() {
        setPlaying(false)
    }

    fun resume() {
        setPlaying(true)
    }

    private fun updateIndicators() {
        indicatorLayout?.let { layout ->
            if (layout.childCount > 0) {
                // Recolors every dot, selecting the one at currentPosition modulo the entry count.
                for (i in 0 until layout.childCount) {
                    (layout.getChildAt(i) as ImageView).setImageDrawable(
                        if (i == currentPosition % items.size) selectedDot else normalDot
                    )
                }
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {

        when (ev!!.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x.toInt()
                downY = ev.y.toInt()
                // Claims the gesture from ancestors at first contact and pauses playback while the
                // finger is down.
                parent.requestDisallowInterceptTouchEvent(true)
                setPlaying(false)
            }

            MotionEvent.ACTION_UP -> {
                // Releasing or cancelling the touch restarts playback.
                setPlaying(true)

            }

            MotionEvent.ACTION_CANCEL -> {
                setPlaying(true)

            }

            MotionEvent.ACTION_MOVE -> {
                val moveX = ev.x.toInt()
                val moveY = ev.y.toInt()

                val disX = moveX - downX
                val disY = moveY - downY

                // Keeps the gesture while horizontal travel is more than half the vertical travel.
                // For example, disX 20 and disY 30 give 40 > 30, so the banner keeps it. disX 10
                // and disY 30 give 20 <= 30, so the parent may take over for vertical scrolling.
                parent.requestDisallowInterceptTouchEvent( //这里主要是滑动冲突
                    !(Math.abs(disX) * 2 <= Math.abs(disY))

                )
                setPlaying(false)

            }
        }

        return super.dispatchTouchEvent(ev)
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setPlaying(true)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        setPlaying(false)
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        // Only GONE stops playback. INVISIBLE leaves the current state unchanged.
        if (visibility == View.GONE) {
            setPlaying(false)
        } else if (visibility == View.VISIBLE) {
            setPlaying(true)
        }
        super.onWindowVisibilityChanged(visibility)
    }

    @Synchronized
    fun setPlaying(playing: Boolean) {
        // Starts only from the stopped state and only when the adapter has more than one position,
        // so repeated calls never queue a second post.
        if (!this.playing && playing && adapter != null && adapter!!.itemCount > 1) {
            handler.postDelayed(autoPlayRunnable, loopTime)
            this.playing = true
        }

        if (this.playing && !playing) {
            // Removes every pending message on this handler, which here is only the autoplay
            // runnable.
            handler.removeCallbacksAndMessages(null)
            this.playing = false
        }

    }

    /**
     * Receives the entry for the page shown when the image is tapped, with clicks debounced by
     * AppConfig.debounceInterval.
     */
    interface OnPagerClickListener {
        fun onPagerClick(entity: ActiveEntity)
    }
}
