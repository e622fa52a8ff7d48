/*
 * select is the one path that changes the chosen item. It records the index in center, tells the
 * adapter which row to colour as the centre (index plus PADDING), and scrolls so that row sits in
 * the middle. A tap and the end of a scroll both end in select, and the listener hears which item
 * was tapped or where the wheel came to rest. The height is forced to exactly ROWS rows of 48 dp,
 * whatever the parent offers.
 */
package co.lorbemex.android.ui.picker

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.annotation.ColorInt

/**
 * The wheel of a [Picker]: five rows, the middle one holds the chosen item. Two blank rows pad each
 * end, so item i sits in the middle when the list shows adapter row i at the top ([setSelection]).
 */
class PickerListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ListView(context, attrs) {
    interface PickerUIItemClickListener {
        fun onItemClickItemPickerUI(index: Int, position: Int, item: String?)
        fun onCenterItemChanged(index: Int)
    }

    var pickerUIAdapter: PickerUIAdapter? = null
        private set
    private var listener: PickerUIItemClickListener? = null
    private var center = 0
    private val rowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48f, resources.displayMetrics).toInt()

    init {
        isVerticalScrollBarEnabled = false
        setOnItemClickListener { _, _, row, _ ->
            val items = pickerUIAdapter?.items ?: return@setOnItemClickListener
            // The first two and last two rows are blank padding; e.g. row 4 is item 2, and a tap
            // on a blank row gives an index outside the items, so it is ignored.
            val index = row - PADDING
            if (index in items.indices) {
                // The old centre is kept before select replaces it, so the listener gets both the
                // previous and the new index.
                val previous = center
                select(index)
                listener?.onItemClickItemPickerUI(previous, index, items[index])
            }
        }
        setOnScrollListener(object : OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                val size = pickerUIAdapter?.items?.size ?: 0
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && size > 0) {
                    // Once scrolling stops, the top adapter row is the item the middle row shows.
                    // If less than half of the top row is still visible, the next row is taken
                    // instead. E.g. with 144 px rows, a top row whose bottom is at 60 px (below
                    // 72) counts as scrolled past. The result is clamped to the items.
                    val topRow = firstVisiblePosition + if ((getChildAt(0)?.bottom ?: rowHeight) < rowHeight / 2) 1 else 0
                    select(topRow.coerceIn(0, size - 1))
                    listener?.onCenterItemChanged(center)
                }
            }

            override fun onScroll(view: AbsListView, first: Int, visible: Int, total: Int) {
            }
        })
    }

    fun setOnClickItemPickerUIListener(listener: PickerUIItemClickListener) {
        this.listener = listener
    }

    /** Shows [items] with the one at [middlePosition] in the middle; [start] is the first item's index. */
    fun setItems(context: Context, items: MutableList<String>, start: Int, middlePosition: Int) {
        // Items before start are dropped, so every index reported later counts from start; e.g.
        // start 2 makes the original third item index 0.
        val shown = items.drop(start)
        pickerUIAdapter = PickerUIAdapter(context, shown).also { adapter = it }
        // middlePosition is clamped to the shown items; with none shown, 0 is selected.
        select(middlePosition.coerceIn(0, (shown.size - 1).coerceAtLeast(0)))
    }

    /** The index of the item in the middle row. */
    fun getItemInListCenter(): Int = center

    private fun select(index: Int) {
        center = index
        pickerUIAdapter?.handleSelectEvent(index + PADDING)
        setSelection(index)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(rowHeight * ROWS, MeasureSpec.EXACTLY))
    }

    /** The rows of the wheel: the items with [PADDING] blank rows before and after them. */
    inner class PickerUIAdapter(private val context: Context, val items: List<String>) : BaseAdapter() {
        private var selectedRow = PADDING
        @ColorInt
        private var colorCenter = 0xFF000000.toInt()
        @ColorInt
        private var colorNoCenter = 0xFF888888.toInt()
        private var typeface: Typeface? = null

        fun handleSelectEvent(row: Int) {
            selectedRow = row
            notifyDataSetChanged()
        }

        fun setColorTextCenter(@ColorInt color: Int) {
            colorCenter = color
            notifyDataSetChanged()
        }

        fun setColorTextNoCenter(@ColorInt color: Int) {
            colorNoCenter = color
            notifyDataSetChanged()
        }

        fun setTypeFace(typeface: Typeface?) {
            this.typeface = typeface
            notifyDataSetChanged()
        }

        /**
         * The items plus four blank rows, two at each end.
         */
        override fun getCount() = items.size + 2 * PADDING

        override fun getItem(position: Int): String = items.getOrNull(position - PADDING) ?: ""

        override fun getItemId(position: Int) = position.toLong()

        /**
         * Blank padding rows report as disabled, so ListView does not treat them as clickable.
         */
        override fun isEnabled(position: Int) = position - PADDING in items.indices

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A recycled TextView is reused as it is; only new rows get the centring, the 48 dp
            // height and the 18 sp size.
            val row = convertView as? TextView ?: TextView(context).apply {
                gravity = Gravity.CENTER
                layoutParams = AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            }
            row.text = getItem(position)
            row.setTextColor(if (position == selectedRow) colorCenter else colorNoCenter)
            typeface?.let { row.typeface = it }
            return row
        }
    }

    private companion object {
        const val PADDING = 2
        const val ROWS = 2 * PADDING + 1
    }
}
