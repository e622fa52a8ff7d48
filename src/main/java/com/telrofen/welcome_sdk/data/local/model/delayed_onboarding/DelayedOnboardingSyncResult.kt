/*
 * Holds counts of successful and unsuccessful syncs, with equality and hashing over both. toString
 * decodes two text pieces with a key set once in the companion init block. The offsets come from
 * View.MeasureSpec.getSize and TextUtils.getTrimmedLength, and each count is appended after its
 * piece, ending with a parenthesis.
 */
package com.telrofen.welcome_sdk.data.local.model.delayed_onboarding

import android.text.TextUtils
import android.view.View
import androidx.annotation.Keep
import com.strings.decoding.CharKeyExpander

@Keep
data class DelayedOnboardingSyncResult(
    val successfulSyncCount: Int,
    val unsuccessfulSyncCount: Int
) {
    companion object {
        private const val KEY_MASK: Long = 0x6c03d791772f9238L
        private var keyLong: Long = 0L

        init {
            initKeyLong()
        }

        /** Decodes [encoded] into output[0]; the first four expanded chars serve as the key. */
        private fun decodeString(encoded: String, offset: Int, output: Array<Any?>) {
            val encodedChars: CharArray = encoded.toCharArray()
            val expander = CharKeyExpander()
            // expand receives the unmasked key and the offset; the loop relies on the result
            // holding key chars in its first four positions.
            val expanded: CharArray = CharKeyExpander.expand(keyLong xor KEY_MASK, encodedChars, offset)
            expander.position = 4
            while (expander.position < expanded.size) {
                val index = expander.position
                val step = index - 4
                expander.step = step
                // Positions 0 to 3 are never written, so each char is XORed with an unchanged key
                // char and with step times the unmasked key; for example, index 6 uses key char 2
                // and step 2.
                expanded[index] = ((expanded[index].code xor expanded[index % 4].code).toLong()
                        xor (step.toLong() * (keyLong xor KEY_MASK))).toInt().toChar()
                expander.position = index + 1
            }
            // Drops the four key chars and keeps only the decoded tail, so expanded must hold at
            // least four chars.
            output[0] = String(expanded, 4, expanded.size - 4)
        }

        private fun initKeyLong() {
            keyLong = -9137070477392894544L
        }
    }

    override fun toString(): String {
        val builder = StringBuilder()
        val size = View.MeasureSpec.getSize(0)
        val first = arrayOfNulls<Any>(1)
        decodeString("", size, first)
        builder.append((first[0] as String).intern()).append(this@DelayedOnboardingSyncResult.successfulSyncCount)
        val trimmedLength = TextUtils.getTrimmedLength("")
        val second = arrayOfNulls<Any>(1)
        decodeString("", trimmedLength, second)
        return builder.append((second[0] as String).intern())
            .append(this@DelayedOnboardingSyncResult.unsuccessfulSyncCount)
            .append(')')
            .toString()
    }

    override fun hashCode(): Int {
        // For example, counts 2 and 5 give 2*31+5 = 67; large counts wrap around in Int
        // arithmetic.
        return this@DelayedOnboardingSyncResult.successfulSyncCount.hashCode() * 31 +
                this@DelayedOnboardingSyncResult.unsuccessfulSyncCount.hashCode()
    }

    /**
     * The labelled run lets each check hand its result back with return@de, and that result
     * becomes the function's value.
     */
    override fun equals(other: Any?): Boolean = run de@{
        if (this === other) return@de true
        if (other !is DelayedOnboardingSyncResult) return@de false
        if ((this@DelayedOnboardingSyncResult.successfulSyncCount != other.successfulSyncCount)) return@de false
        if ((this@DelayedOnboardingSyncResult.unsuccessfulSyncCount != other.unsuccessfulSyncCount)) return@de false
        true
    }
}
