/*
 * Shows a list of consent checks passed in through the launching intent and lets the user continue
 * only once every check is ticked, unless the flow config makes consent optional. start stores the
 * list in the intent under a key built by decodeXor, and onCreate reads it back under a key built
 * by decodeDigraph. If the keys differ, the lookup finds nothing and the list is empty. Ticking an
 * item flips its slot in checked and recomputes the button state. Continue dispatches SUCCESS;
 * back, after confirmation, dispatches USER_CANCELLED; both then finish the activity.
 */
package com.telrofen.welcome_sdk.ui.intro

import adapters.IntroAdapter
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.recyclerview.widget.RecyclerView
import bindings.ActivityIntroBinding
import com.telrofen.welcome_sdk.IncodeWelcome
import com.telrofen.welcome_sdk.R
import com.telrofen.welcome_sdk.ScreenName
import com.telrofen.welcome_sdk.commons.extensions.preventDoubleClick
import com.telrofen.welcome_sdk.commons.utils.EventUtils
import com.telrofen.welcome_sdk.data.Event
import com.telrofen.welcome_sdk.modules.IntroChecks
import com.telrofen.welcome_sdk.modules.Modules
import com.telrofen.welcome_sdk.results.ResultCode
import com.telrofen.welcome_sdk.ui.BaseActivity
import java.util.ArrayList
import java.util.Arrays

class IntroActivity : BaseActivity() {

    private lateinit var binding: ActivityIntroBinding
    override val module: Modules = Modules.INTRO
    override val screenName: ScreenName = ScreenName.INTRO

    /**
     * One flag per intro check, indexed by adapter position. It is sized in onCreate, so
     * onItemChecked must not run before that.
     */
    private lateinit var checked: BooleanArray

    /**
     * True when consent is optional; the button then stays enabled whatever the flags hold.
     */
    private var continueEnabled = false
    private var itemSpacing = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityIntroBinding.inflate(layoutInflater)
        setContentView(binding.root)

        EventUtils.sendEvent(getRepository(), Event.INTRO, module)

        val extraKey = arrayOfNulls<Any>(1)
        // Fills extraKey[0] with the key string read below; it must run before the cast that reads
        // extraKey[0].
        decodeDigraph("", 16 - Color.red(0), (ExpandableListView.getPackedPositionChild(0L) + 38).toByte(), extraKey)
        // A missing extra gives an empty list, so checked is empty too. The button keeps the state
        // taken from continueEnabled, because it is only recomputed on a toggle.
        @Suppress("UNCHECKED_CAST")
        val introChecks =
            intent.getSerializableExtra((extraKey[0] as String).intern()) as ArrayList<IntroChecks>?
                ?: arrayListOf()
        checked = BooleanArray(introChecks.size)
        Arrays.fill(checked, false)

        itemSpacing = resources.getDimensionPixelSize(R.dimen.intro_item_spacing)

        binding.checksList.apply {
            setHasFixedSize(true)
            // Every row gets itemSpacing above it, and the last row also gets it below. With 3
            // items that makes 4 gaps of itemSpacing.
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    outRect.top = itemSpacing
                    if (parent.getChildAdapterPosition(view) == introChecks.size - 1) {
                        outRect.bottom = itemSpacing
                    }
                }
            })

            // Labels are resolved in list order, so position n in the adapter maps to checked[n].
            val items = Array(introChecks.size) { it: Int ->
                this@IntroActivity.resources.getString(introChecks[it].introCheckResId)
            }

            adapter = IntroAdapter(items, ::onItemChecked)
        }
        // Read once per onCreate; onItemChecked relies on this value afterwards.
        continueEnabled = IncodeWelcome.getInstance().getFlowConfig().isIntroConsentOptional()
        binding.continueButton.isEnabled = continueEnabled
        binding.continueButton.setOnClickListener(::onContinueClicked)
    }

    /**
     * Example with two items: ticking both enables the button, and unticking one disables it again
     * unless continueEnabled is true.
     */
    private fun onItemChecked(view: View, position: Int) {
        checked[position] = !checked[position]
        binding.continueButton.isEnabled = if (continueEnabled) true else allChecked()
    }

    private fun onContinueClicked(view: View) {
        // Blocks a second tap before onContinue, so SUCCESS is not dispatched twice.
        binding.continueButton.preventDoubleClick()
        onContinue()
    }

    /**
     * Returns true for an empty array, because all has nothing to reject.
     */
    private fun allChecked() = checked.all { it }

    private fun onContinue() {
        // The continue event is sent before the result is dispatched and the screen closes.
        EventUtils.sendContinueEvent(getRepository(), this)
        finishWithSuccess()
    }

    private fun finishWithSuccess() {
        IncodeWelcome.getInstance().getResultDispatcher().dispatch(ResultCode.SUCCESS)
        finish()
    }

    /**
     * super is not called, so back only closes the screen through the dialog's confirm callback.
     */
    override fun onBackPressed() {
        showExitConfirmationDialog { _, _ ->
            EventUtils.sendEvent(getRepository(), Event.CLOSE_INTRO, module)
            IncodeWelcome.getInstance().getResultDispatcher().dispatch(ResultCode.USER_CANCELLED)
            finish()
        }
    }

    companion object {
        private const val TABLE_MASK = 0x5000990411c79126L
        /**
         * Kept XOR-ed with TABLE_MASK; decodeDigraph unmasks it to get the width of the table's
         * rows and columns.
         */
        private const val MASKED_TABLE_WIDTH = '\u9122'
        private val digraphTable = charArrayOf()

        private const val XOR_MASK = 0x3a5b442c04987b3eL
        /**
         * decodeXor XORs this together with XOR_MASK into one constant applied to every character.
         */
        private const val XOR_SEED = 1743989083319771697L

        @JvmStatic
        fun start(context: Context, introChecks: ArrayList<IntroChecks>) {
            val extraKey = arrayOfNulls<Any>(1)
            // The second argument is the per-position multiplier that decodeXor uses; the key
            // built here must equal the one onCreate reads.
            decodeXor("", 3433 - (ViewConfiguration.getScrollDefaultDelay() shr 16), extraKey)
            val intent = Intent(context, IntroActivity::class.java)
                .putExtra((extraKey[0] as String).intern(), introChecks)
            context.startActivity(intent)
        }

        // Decodes an obfuscated string by character pairs against a lookup table; the result goes to out[0].
        private fun decodeDigraph(encoded: String, length: Int, shift: Byte, out: Array<Any?>) {
            val source = encoded.toCharArray()
            val table = CharArray(digraphTable.size)
            for (index in digraphTable.indices) {
                table[index] = (digraphTable[index].code.toLong() xor TABLE_MASK).toInt().toChar()
            }
            // The width splits each character code into a row (code / width) and a column (code %
            // width) of the square table.
            val width = (MASKED_TABLE_WIDTH.code.toLong() xor TABLE_MASK).toInt().toChar().code
            val result = CharArray(length)
            val pairedLength: Int
            // For an odd length, the last character has no partner, so it is only shifted down by
            // shift.
            if (length % 2 != 0) {
                pairedLength = length - 1
                result[pairedLength] = (source[pairedLength].code - shift).toChar()
            } else {
                pairedLength = length
            }
            if (pairedLength > 1) {
                var position = 0
                while (position < pairedLength) {
                    val first = source[position]
                    val second = source[position + 1]
                    // A pair of identical characters is shifted down by shift rather than looked
                    // up in the table.
                    if (first == second) {
                        result[position] = (first.code - shift).toChar()
                        result[position + 1] = (second.code - shift).toChar()
                    } else {
                        val firstRow = first.code / width
                        val firstColumn = first.code % width
                        val secondRow = second.code / width
                        val secondColumn = second.code % width
                        // Same column: each row moves back one, wrapping around. With width 5,
                        // codes 7 and 12 give rows 1 and 2 in column 2, so the lookups become
                        // table[2] and table[7].
                        if (firstColumn == secondColumn) {
                            val shiftedFirstRow = (firstRow + width - 1) % width
                            val shiftedSecondRow = (secondRow + width - 1) % width
                            result[position] = table[shiftedFirstRow * width + firstColumn]
                            result[position + 1] = table[shiftedSecondRow * width + secondColumn]
                        } else if (firstRow != secondRow) {
                            result[position] = table[firstRow * width + secondColumn]
                            result[position + 1] = table[secondRow * width + firstColumn]
                        } else {
                            // Same row: each column moves back one, wrapping, so column 0 becomes
                            // width - 1.
                            val shiftedFirstColumn = (firstColumn + width - 1) % width
                            val shiftedSecondColumn = (secondColumn + width - 1) % width
                            result[position] = table[firstRow * width + shiftedFirstColumn]
                            result[position + 1] = table[secondRow * width + shiftedSecondColumn]
                        }
                    }
                    position += 2
                }
            }
            for (index in 0 until length) {
                // Every character, paired or not, is finally XOR-ed with the same fixed value.
                result[index] = (result[index].code xor 0x359a).toChar()
            }
            out[0] = String(result)
        }

        // Decodes an obfuscated string by XOR with a position-dependent key; the result goes to out[0].
        private fun decodeXor(encoded: String, key: Int, out: Array<Any?>) {
            val source = encoded.toCharArray()
            val values = LongArray(source.size)
            for (index in source.indices) {
                // Index 0 gets only the constant; with key 3, index 2 is also XOR-ed with 6.
                values[index] = source[index].code.toLong() xor (index.toLong() * key) xor (XOR_MASK xor XOR_SEED)
            }
            val result = CharArray(source.size)
            for (index in source.indices) {
                // toChar keeps only the low 16 bits of each value.
                result[index] = values[index].toInt().toChar()
            }
            out[0] = String(result)
        }
    }

}
