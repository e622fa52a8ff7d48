/*
 * Runs the ID-processing step. onCreate builds a Dagger component from the app-wide component and
 * a ProcessIdModule bound to this activity, then injects the presenter. It then reads two intent
 * extras, the ID category and whether the summary screen is shown, and hands both to the
 * presenter. The static launch writes those same extras using keys produced at runtime by
 * decodeTable, while onCreate reads them using keys produced by decodeXor, so both paths must
 * yield equal key strings. A RESULT_OK from a child activity is forwarded to the presenter, which
 * is torn down in onDestroy.
 */
package com.telrofen.welcome_sdk.ui.camera.id_validation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewConfiguration
import com.telrofen.welcome_sdk.IdCategory
import com.telrofen.welcome_sdk.IncodeWelcome
import com.telrofen.welcome_sdk.R
import com.telrofen.welcome_sdk.ScreenName
import com.telrofen.welcome_sdk.modules.Modules
import com.telrofen.welcome_sdk.modules.ProcessId
import com.telrofen.welcome_sdk.ui.BaseActivity
import com.strings.decoding.TableDecodeState
import com.strings.decoding.XorDecodeState
import javax.inject.Inject
import processidmvp.DaggerProcessIdComponent
import processidmvp.ProcessIdModule
import processidmvp.ProcessIdPresenter
import processidmvp.ProcessIdView

internal class ProcessIdActivity : BaseActivity(), ProcessIdView {

    override val module = Modules.ID

    override val screenName = ScreenName.ID_PROCESS

    override val isAutoAdvance = false

    @Inject
    lateinit var presenter: ProcessIdPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_process_id)

        val component = DaggerProcessIdComponent.builder()
            .appComponent(IncodeWelcome.getInstance().getAppComponent())
            .processIdModule(ProcessIdModule(this))
            .build()

        // Injection must happen before any presenter call below, because presenter is lateinit and
        // unset until this line runs.
        component.inject(this)

        val categoryKey = decodeXor("", (android.os.Process.getThreadPriority(0) + 20) shr 6).intern()
        // getSerializableExtra gives null when the extra is absent, so idCategory can be null, and
        // then every SECOND comparison below is false.
        val idCategory = intent.getSerializableExtra(categoryKey) as IdCategory?
        val summaryKey = decodeXor("", View.resolveSizeAndState(0, 0, 0)).intern()
        // When the summary extra is missing, the summary screen defaults to enabled.
        presenter.setIdSummaryScreenEnabled(intent.getBooleanExtra(summaryKey, true))
        presenter.setSecondId(idCategory == IdCategory.SECOND)

        // The block handed to onKeyDown applies the second-ID flag again, using the idCategory
        // captured in onCreate.
        onKeyDown {
            presenter.setSecondId(idCategory == IdCategory.SECOND)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // requestCode is not checked, so any child result of RESULT_OK reaches the presenter,
        // while every other result code is ignored.
        if (resultCode == Activity.RESULT_OK) {
            presenter.onResultOk()
        }
    }

    override fun finishFlow() {
        finish()
    }

    override fun onDestroy() {
        // The presenter is cleaned up before super.onDestroy, mirroring the order used in
        // onCreate.
        presenter.onDestroy()
        super.onDestroy()
    }

    companion object {
        /**
         * STRING_KEY xor XOR_MASK is the per-position multiplier used by decodeXor.
         */
        private const val STRING_KEY = 7528184419574163254L
        private const val XOR_MASK = 0x6c03d791772f9238L
        private const val TABLE_MASK = 0x6168cde68dc27de5L

        /**
         * Each decodeTable call unmasks table into a new array with TABLE_MASK, so this array
         * itself is never modified.
         */
        private val table: CharArray? = charArrayOf()
        private val tableKey = -1916633636
        private val decodeChars = true
        /**
         * decodeBytes is checked first in decodeTable, so while it is true decodeTable takes the
         * byte path and returns there.
         */
        private val decodeBytes = true

        /** Launch Process Identification */
        @JvmStatic
        fun launch(context: Context, id: ProcessId) {
            val intent = Intent(context, ProcessIdActivity::class.java).apply {
                // Each extra key is built with decodeTable and interned before putExtra; the
                // extras bundle matches keys by content, not by instance.
                val summaryKey = decodeTable(null, null, 127 - (ViewConfiguration.getMaximumFlingVelocity() shr 16), "")
                putExtra(summaryKey.intern(), id.isEnabledIdSummaryScreen())
                val categoryKey = decodeTable(null, null, 127 - View.combineMeasuredStates(0, 0), "")
                putExtra(categoryKey.intern(), id.idCategory)
            }
            context.startActivity(intent)
        }

        // Restores an obfuscated extra key by xoring each char with a position-dependent key.
        private fun decodeXor(encoded: String?, offset: Int): String {
            val chars = encoded?.toCharArray()
            val state = XorDecodeState()
            val decoded = XorDecodeState.prepare(STRING_KEY xor XOR_MASK, chars, offset)
            // Decoding starts at index 4 because indices 0 to 3 hold the header that later
            // positions read through index % 4.
            state.position = 4
            while (state.position < decoded.size) {
                val index = state.position
                state.offset = index - 4
                val mixed = (decoded[index].code xor decoded[index % 4].code).toLong()
                // The Long product is cut to its low 32 bits by toInt and then to 16 bits by
                // toChar.
                decoded[index] = ((state.offset * (STRING_KEY xor XOR_MASK)) xor mixed).toInt().toChar()
                state.position = index + 1
            }
            return String(decoded, 4, decoded.size - 4)
        }

        // Restores an obfuscated extra key by reading its codes backwards through a masked lookup table.
        private fun decodeTable(codes: IntArray?, chars: String?, shift: Int, bytes: String?): String {
            val encodedBytes = bytes?.toByteArray(charset(""))
            val encodedChars = chars?.toCharArray()
            val state = TableDecodeState()
            // The unmasked alphabet is local to this call, so repeated calls all start from the
            // same masked table.
            var alphabet = table
            if (alphabet != null) {
                val unmasked = CharArray(alphabet.size)
                for (i in alphabet.indices) {
                    unmasked[i] = (alphabet[i].code.toLong() xor TABLE_MASK).toInt().toChar()
                }
                alphabet = unmasked
            }
            // mask is subtracted from every looked-up alphabet code in all three branches.
            val mask = (tableKey.toLong() xor TABLE_MASK).toInt()
            if (decodeBytes) {
                state.length = encodedBytes!!.size
                val decoded = CharArray(state.length)
                state.position = 0
                while (state.position < state.length) {
                    val index = state.position
                    // The input is read from its last byte backwards, so output index 0 comes from
                    // the final byte; the signed byte plus shift is the alphabet index. With 3
                    // bytes, index 0 reads byte 2 and index 2 reads byte 0.
                    decoded[index] = (alphabet!![encodedBytes[state.length - 1 - index] + shift].code - mask).toChar()
                    state.position = index + 1
                }
                return String(decoded)
            }
            if (decodeChars) {
                state.length = encodedChars!!.size
                val decoded = CharArray(state.length)
                state.position = 0
                while (state.position < state.length) {
                    val index = state.position
                    // Unlike the byte path, this path subtracts shift from the char code to get
                    // the alphabet index.
                    decoded[index] = (alphabet!![encodedChars[state.length - 1 - index].code - shift].code - mask).toChar()
                    state.position = index + 1
                }
                return String(decoded)
            }
            state.length = codes!!.size
            val decoded = CharArray(state.length)
            state.position = 0
            while (state.position < state.length) {
                val index = state.position
                // Int codes are also read last to first, with shift subtracted to form the
                // alphabet index.
                decoded[index] = (alphabet!![codes[state.length - 1 - index] - shift].code - mask).toChar()
                state.position = index + 1
            }
            return String(decoded)
        }
    }

}
