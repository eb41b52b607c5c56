/*
 * Shows color swatches read from the colorsArray resource and tracks which swatch is selected.
 * Each bind paints the swatch's GradientDrawable background with its color and gives only the row
 * at selectedIndex a selected border. A tap stores the tapped position as the new selection,
 * redraws every row so the old border clears, and then passes that index, not the color value, to
 * ColorSelectHandler.handle.
 */
package app.notification.history

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.notification.core.dialog.ColorPickerDialog
import com.prilavex.notisaver.R

class ThemeAdapter(
    private var context: Context,
    private var selectedIndex: Int,
    private var colorSelectHandler: ColorSelectHandler
) : NotiAdapterBase() {

    interface ColorSelectHandler : ColorPickerDialog.ColorSelectListener

    private var colors: IntArray = context.resources.getIntArray(R.array.colorsArray)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders of any other type are skipped.
        val colorHolder = holder as? ColorHolder ?: return
        val color = colors[colorHolder.adapterPosition]
        // The color label's background is cast to GradientDrawable, and setColor repaints it in
        // place on each bind.
        val bg = colorHolder.colorLabel.background as GradientDrawable
        bg.setColor(color)

        // Example: with selectedIndex 2, only position 2 gets dotselectedborder, and every other
        // position gets dot_transparent.
        colorHolder.ringLabel.background = ContextCompat.getDrawable(
            context,
            if (selectedIndex == position) R.drawable.dotselectedborder else R.drawable.dot_transparent
        )

        colorHolder.colorFrame.tag = colorHolder.adapterPosition
        colorHolder.colorFrame.setOnClickListener(this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ColorHolder(LayoutInflater.from(context).inflate(R.layout.row_colors, parent, false))
    }

    override fun getItemCount() = colors.size

    /**
     * The selection is updated and all rows redrawn before the handler is called, so the border
     * already shows the new choice by the time handle runs.
     */
    override fun onClick(v: View?) {
        if (v!!.tag == null) return
        selectedIndex = v.tag as Int
        notifyDataSetChanged()
        colorSelectHandler.handle(v.tag as Int)
    }

    inner class ColorHolder(view: View) : RecyclerView.ViewHolder(view) {
        var colorFrame: FrameLayout = view.findViewById(R.id.frColorMain)
        var ringLabel: AppCompatTextView = view.findViewById(R.id.tvBgRing)
        var colorLabel: AppCompatTextView = view.findViewById(R.id.tvColor)
    }
}
