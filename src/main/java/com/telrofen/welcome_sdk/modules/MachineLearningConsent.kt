/*
 * Holds a machine-learning consent setting that can only be created through the nested Builder,
 * which defaults to US until setConsentType is called. ConsentType.fromString turns a string into
 * US or GDPR by comparing it with strings that decode builds at run time from a small character
 * generator and fixed constants. Each companion object keeps counters that every call rewrites
 * modulo 128, and their parity picks between branches. These counters are shared across all
 * instances and are not synchronized.
 */
package com.telrofen.welcome_sdk.modules

import android.graphics.Color
import android.telephony.cdma.CdmaCellLocation
import android.view.ViewConfiguration
import androidx.annotation.Keep
import com.strings.cipher.CharCipherState

@Keep
class MachineLearningConsent private constructor(private val consentType: ConsentType) : BaseModule(Modules.ML_CONSENT) {

    /**
     * Returns the type fixed at construction. The arithmetic on accessSeed only rewrites
     * accessState within 0 to 127, for example seed 0 gives 107.
     */
    fun getConsentType(): ConsentType {
        val seed = accessSeed
        val firstStep = seed + 107
        accessState = firstStep % 128
        val parity = firstStep % 2
        val value = consentType
        val secondStep = seed + 25
        accessState = secondStep % 128
        if (secondStep % 2 != 0) {
            return value
        }
        11 / 0
        return value
    }

    @Keep
    enum class ConsentType(val type: String) {
        US(""),
        GDPR(""),
        ;

        companion object {
            private val keyLong = -3332986128390261810L
            private val keyInt = 1878946766
            private val keyChar = '\uf04e'

            // Counters that only drive opaque branch predicates.
            private var parseState = 0
            private var parseSeed = 1
            private var decodeCounter = 0
            private var decodeStep = 1

            /**
             * Returns US when value equals the first decoded string. Otherwise it returns US when
             * value differs from the second decoded string. GDPR is reached only when value equals
             * that second string.
             */
            fun fromString(value: String): ConsentType {
                val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                // Turns the sign of the converted degrees into a seed character of 1, 0 or -1.
                val firstSeed = (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1).toChar()
                // Color.alpha takes the top byte of the colour, so 0 gives a shift of 0.
                val firstShift = Color.alpha(0)
                val firstResult = arrayOfNulls<Any>(1)
                decode("", firstSeed, "\u0000\u0000\u0000\u0000", "", firstShift, firstResult)
                if (value == (firstResult[0] as String).intern()) {
                    return US
                }
                // With parseSeed 1 the step is 46, which is even, so the else branch supplies the
                // arguments.
                val step = parseSeed + 45
                parseState = step % 128
                if (step % 2 != 0) {
                    val seed = (ViewConfiguration.getEdgeSlop() + 1).toChar()
                    val shift = ViewConfiguration.getPressedStateDuration() - 25
                    val result = arrayOfNulls<Any>(1)
                    decode("", seed, "\u0000\u0000\u0000\u0000", "", shift, result)
                    if (value != (result[0] as String).intern()) {
                        return US
                    }
                } else {
                    // For any value below 65536, shifting right by 16 yields 0, so both seed and
                    // shift are normally 0 here.
                    val seed = (ViewConfiguration.getEdgeSlop() shr 16).toChar()
                    val shift = ViewConfiguration.getPressedStateDuration() shr 16
                    val result = arrayOfNulls<Any>(1)
                    decode("", seed, "\u0000\u0000\u0000\u0000", "", shift, result)
                    if (value != (result[0] as String).intern()) {
                        return US
                    }
                }
                // With parseSeed 1 the final step is 10, which is even, so GDPR is returned.
                val finalStep = parseSeed + 9
                parseState = finalStep % 128
                if (finalStep % 2 == 0) {
                    return GDPR
                }
                val type = GDPR
                75 / 0
                return type
            }

            // Decodes an obfuscated string and stores it in result[0].
            private fun decode(data: String?, seed: Char, carryText: String?, keyText: String?, shift: Int, result: Array<Any?>) {
                val key = keyText?.toCharArray()
                val carrySource = carryText?.toCharArray()
                val input: CharArray?
                if (data != null) {
                    val step = decodeStep + 1
                    decodeCounter = step % 128
                    if (step % 2 != 0) {
                        input = data.toCharArray()
                        10 / 0
                    } else {
                        input = data.toCharArray()
                    }
                } else {
                    input = null
                }
                val cipherState = CharCipherState()
                val length = key!!.size
                val keyCopy = CharArray(length)
                val carryLength = carrySource!!.size
                val carry = CharArray(carryLength)
                System.arraycopy(key, 0, keyCopy, 0, length)
                System.arraycopy(carrySource, 0, carry, 0, carryLength)
                // The seed and shift perturb the generator's starting state, so different
                // arguments yield different output from the same text.
                keyCopy[0] = (keyCopy[0].code xor seed.code).toChar()
                carry[2] = (carry[2].code + shift.toChar().code).toChar()
                val inputLength = input!!.size
                val output = CharArray(inputLength)
                cipherState.index = 0
                val start = decodeCounter + 31
                decodeStep = start % 128
                val mask = 0xd1bedac66ffe73ceUL.toLong()
                while (true) {
                    val position = cipherState.index
                    if (position >= inputLength) {
                        break
                    }
                    val step = decodeStep + 97
                    decodeCounter = step % 128
                    // Slots rotate through four positions: position 0 reads carry slot 2 and
                    // writes slot 3, and position 1 reads slot 3 and writes slot 0.
                    val next = (position + 2) % 4
                    val target = (position + 3) % 4
                    // The product plus carry, reduced modulo 65535, becomes the new key character.
                    // The next line stores the quotient as the carry for a later step.
                    cipherState.last = ((keyCopy[position % 4].code * 32718 + carry[next].code) % 65535).toChar()
                    val produced = cipherState.last
                    carry[target] = ((keyCopy[target].code * 32718 + carry[next].code) / 65535).toChar()
                    keyCopy[target] = produced
                    // The three masked constants are the same on every pass. Only the input
                    // character and the freshly generated key character change from one position
                    // to the next.
                    val mixed = (input[position].code xor keyCopy[target].code).toLong() xor
                        (keyLong xor mask) xor
                        (keyInt.toLong() xor mask).toInt().toLong() xor
                        (keyChar.code.toLong() xor mask).toInt().toChar().code.toLong()
                    // toInt().toChar() keeps only the low 16 bits of the mixed value.
                    output[position] = mixed.toInt().toChar()
                    cipherState.index = position + 1
                }
                result[0] = String(output)
            }
        }
    }

    @Keep
    class Builder {
        private var consentType: ConsentType = ConsentType.US

        /**
         * Returns the same builder so that calls can be chained.
         */
        fun setConsentType(consentType: ConsentType): Builder {
            val step = builderCounter + 9
            builderState = step % 128
            if (step % 2 != 0) {
                this.consentType = consentType
                32 / 0
            } else {
                this.consentType = consentType
            }
            val next = builderState + 31
            builderCounter = next % 128
            return this
        }

        /**
         * Without a prior setConsentType call, builderCounter 1 gives 98, which is even, so the
         * consent is returned. After one setConsentType call builderCounter is 41, which gives
         * 138, also even.
         */
        fun build(): MachineLearningConsent {
            val consent = MachineLearningConsent(consentType)
            val step = builderCounter + 97
            builderState = step % 128
            if (step % 2 == 0) {
                return consent
            }
            throw NullPointerException()
        }

        private companion object {
            // Counters that only drive opaque branch predicates.
            private var builderCounter = 1
            private var builderState = 0

            /**
             * Starts builderState at 42, which setConsentType reads after it has run.
             */
            init {
                val seed = 1 + 41
                builderState = seed % 128
            }
        }
    }

    private companion object {
        // Counters that only drive opaque branch predicates.
        private var accessSeed = 0
        private var accessState = 1

        /**
         * 101 is odd, so accessState becomes 101 and no exception is thrown.
         */
        init {
            val seed = 0 + 101
            accessState = seed % 128
            if (seed % 2 == 0) {
                throw NullPointerException()
            }
        }
    }
}
