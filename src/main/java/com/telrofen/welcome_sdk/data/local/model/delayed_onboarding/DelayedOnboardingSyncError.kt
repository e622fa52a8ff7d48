/*
 * Holds a nullable failure cause and a count of failed syncs, with equality and hashing over both
 * fields. The companion sets its key fields once, when the class loads. toString calls
 * decodeString twice, each time with a mask and offset read from Android runtime values. It
 * appends the throwable after the first decoded piece, then the count after the second, and ends
 * with a closing parenthesis.
 */
package com.telrofen.welcome_sdk.data.local.model.delayed_onboarding

import android.os.SystemClock
import android.view.View
import android.view.ViewConfiguration
import androidx.annotation.Keep
import com.strings.decoding.CharCipherState2

@Keep
data class DelayedOnboardingSyncError(
    val throwable: Throwable?,
    val unsuccessfulSyncCount: Int
) {
    companion object {
        private const val KEY_MASK: Long = -0x2e41253990018c32L
        /**
         * These key fields start at their zero defaults and get their values from initKeys in the
         * companion init block, which runs before any decodeString call.
         */
        private var keyChar: Char = '\u0000'
        private var keyInt: Int = 0
        private var keyLong: Long = 0L

        init {
            initKeys()
        }

        /**
         * Decodes [encoded] into output[0]. Both keys are four chars long; the first key's first char
         * is masked with [firstKeyMask] and the second key's third char is shifted by [secondKeyOffset].
         */
        private fun decodeString(
            encoded: String,
            firstKeyMask: Char,
            secondKey: String,
            firstKey: String,
            secondKeyOffset: Int,
            output: Array<Any?>
        ) {
            val firstKeyChars = firstKey.toCharArray()
            val secondKeyChars = secondKey.toCharArray()
            val encodedChars = encoded.toCharArray()
            val state = CharCipherState2()
            val size: Int = firstKeyChars.size
            val around3 = CharArray(size)
            val size2: Int = secondKeyChars.size
            val around4 = CharArray(size2)
            // Works on copies of both keys, so the mask, the offset and the keystream updates
            // below never reach the caller's strings.
            System.arraycopy(firstKeyChars, 0, around3, 0, size)
            System.arraycopy(secondKeyChars, 0, around4, 0, size2)
            // Only index 0 of the first key and index 2 of the second are altered; the loop reads
            // indexes 0 to 3 of both, so each key needs at least four chars.
            around3[0] = (around3[0].code xor firstKeyMask.code).toChar()
            around4[2] = (around4[2].code + secondKeyOffset).toChar()
            val size3 = encodedChars.size
            val decoded = CharArray(size3)
            state.position = 0
            while (state.position < size3) {
                val index = state.position
                val t: Int = (index + 2) % 4
                val u: Int = (index + 3) % 4
                // Keystream step: at position 5, t is 3 and u is 0, so next mixes first-key char 1
                // with second-key char 3, reduced modulo 65535.
                val next = ((around3[index % 4].code * 32718 + around4[t].code) % 65535).toChar()
                state.last = next
                // Must run before the next line: the carry stored in the second key uses the old
                // first-key char at u, which the next line then overwrites with next.
                around4[u] = ((around3[u].code * 32718 + around4[t].code) / 65535).toChar()
                around3[u] = next
                // The three key terms depend only on the companion fields, so they are the same at
                // every position; only the keystream char changes per position.
                decoded[index] = ((encodedChars[index].code xor around3[u].code).toLong()
                        xor (keyLong xor KEY_MASK)
                        xor (keyInt.toLong() xor KEY_MASK).toInt().toLong()
                        xor (keyChar.code.toLong() xor KEY_MASK).toInt().toChar().code.toLong()).toInt().toChar()
                state.position = index + 1
            }
            output[0] = String(decoded)
        }

        private fun initKeys() {
            keyChar = '\u73ce'
            keyLong = -3332986128390261810L
            keyInt = 282090114
        }
    }

    override fun toString(): String {
        val builder = StringBuilder()
        val firstMask = (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar()
        val uptimeMillis = SystemClock.uptimeMillis()
        // The if chain yields the sign of the uptime as -1, 0 or 1, and the offset is the constant
        // minus that sign.
        val firstOffset = 470382498 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)
        val first = arrayOfNulls<Any>(1)
        decodeString("", firstMask, "\u0000\u0000\u0000\u0000", "", firstOffset, first)
        // intern returns the shared canonical instance of the decoded text.
        builder.append((first[0] as String).intern()).append(this@DelayedOnboardingSyncError.throwable)
        val secondMask = (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar()
        val secondOffset = View.resolveSizeAndState(0, 0, 0)
        val second = arrayOfNulls<Any>(1)
        decodeString("", secondMask, "\u0000\u0000\u0000\u0000", "", secondOffset, second)
        return builder.append((second[0] as String).intern())
            .append(this@DelayedOnboardingSyncError.unsuccessfulSyncCount)
            .append(')')
            .toString()
    }

    override fun hashCode(): Int {
        // A null throwable contributes 0; for example, a null throwable with count 3 hashes to
        // 0*31+3 = 3.
        val hint: Int = (if ((this@DelayedOnboardingSyncError.throwable != null)) {
            this@DelayedOnboardingSyncError.throwable.hashCode()
        } else {
            0
        }) * 31
        return hint + this@DelayedOnboardingSyncError.unsuccessfulSyncCount.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DelayedOnboardingSyncError) return false
        // Throwables are compared with equals, not by identity.
        if ((this@DelayedOnboardingSyncError.throwable != other.throwable)) return false
        if ((this@DelayedOnboardingSyncError.unsuccessfulSyncCount != other.unsuccessfulSyncCount)) return false
        return true
    }
}
