/*
 * Draws a header band above the first item of each group in a RecyclerView whose adapter is a
 * StickyAdapter, and keeps the top group's header pinned over the list. getItemOffsets reserves
 * heightPx of space above each group's first item. onDraw paints headers into that space beneath
 * the items. onDrawOver paints the pinned header last, so it covers content that scrolls under it.
 * Groups come only from comparing the groupTag of neighbouring adapter positions, so items of one
 * group must sit next to each other.
 */
package com.garvoza.sdk.address.city

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import cn.langwazi.rvhelper.decoration.StickyAdapter

import com.garvoza.sdk.address.R

/**
 * Group headers of a StickyAdapter's list: one above the first item of each group, the top group's pinned.
 */
open class CityDecoration2(context: Context, private val heightPx: Int, orientation: Int) : RecyclerView.ItemDecoration() {

    private val bgPaint = Paint().apply { color = ContextCompat.getColor(context, R.color.main_bg) }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.main_text_gray)
        // Text size is 14 scaled pixels, so it follows the user's font-size setting.
        textSize = 14 * context.resources.displayMetrics.scaledDensity
    }
    /**
     * Left inset of the header text, 12 dp.
     */
    private val padding = 12 * context.resources.displayMetrics.density

    /**
     * Null when the adapter isn't a StickyAdapter or the item has no sticky data.
     */
    private fun tag(parent: RecyclerView, pos: Int) = (parent.adapter as? StickyAdapter)?.getSticky(pos)?.groupTag

    /**
     * An item starts a group when it is at position 0 or its tag differs from the one before it.
     * For example, tags A, A, B make positions 0 and 2 group starts.
     */
    private fun isFirst(parent: RecyclerView, pos: Int) = pos == 0 || tag(parent, pos) != tag(parent, pos - 1)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val pos = parent.getChildAdapterPosition(view)
        // Items whose tag is null get no header space, even when they start a run.
        if (pos != RecyclerView.NO_POSITION && tag(parent, pos) != null && isFirst(parent, pos)) outRect.top = heightPx
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val pos = parent.getChildAdapterPosition(child)
            if (pos != RecyclerView.NO_POSITION && isFirst(parent, pos)) {
                // The header fills the heightPx gap that getItemOffsets left above this child.
                tag(parent, pos)?.let { drawHeader(c, parent, child.top - heightPx, it) }
            }
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val child = parent.getChildAt(0) ?: return
        val pos = parent.getChildAdapterPosition(child)
        // If the top child has no adapter position or no tag, no pinned header is drawn.
        val tag = (if (pos == RecyclerView.NO_POSITION) null else tag(parent, pos)) ?: return
        // the next group's header pushes the pinned one up
        val top = if (tag(parent, pos + 1) != tag && child.bottom < heightPx) child.bottom - heightPx else 0
        drawHeader(c, parent, top, tag)
    }

    private fun drawHeader(c: Canvas, parent: RecyclerView, top: Int, text: String) {
        c.drawRect(parent.paddingLeft.toFloat(), top.toFloat(), (parent.width - parent.paddingRight).toFloat(), (top + heightPx).toFloat(), bgPaint)
        val fm = textPaint.fontMetrics
        // fm.top is negative and fm.bottom is positive, so (heightPx - top - bottom) / 2 puts the
        // middle of the glyph box at the middle of the band. For example, heightPx 90, top -30 and
        // bottom 8 give a baseline of 56, and the box middle lands at 45.
        c.drawText(text, parent.paddingLeft + padding, top + (heightPx - fm.top - fm.bottom) / 2, textPaint)
    }
}
