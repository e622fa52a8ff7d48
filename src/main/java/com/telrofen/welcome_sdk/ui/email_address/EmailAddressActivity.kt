/*
 * Hosts the email entry flow. createContentFragment builds the first fragment, onEmailEntered
 * pushes a PhoneFragments screen of kind EMAIL that carries the typed address, and cancelling
 * dispatches a USER_CANCELLED EmailAddressResult through the shared result dispatcher. The intent
 * extra key for the preloaded flag is not written as a literal. start builds it with decodeBytes,
 * createContentFragment builds it with decodeChars, and each writes its string into slot 0 of a
 * one-element array. The flag reaches the fragment only if both decoders yield the same key.
 */
package com.telrofen.welcome_sdk.ui.email_address

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.decoder.state.DecoderFlags
import com.decoder.state.DecoderState
import com.telrofen.welcome_sdk.IncodeWelcome
import com.telrofen.welcome_sdk.ScreenName
import com.telrofen.welcome_sdk.commons.ui.BaseScreen
import com.telrofen.welcome_sdk.modules.Modules
import com.telrofen.welcome_sdk.results.EmailAddressResult
import com.telrofen.welcome_sdk.results.ResultCode
import com.telrofen.welcome_sdk.ui.BaseSelfieActivity
import email.EmailAddressFragment
import phoneinput.PhoneInputType
import kotlin.math.sign
import phonescreens.PhoneFragments

class EmailAddressActivity : BaseSelfieActivity(),
    EmailAddressFragment.EmailAddressListener, PhoneFragments.PhoneListener {

    override val screenName = ScreenName.EMAIL_INPUT
    override val module = Modules.EMAIL
    override fun isSkippable() = false

    override fun createContentFragment(): BaseScreen<*> {
        val out = arrayOfNulls<Any>(1)
        decodeChars(false, "", intArrayOf(), out)
        // getBooleanExtra returns false when no extra exists under the decoded key.
        return EmailAddressFragment.create(intent.getBooleanExtra((out[0] as String).intern(), false))
    }

    override fun onEmailEntered(email: String) {
        pushFragment(PhoneFragments.create(PhoneInputType.Kind.EMAIL, email))
    }

    override fun onUserCancelled() {
        super.onUserCancelled()
        IncodeWelcome.getInstance().resultDispatcher.dispatch(
            EmailAddressResult(ResultCode.USER_CANCELLED)
        )
    }

    override fun popFragment() {
        // Pops only when more than one entry exists, so the first fragment always stays on the
        // back stack.
        if (supportFragmentManager.backStackEntryCount > 1) supportFragmentManager.popBackStackImmediate()
    }

    companion object {
        /**
         * Both decoders XOR these masks into stored constants and table entries before use; after
         * narrowing, only the mask's low 8, 16 or 32 bits affect a byte, short or int.
         */
        private const val XOR_MASK = 0x27f4af6aced378a0L
        private const val CHAR_MASK = 0xb017b7ff5faa00dL

        /**
         * Set to an empty array by initChars from the companion's init block; decodeChars copies
         * its slice from this table.
         */
        private var chars: CharArray? = null
        private var lengthBias = -825001748
        private var charBias = 506047319
        private var baseOffset = -1908536302
        private var encodedShorts: ShortArray? = null
        private var encodedBytes: ByteArray? = byteArrayOf()

        // Rolling state that selects branches inside decodeBytes
        private var branchCounter = 0
        /**
         * decodeBytes keeps both values in 0..127 through % 128. Only branchSeed is read back, so
         * its parity from earlier calls steers later branches. With the initial 1, for example, 1
         * + 83 = 84 is even, which selects reading the length from the table.
         */
        private var branchSeed = 1

        init {
            initChars()
        }

        @JvmStatic
        internal fun initChars() {
            chars = charArrayOf()
        }

        @JvmStatic
        fun start(context: Context, preloaded: Boolean) {
            val intent = Intent(context, EmailAddressActivity::class.java)
            // Each argument adds a framework call on zero input to a literal, and decodeBytes
            // depends on the exact sums, so changing any literal changes the decoded key.
            val index = -1089303730 - ExpandableListView.getPackedPositionForGroup(0).sign
            val salt = View.MeasureSpec.getMode(0).toShort()
            val start = ExpandableListView.getPackedPositionForChild(0, 0).sign + 788868207
            val lengthSeed = Color.alpha(0) - 77
            val key = (-69 - (ViewConfiguration.getFadingEdgeLength() shr 16)).toByte()
            val out = arrayOfNulls<Any>(1)
            decodeBytes(index, salt, start, lengthSeed, key, out)
            // This key must equal the one createContentFragment decodes, or the fragment never
            // sees the preloaded flag.
            intent.putExtra((out[0] as String).intern(), preloaded)
            context.startActivity(intent)
        }

        // Rebuilds an obfuscated string from a slice of the char table
        private fun decodeChars(reverse: Boolean, bits: String?, params: IntArray, out: Array<Any?>) {
            val bytes = bits?.toByteArray(charset(""))
            val state = DecoderState()
            // params holds the offset into the char table, the result length, a per-char
            // subtraction amount and a rotation count, in that order.
            val offset = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            var table = chars
            if (table != null) {
                val source: CharArray = table
                // Each char is XORed with CHAR_MASK as a Long, and narrowing back to Char keeps
                // only the low 16 bits.
                table = CharArray(source.size) { (source[it].code.toLong() xor CHAR_MASK).toInt().toChar() }
            }
            var result = CharArray(length)
            System.arraycopy(table, offset, result, 0, length)
            if (bytes != null) {
                val decoded = CharArray(length)
                state.index = 0
                var previous = '\u0000'
                // Each output char is twice the input code, plus 1 when the matching byte is 1,
                // minus the previous output. For example, input 97 with flag 0 and previous 0
                // gives 194; the next input 98 with flag 1 then gives 196 + 1 - 194 = 3.
                while (state.index < length) {
                    val position = state.index
                    if (bytes[position].toInt() == 1) {
                        decoded[position] = (result[position].code * 2 + 1 - previous.code).toChar()
                    } else {
                        decoded[position] = (result[position].code * 2 - previous.code).toChar()
                    }
                    previous = decoded[position]
                    state.index = position + 1
                }
                result = decoded
            }
            // Rotates left by rotation places. For example, "abcde" with rotation 2 copies "ab" to
            // the tail and "cde" to the front, giving "cdeab".
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, result, split, rotation)
                System.arraycopy(copy, rotation, result, 0, split)
            }
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    val position = state.index
                    reversed[position] = result[length - position - 1]
                    state.index = position + 1
                }
                result = reversed
            }
            // Subtracts params[2] from every char code once the earlier steps have run.
            if (shift > 0) {
                state.index = 0
                while (state.index < length) {
                    val position = state.index
                    result[position] = (result[position].code - params[2]).toChar()
                    state.index = position + 1
                }
            }
            out[0] = String(result)
        }

        // Rebuilds an obfuscated string from the byte or short table
        private fun decodeBytes(index: Int, salt: Short, start: Int, lengthSeed: Int, key: Byte, out: Array<Any?>) {
            val state = DecoderFlags()
            val builder = StringBuilder()
            // A length of -1 acts as a sentinel that can switch the length source to the byte or
            // short table, depending on branchSeed parity.
            var length = lengthSeed + (lengthBias.toLong() xor XOR_MASK).toInt()
            var lengthFromTable = false
            if (length == -1) {
                val next = branchSeed + 83
                branchCounter = next % 128
                lengthFromTable = next % 2 == 0
            }
            if (lengthFromTable) {
                // The masked copy only decides which table is read: the length read below indexes
                // encodedBytes itself and masks that single entry again.
                var table = encodedBytes
                if (table != null) {
                    val next = branchCounter + 7
                    branchSeed = next % 128
                    val copy = ByteArray(table.size)
                    var position = if (next % 2 == 0) 1 else 0
                    while (position < table.size) {
                        copy[position] = (table[position].toLong() xor XOR_MASK).toInt().toByte()
                        position++
                    }
                    table = copy
                }
                val tableIndex = (baseOffset.toLong() xor XOR_MASK).toInt() + index
                length = if (table != null) {
                    ((encodedBytes!![tableIndex].toLong() xor XOR_MASK).toInt().toByte() +
                            (lengthBias.toLong() xor XOR_MASK).toInt()).toByte().toInt()
                } else {
                    ((encodedShorts!![tableIndex].toLong() xor XOR_MASK).toInt().toShort() +
                            (lengthBias.toLong() xor XOR_MASK).toInt()).toShort().toInt()
                }
            }
            // A length of zero or less skips decoding and yields an empty string.
            if (length > 0) {
                // Reading starts at index + length - 2 plus the masked baseOffset, plus 1 when the
                // length came from the table, and moves down by one for each char.
                val position = index + length - 2 + (baseOffset.toLong() xor XOR_MASK).toInt()
                val step: Int
                if (lengthFromTable) {
                    val next = branchSeed + 23
                    branchCounter = next % 128
                    step = 1
                } else {
                    val next = branchSeed + 7
                    branchCounter = next % 128
                    step = 0
                }
                state.position = position + step
                // The first char comes from charBias and start alone and reads no table entry.
                state.current = ((charBias.toLong() xor XOR_MASK).toInt() + start).toChar()
                builder.append(state.current)
                state.previous = state.current
                var table = encodedBytes
                if (table != null) {
                    val copy = ByteArray(table.size)
                    for (k in table.indices) {
                        copy[k] = (table[k].toLong() xor XOR_MASK).toInt().toByte()
                    }
                    table = copy
                }
                val fromBytes: Boolean
                if (table != null) {
                    val next = branchSeed + 101
                    branchCounter = next % 128
                    fromBytes = true
                } else {
                    fromBytes = false
                }
                state.count = 1
                // Each later char is the previous char plus the masked entry, after salt is added,
                // narrowed and XORed with key. For example, previous 65, value 3, salt 0 and key 1
                // give 65 + (3 xor 1) = 67.
                while (state.count < length) {
                    if (fromBytes) {
                        val value = (encodedBytes!![state.position--].toLong() xor XOR_MASK).toInt().toByte()
                        state.current = (state.previous.code + ((value + salt).toByte().toInt() xor key.toInt())).toChar()
                    } else {
                        val value = (encodedShorts!![state.position--].toLong() xor XOR_MASK).toInt().toShort()
                        state.current = (state.previous.code + ((value + salt).toShort().toInt() xor key.toInt())).toChar()
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    state.count++
                }
            }
            // Always writes a result, which is empty when length is not positive.
            out[0] = builder.toString()
        }
    }
}
