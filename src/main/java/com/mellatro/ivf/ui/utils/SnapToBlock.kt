/*
 * A SnapHelper for a LinearLayoutManager list that lines the list up on multiples of seven
 * positions. After a slow drag the framework asks findSnapView, which rounds the scroll offset to
 * the nearest position and picks that position's block. After a fling, findTargetSnapPosition
 * picks a block by direction. Both go through snapTo, which records the pending block and reports
 * it once, and the scroll listener added in attachToRecyclerView reports that block again when
 * scrolling goes idle.
 */
package com.mellatro.ivf.ui.utils

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Snaps a horizontal list a block (a week of seven cells) at a time; a fling moves at most
 * maxFlingBlocks blocks. The callback hears the target block's first position when a snap starts
 * and again when the list has settled there.
 */
class SnapToBlock(private val maxFlingBlocks: Int) : SnapHelper() {

    interface SnapBlockCallback {
        fun onBlockSnap(snapPosition: Int)
        fun onBlockSnapped(snapPosition: Int)
    }

    private val blockSize = 7
    /**
     * Width of one cell in px, set by itemDimensionAverage; zero means findSnapView measures the
     * first visible view instead.
     */
    private var itemDimension = 0
    private var callback: SnapBlockCallback? = null
    /**
     * Block start chosen by the latest snap, or NO_POSITION when none is waiting to be reported as
     * settled.
     */
    private var pendingPosition = RecyclerView.NO_POSITION

    fun itemDimensionAverage(avg: Int) {
        itemDimension = avg
    }

    fun setSnapBlockCallback(cb: SnapBlockCallback?) {
        callback = cb
    }

    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        super.attachToRecyclerView(recyclerView)
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && pendingPosition != RecyclerView.NO_POSITION) {
                    callback?.onBlockSnapped(pendingPosition)
                    pendingPosition = RecyclerView.NO_POSITION
                }
            }
        })
    }

    /**
     * Scrolls by the target's left edge so that it lands on the list's left side, with no vertical
     * move.
     */
    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray =
        intArrayOf(layoutManager.getDecoratedLeft(targetView), 0)

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        val first = (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        if (first == RecyclerView.NO_POSITION) return null
        val firstView = layoutManager.findViewByPosition(first) ?: return null
        val width = if (itemDimension > 0) itemDimension else firstView.width.coerceAtLeast(1)
        // Example: first visible 9 with its left at -60 and 100 px cells gives 9 + round(0.6) =
        // 10.
        val scrolled = first + (-layoutManager.getDecoratedLeft(firstView).toFloat() / width).roundToInt()
        // Integer division rounds down to the block start, so 10 / 7 * 7 = 7, clamped to the last
        // block.
        val down = (scrolled / blockSize * blockSize).coerceIn(0, lastBlockStart(layoutManager))
        // If that block start is no longer laid out, the list snaps forward to the next block
        // instead.
        val target = if (layoutManager.findViewByPosition(down) != null) down
            else (down + blockSize).coerceAtMost(lastBlockStart(layoutManager))
        val targetView = layoutManager.findViewByPosition(target) ?: return null
        snapTo(target)
        return targetView
    }

    override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int {
        val first = (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        // Returning NO_POSITION for flings under 50 px/s lets RecyclerView fling freely, and
        // findSnapView aligns the list once it stops.
        if (first == RecyclerView.NO_POSITION || abs(velocityX) < 50) return RecyclerView.NO_POSITION
        val blockStart = first / blockSize * blockSize
        // Going back moves one block fewer because blockStart already lies behind the visible
        // start. Example with maxFlingBlocks 2: first 16 gives blockStart 14, so forward 28 and
        // back 7.
        val target = if (velocityX > 0) blockStart + blockSize * maxFlingBlocks else blockStart - blockSize * (maxFlingBlocks - 1)
        return snapTo(target.coerceIn(0, lastBlockStart(layoutManager)))
    }

    /**
     * Start of the block holding the last item: 20 items give 19 / 7 * 7 = 14, and an empty list
     * gives 0.
     */
    private fun lastBlockStart(layoutManager: RecyclerView.LayoutManager) =
        ((layoutManager.itemCount - 1).coerceAtLeast(0) / blockSize) * blockSize

    /**
     * findSnapView can run more than once for the same block, so onBlockSnap fires only when the
     * target changes.
     */
    private fun snapTo(position: Int): Int {
        if (position != pendingPosition) {
            pendingPosition = position
            callback?.onBlockSnap(position)
        }
        return position
    }
}
