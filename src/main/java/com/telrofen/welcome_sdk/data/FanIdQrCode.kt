/*
 * Holds seven nullable strings and passes them between components as a Parcelable, written by
 * writeToParcel and read back by ParcelCreator in constructor order. toString joins the values
 * with labels that the companion's decodeString rebuilds on each call, using a key set once in the
 * companion's init block.
 */
package com.telrofen.welcome_sdk.data

import android.graphics.ImageFormat
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import androidx.annotation.Keep
import com.decoder.engine.CharKeyExpander

/**
 * Null survives a parcel round trip because Parcel.writeString and readString both accept null.
 */
@Keep
data class FanIdQrCode(
    val template: String?,
    val customerId: String?,
    val name: String?,
    val dateOfBirth: String?,
    val clientID: String?,
    val ticketNumber: String?,
    val section: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each label is written into a one-slot array by decodeString with a key computed from a
     * platform call; the label comes before its field, a null field prints as "null", and ')' ends
     * the text.
     */
    override fun toString(): String {
        val templatePrefix = arrayOfNulls<Any>(1)
        decodeString("", -ImageFormat.getBitsPerPixel(0), templatePrefix)
        val customerIdPrefix = arrayOfNulls<Any>(1)
        decodeString("", 1 - TextUtils.indexOf("", "", 0), customerIdPrefix)
        val namePrefix = arrayOfNulls<Any>(1)
        decodeString("", 1 - (ViewConfiguration.getEdgeSlop() shr 16), namePrefix)
        val dateOfBirthPrefix = arrayOfNulls<Any>(1)
        decodeString("", 1 - TextUtils.indexOf("", "", 0), dateOfBirthPrefix)
        val clientIdPrefix = arrayOfNulls<Any>(1)
        decodeString("", 1 - View.resolveSize(0, 0), clientIdPrefix)
        val ticketNumberPrefix = arrayOfNulls<Any>(1)
        decodeString("", 1 - TextUtils.indexOf("", "", 0, 0), ticketNumberPrefix)
        val sectionPrefix = arrayOfNulls<Any>(1)
        decodeString("", 1 - TextUtils.indexOf("", "", 0, 0), sectionPrefix)
        // The casts assume decodeString filled slot 0; an unset slot would throw rather than
        // print.
        val text = ((templatePrefix[0] as String).intern() + template +
                (customerIdPrefix[0] as String).intern() + customerId +
                (namePrefix[0] as String).intern() + name +
                (dateOfBirthPrefix[0] as String).intern() + dateOfBirth +
                (clientIdPrefix[0] as String).intern() + clientID +
                (ticketNumberPrefix[0] as String).intern() + ticketNumber +
                (sectionPrefix[0] as String).intern() + section + ')').toString()
        return text
    }

    /**
     * flags is unused; this write order must match the read order in parseParcel, or values land
     * in the wrong properties.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(template)
        parcel.writeString(customerId)
        parcel.writeString(name)
        parcel.writeString(dateOfBirth)
        parcel.writeString(clientID)
        parcel.writeString(ticketNumber)
        parcel.writeString(section)
    }

    companion object {
        /**
         * Set once by the init block below and read, masked with a fixed constant, only inside
         * decodeString.
         */
        private var decodeKey = 0L

        init {
            decodeKey()
        }

        @JvmField
        val CREATOR: Parcelable.Creator<FanIdQrCode> = ParcelCreator()

        private fun decodeKey() {
            decodeKey = 3978040751441204639L
        }

        // Decodes an obfuscated string literal and stores the result in decoded[0].
        private fun decodeString(encoded: String?, key: Int, decoded: Array<Any?>) {
            // CharKeyExpander.expand turns the chars and key into a working array whose first four
            // chars act as a repeating mask.
            val chars = encoded?.toCharArray()
            val expander = CharKeyExpander()
            val expanded = CharKeyExpander.expand(decodeKey xor 0x6c03d791772f9238L, chars, key)
            expander.index = 4
            // From index 4 on, each char is xored with expanded[index % 4] and with (index - 4)
            // times the masked key, then cut to 16 bits; for example, index 9 uses step 5 and mask
            // char 1.
            while (true) {
                var index = expander.index
                if (index >= expanded.size) {
                    break
                }
                val step = index - 4
                expander.step = step
                val mixed = (expanded[index].code xor expanded[index % 4].code).toLong()
                expanded[index] = (step * (decodeKey xor 0x6c03d791772f9238L) xor mixed).toInt().toChar()
                index++
                expander.index = index
            }
            // Drops the four mask chars, so the result has expanded.size - 4 chars and expand must
            // return at least four.
            decoded[0] = String(expanded, 4, expanded.size - 4)
        }
    }

    class ParcelCreator : Parcelable.Creator<FanIdQrCode> {

        override fun createFromParcel(source: Parcel): FanIdQrCode {
            val fanIdQrCode = parseParcel(source)
            return fanIdQrCode
        }

        /**
         * Returns an array of the given size filled with nulls.
         */
        override fun newArray(size: Int): Array<FanIdQrCode?> {
            val codes = createArray(size)
            return codes
        }

        private fun createArray(size: Int): Array<FanIdQrCode?> {
            val codes = arrayOfNulls<FanIdQrCode>(size)
            return codes
        }

        private fun parseParcel(source: Parcel): FanIdQrCode {
            // Reads the seven strings in the order writeToParcel wrote them.
            val fanIdQrCode = FanIdQrCode(source.readString(), source.readString(), source.readString(), source.readString(), source.readString(), source.readString(), source.readString())
            return fanIdQrCode
        }
    }
}
