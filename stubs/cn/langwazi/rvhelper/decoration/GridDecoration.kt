// Stand-in for rvhelper's cn.langwazi.rvhelper.decoration.GridDecoration (not served). Written from its callers.
package cn.langwazi.rvhelper.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 1dp grid lines: right of every cell but the last column's, and below every cell.
 */
class GridDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private val size = maxOf(1, context.resources.displayMetrics.density.toInt())

    private val paint = Paint().apply { color = Color.parseColor("#EEEEEE") }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val column = parent.getChildAdapterPosition(view) % spanCount
        outRect.set(0, 0, if (column == spanCount - 1) 0 else size, size)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val lm = parent.layoutManager ?: return
        for (i in 0 until parent.childCount) {
            val v = parent.getChildAt(i)
            val right = lm.getDecoratedRight(v).toFloat()
            val bottom = lm.getDecoratedBottom(v).toFloat()
            c.drawRect(v.right.toFloat(), v.top.toFloat(), right, bottom, paint)
            c.drawRect(v.left.toFloat(), v.bottom.toFloat(), v.right.toFloat(), bottom, paint)
        }
    }
}
