/*
 * Hosts the phone number step as a fragment screen and reports cancellation to the SDK's result
 * dispatcher. start stores a verified flag and an attempts count as intent extras, and
 * createContentFragment reads them back to build the first page. Each extra's key string is
 * rebuilt at runtime by a private companion helper. When the page reports a submitted number, a
 * confirmation fragment for that number is pushed on top. Back navigation pops fragments only
 * while more than one entry is on the back stack.
 */
package com.telrofen.welcome_sdk.ui.phone_number

import android.content.Context
import android.content.Intent
import android.text.AndroidCharacter
import android.view.ViewConfiguration
import com.telrofen.welcome_sdk.IncodeWelcome
import com.telrofen.welcome_sdk.ScreenName
import com.telrofen.welcome_sdk.commons.ui.BaseScreen
import com.telrofen.welcome_sdk.modules.Modules
import com.telrofen.welcome_sdk.results.PhoneNumberResult
import com.telrofen.welcome_sdk.results.ResultCode
import com.telrofen.welcome_sdk.ui.BaseSelfieActivity
import phoneinput.PhoneInputType
import phonescreens.PhoneFragments

class PhoneNumberActivity : BaseSelfieActivity(), PhoneFragments.Listener, PhonePresenterPage.Listener {
    override val screenName: ScreenName = ScreenName.PHONE_INPUT
    override val module: Modules = Modules.PHONE

    /**
     * Every submission pushes a new CONFIRMATION fragment that carries the number, so the back
     * stack grows by one each time.
     */
    override fun onPhoneSubmitted(phoneNumber: String) {
        pushFragment(PhoneFragments.Factory.newInstance(PhoneInputType.Mode.CONFIRMATION, phoneNumber))
    }

    override fun onUserCancelled() {
        super.onUserCancelled()
        IncodeWelcome.getInstance()
            .getResultDispatcher()
            .dispatch(PhoneNumberResult(ResultCode.USER_CANCELLED))
    }

    /**
     * With 2 entries this pops to 1. With 1 or 0 entries it does nothing, so the last screen is
     * never popped here.
     */
    override fun popBackStackIfNeeded() {
        if (supportFragmentManager.backStackEntryCount > 1) {
            supportFragmentManager.popBackStack()
        }
    }

    /**
     * If an extra is absent under the key read here, the defaults apply: false for the verified
     * flag and -1 for the attempts count.
     */
    override fun createContentFragment(): BaseScreen<*> = PhonePresenterPage.Factory.newInstance(
        intent.getBooleanExtra(unscrambleKey(false, "", intArrayOf()).intern(), false),
        intent.getIntExtra(unscrambleKey(false, "", intArrayOf()).intern(), -1)
    )

    override fun isInterceptingBack() = false

    companion object {
        /**
         * unmaskKey XORs this with a second constant, which gives a fixed term applied to every
         * character.
         */
        private val extraKeySeed = 1131456113731297128L
        /**
         * unscrambleKey slices characters from this table. A null table skips the unmasking step.
         */
        private var encodedKeyChars: CharArray? = charArrayOf()

        @JvmStatic
        fun start(context: Context, isAlreadyVerified: Boolean, attemptsCount: Int) {
            context.startActivity(
                Intent(context, PhoneNumberActivity::class.java).apply {
                    putExtra(
                        unmaskKey("", 17231 - (ViewConfiguration.getJumpTapTimeout() shr 16)).intern(),
                        isAlreadyVerified
                    )
                    putExtra(
                        unmaskKey("", 57227 - AndroidCharacter.getMirror('0').code).intern(),
                        attemptsCount
                    )
                }
            )
        }

        // Restores an intent extra key from the encoded character table:
        // params holds offset, length, shift and rotation.
        private fun unscrambleKey(reversed: Boolean, pattern: String?, params: IntArray): String {
            // Each byte of pattern decides, per position, whether the difference step below adds
            // 1. A null pattern skips that stage.
            val flags = pattern?.toByteArray(charset(""))
            val offset = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            var source = encodedKeyChars
            if (source != null) {
                val unmasked = CharArray(source.size)
                for (i in source.indices) {
                    // Each character is XORed with a constant and cut to 16 bits. The result goes
                    // into a new array, so the stored table is left unchanged.
                    unmasked[i] = (source[i].code.toLong() xor 0xb017b7ff5faa00dL).toInt().toChar()
                }
                source = unmasked
            }
            var chars = CharArray(length)
            // offset plus length must fit inside the table, or arraycopy throws.
            System.arraycopy(source, offset, chars, 0, length)
            if (flags != null) {
                val decoded = CharArray(length)
                var previous = '\u0000'
                // Each output is twice the input minus the previous output. For example, with
                // previous 0, input 50 gives 100, and then input 60 gives 120 minus 100, which is
                // 20.
                for (i in 0 until length) {
                    decoded[i] = if (flags[i].toInt() == 1) {
                        (chars[i].code * 2 + 1 - previous.code).toChar()
                    } else {
                        (chars[i].code * 2 - previous.code).toChar()
                    }
                    previous = decoded[i]
                }
                chars = decoded
            }
            // This rotates left by rotation, which must not exceed length. For example, ABCDE with
            // rotation 2 becomes CDEAB.
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                System.arraycopy(copy, 0, chars, length - rotation, rotation)
                System.arraycopy(copy, rotation, chars, 0, length - rotation)
            }
            // Reversal happens after rotation, so swapping these two steps would change the
            // result.
            if (reversed) {
                val reversedChars = CharArray(length)
                for (i in 0 until length) {
                    reversedChars[i] = chars[length - i - 1]
                }
                chars = reversedChars
            }
            // The shift is subtracted from every character as the final step.
            if (shift > 0) {
                for (i in 0 until length) {
                    chars[i] = (chars[i].code - shift).toChar()
                }
            }
            return String(chars)
        }

        // Restores an intent extra key masked with a position-dependent XOR key.
        private fun unmaskKey(encoded: String, key: Int): String {
            val chars = encoded.toCharArray()
            val masked = LongArray(chars.size)
            for (i in chars.indices) {
                masked[i] = chars[i].code.toLong() xor (i.toLong() * key) xor (extraKeySeed xor 0x3a5b442c04987b3eL)
            }
            val decoded = CharArray(chars.size)
            for (i in chars.indices) {
                decoded[i] = masked[i].toInt().toChar()
            }
            return String(decoded)
        }
    }
}
