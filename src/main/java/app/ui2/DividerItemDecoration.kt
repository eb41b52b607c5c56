/*
 * Paints a fixed divider drawable under each visible RecyclerView row, spanning the list's padded
 * width.
 */
package app.ui2

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.prilavex.notisaver.R

class DividerItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
    private val divider: Drawable?
    init {
        divider = ContextCompat.getDrawable(
            context, R.drawable.recyclerview_divider
        )
    }

    /**
     * Drawing over the children puts the line on top of row content, and if the drawable failed to
     * load nothing is drawn.
     */
    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        divider?.let {
            val left = parent.paddingLeft
            val right: Int = parent.width - parent
                .paddingRight
            val childCount: Int = parent.childCount
            for (i in 0 until childCount) {
                val child: View = parent.getChildAt(i)
                val params: ViewGroup.MarginLayoutParams =
                    child.layoutParams as RecyclerView.LayoutParams
                // For example, a row whose bottom is 200 with an 8 px bottom margin and a 2 px
                // drawable gets bounds from 208 to 210.
                val top: Int = child.bottom + params.bottomMargin
                val bottom: Int = top + it.intrinsicHeight
                it.setBounds(left, top, right, bottom)
                it.draw(c)
            }
        }
    }
}
