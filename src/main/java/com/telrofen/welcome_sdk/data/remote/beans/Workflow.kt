/*
 * Models a workflow record from a remote service and turns a JSON response body into a list of
 * them. parse reads the body into a JSONObject and takes an array from it. For each entry it reads
 * the scalar fields and a nested object that becomes a Region, looking up every key by a string
 * rebuilt at run time through the private companion helpers. toString assembles its text the same
 * way, from labels produced by decodeLabel and decipherLabel, each followed by the matching
 * property. The helpers share only the constant tables and masks in the companion object, and each
 * writes its result into slot 0 of a one-element array the caller passes in, which the caller then
 * casts to String.
 */
package com.telrofen.welcome_sdk.data.remote.beans

import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.annotation.Keep
import com.telrofen.welcome_sdk.data.local.Region
import java.io.IOException
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * An immutable value holder; as a data class, equals, hashCode and copy are generated from all
 * seven constructor properties, while toString is overridden below. region is nullable, but parse
 * only creates instances with a non-null Region.
 */
@Keep
data class Workflow(
    val id: String,
    val createdAt: Int,
    val name: String,
    val region: Region?,
    val numberOfSessions: Int,
    val rootNode: String,
    val active: Boolean
) {

    /**
     * Builds the text as seven label/value pairs in constructor order. Each label comes from one
     * decoding call whose arguments combine literal constants with values read from platform APIs
     * such as ViewConfiguration, Process and TextUtils. Appending a null region writes the text
     * "null", as StringBuilder.append(Object) does.
     */
    override fun toString(): String {
        val builder = StringBuilder()

        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
        val scrollFriction = ViewConfiguration.getScrollFriction()
        // The decoders return Unit and hand their String back through out[0], so the cast below
        // depends on the call having completed and filled that slot.
        val idLabel = arrayOfNulls<Any>(1)
        decodeLabel(
            409785160 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1),
            (ViewConfiguration.getScrollBarFadeDuration() shr 16).toShort(),
            -519831959 - (Process.myTid() shr 22),
            (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) - 61,
            ((ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 38).toByte(),
            idLabel
        )
        // intern returns the pooled canonical instance, so repeated calls share one String object;
        // the appended text is the same either way.
        builder.append((idLabel[0] as String).intern()).append(id)

        // PointF.length of the zero vector is 0, so the sign expression below adds 0 and the
        // constant reaches decipherLabel unchanged.
        val pointLength = PointF.length(0.0f, 0.0f)
        val createdAtLabel = arrayOfNulls<Any>(1)
        decipherLabel("", (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1) + 12, createdAtLabel)
        builder.append((createdAtLabel[0] as String).intern()).append(createdAt)

        val nameLabel = arrayOfNulls<Any>(1)
        decipherLabel("", 6 - TextUtils.indexOf("", '0'), nameLabel)
        builder.append((nameLabel[0] as String).intern()).append(name)

        val regionLabel = arrayOfNulls<Any>(1)
        decipherLabel("", 9 - View.MeasureSpec.getSize(0), regionLabel)
        builder.append((regionLabel[0] as String).intern()).append(region)

        val sessionsLabel = arrayOfNulls<Any>(1)
        decodeLabel(
            409785170 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
            View.MeasureSpec.getSize(0).toShort(),
            -519832003 - ExpandableListView.getPackedPositionChild(0L),
            KeyEvent.keyCodeFromString("") - 53,
            (65 - MotionEvent.axisFromString("")).toByte(),
            sessionsLabel
        )
        builder.append((sessionsLabel[0] as String).intern()).append(numberOfSessions)

        val rootNodeLabel = arrayOfNulls<Any>(1)
        decipherLabel("", -16777205 - Color.rgb(0, 0, 0), rootNodeLabel)
        builder.append((rootNodeLabel[0] as String).intern()).append(rootNode)

        val zoomControlsTimeout2 = ViewConfiguration.getZoomControlsTimeout()
        val activeLabel = arrayOfNulls<Any>(1)
        decodeLabel(
            TextUtils.indexOf("", '0', 0) + 409785189,
            Drawable.resolveOpacity(0, 0).toShort(),
            -519832003 - TextUtils.lastIndexOf("", '0', 0),
            (if (zoomControlsTimeout2 < 0L) -1 else if (zoomControlsTimeout2 == 0L) 0 else 1) - 64,
            ((ViewConfiguration.getDoubleTapTimeout() shr 16) + 116).toByte(),
            activeLabel
        )
        // The closing ')' is appended after the last value, and the finished builder becomes the
        // return value.
        return builder.append((activeLabel[0] as String).intern()).append(active).append(')').toString()
    }

    companion object {

        /**
         * Every stored offset is XORed with STRING_MASK at each use; after toInt only the low 32
         * bits of the mask affect the result, so (x.toLong() xor STRING_MASK).toInt() equals x xor
         * the mask's low word.
         */
        private const val STRING_MASK = 0x27f4af6aced378a0L
        private const val TEA_MASK = 0x107b8f45b324e846L
        private const val SEED_MASK = 0x3a5b442c04987b3eL

        private val labelLengthOffset = -825001752
        private val labelCharBase = -802195122
        /**
         * decodeLabel takes the byte path whenever this reference is non-null, and labelShorts is
         * read only when it is null.
         */
        private val labelBytes: ByteArray? = byteArrayOf()
        private val labelShorts: ShortArray? = null
        private val labelIndexOffset = 692081689
        /**
         * decipherLabel XORs each of these four chars with TEA_MASK and keeps 16 bits, giving the
         * four key words used in its rounds.
         */
        private val teaKey0 = '\u49ed'
        private val teaKey1 = '\ub698'
        private val teaKey2 = '\u71da'
        private val teaKey3 = '\u447e'

        /**
         * decodeKey combines keySeed with SEED_MASK and XORs the result into every character;
         * because each result is cut to a char, only the low 16 bits of that combination matter.
         */
        private val keySeed = -449698817438665298L
        private val fieldLengthOffset = -825001803
        private val fieldCharBase = -1086174504
        private val fieldBytes: ByteArray? = byteArrayOf()
        private val fieldShorts: ShortArray? = null
        private val fieldIndexOffset = -1818828761

        // Rebuilds a label as running deltas over the encoded table
        private fun decodeLabel(start: Int, step: Short, firstChar: Int, lengthSeed: Int, mask: Byte, out: Array<Any?>) {
            val builder = StringBuilder()
            // The effective length is lengthSeed plus the decoded offset; only an exact result of
            // -1 switches to reading the length from the table.
            var length = lengthSeed + (labelLengthOffset.toLong() xor STRING_MASK).toInt()
            // a seed of -1 means the length is read from the encoded table
            val lengthFromTable = length == -1
            if (lengthFromTable) {
                length = if (labelBytes != null) {
                    ((labelBytes[(labelIndexOffset.toLong() xor STRING_MASK).toInt() + start].toLong() xor STRING_MASK).toInt().toByte() +
                        (labelLengthOffset.toLong() xor STRING_MASK).toInt()).toByte().toInt()
                } else {
                    ((labelShorts!![(labelIndexOffset.toLong() xor STRING_MASK).toInt() + start].toLong() xor STRING_MASK).toInt().toShort() +
                        (labelLengthOffset.toLong() xor STRING_MASK).toInt()).toShort().toInt()
                }
            }
            // A length of zero or less skips the loop, so out[0] receives an empty string.
            if (length > 0) {
                // The table is read backwards from the last entry of the label. The first
                // character comes from firstChar, so length - 1 entries are consumed. Example:
                // with start plus offset equal to s and length 3, reads go to s+1 and then s; when
                // the length came from the table, the extra 1 starts reads at s+2, because entry s
                // holds the length.
                var index = start + length - 2 + (labelIndexOffset.toLong() xor STRING_MASK).toInt() + (if (lengthFromTable) 1 else 0)
                // The first character is the decoded charBase plus firstChar, cut to 16 bits by
                // toChar.
                var current = ((labelCharBase.toLong() xor STRING_MASK).toInt() + firstChar).toChar()
                builder.append(current)
                var previous = current
                val useBytes = labelBytes != null
                var count = 1
                while (count < length) {
                    current = if (useBytes) {
                        // Each character after the first is the previous code plus ((entry + step)
                        // cut to a signed byte, XOR mask). Example: previous 'A' (65), entry +
                        // step = 3 and mask 0 give 'D' (68). toChar wraps the sum modulo 65536.
                        val value = (labelBytes!![index--].toLong() xor STRING_MASK).toInt().toByte()
                        (previous.code + ((value + step).toByte().toInt() xor mask.toInt())).toChar()
                    } else {
                        val value = (labelShorts!![index--].toLong() xor STRING_MASK).toInt().toShort()
                        (previous.code + ((value + step).toShort().toInt() xor mask.toInt())).toChar()
                    }
                    builder.append(current)
                    previous = current
                    count++
                }
            }
            out[0] = builder.toString()
        }

        // Block decryption of character pairs over 16 rounds
        private fun decipherLabel(text: String, length: Int, out: Array<Any?>) {
            // Characters are processed in pairs, so text must have even length; reading
            // chars[position + 1] on a trailing odd character would go out of bounds.
            val chars = text.toCharArray()
            val result = CharArray(chars.size)
            val block = CharArray(2)
            val key0 = (teaKey0.code.toLong() xor TEA_MASK).toInt().toChar().code
            val key1 = (teaKey1.code.toLong() xor TEA_MASK).toInt().toChar().code
            val key2 = (teaKey2.code.toLong() xor TEA_MASK).toInt().toChar().code
            val key3 = (teaKey3.code.toLong() xor TEA_MASK).toInt().toChar().code
            var position = 0
            while (position < chars.size) {
                block[0] = chars[position]
                block[1] = chars[position + 1]
                // Each pass runs 16 rounds of a TEA-style inverse: the second half is updated from
                // the first, then the first from the new second, while sum steps down by a fixed
                // delta so the rounds unwind in reverse order.
                var sum = 58224
                var round = 0
                while (round < 16) {
                    // The arithmetic runs in Int and toChar keeps the low 16 bits, so both halves
                    // stay within char range between rounds.
                    block[1] = (block[1].code - ((block[0].code + sum) xor ((block[0].code shl 4) + key0) xor
                        ((block[0].code ushr 5) + key1))).toChar()
                    block[0] = (block[0].code - ((block[1].code + sum) xor ((block[1].code shl 4) + key2) xor
                        ((block[1].code ushr 5) + key3))).toChar()
                    sum -= 40503
                    round++
                }
                result[position] = block[0]
                result[position + 1] = block[1]
                position += 2
            }
            // Only the first length characters are kept, which drops padding added to fill the
            // last pair. length must not exceed the text size, or the String constructor throws.
            out[0] = String(result, 0, length)
        }

        private fun decodeKey(text: String, step: Int, out: Array<Any?>) {
            val chars = text.toCharArray()
            val values = LongArray(chars.size)
            var index = 0
            while (index < chars.size) {
                // Each character is XORed with index * step and the seed value. At index 0 the
                // step term is zero, so the first character depends only on the seed.
                values[index] = chars[index].code.toLong() xor (index.toLong() * step) xor (keySeed xor SEED_MASK)
                index++
            }
            val result = CharArray(chars.size)
            index = 0
            while (index < chars.size) {
                // toInt followed by toChar keeps the low 16 bits of each 64-bit value.
                result[index] = values[index].toInt().toChar()
                index++
            }
            out[0] = String(result)
        }

        /**
         * This uses the same delta-over-table algorithm as decodeLabel, but over the field tables
         * and with its parameters in a different order: lengthSeed, firstChar, step, start, mask.
         */
        private fun decodeField(lengthSeed: Int, firstChar: Int, step: Short, start: Int, mask: Byte, out: Array<Any?>) {
            val builder = StringBuilder()
            var length = (fieldLengthOffset.toLong() xor STRING_MASK).toInt() + lengthSeed
            // a seed of -1 means the length is read from the encoded table
            val lengthFromTable = length == -1
            if (lengthFromTable) {
                length = if (fieldBytes != null) {
                    ((fieldBytes[start + (fieldIndexOffset.toLong() xor STRING_MASK).toInt()].toLong() xor STRING_MASK).toInt().toByte() +
                        (fieldLengthOffset.toLong() xor STRING_MASK).toInt()).toByte().toInt()
                } else {
                    ((fieldShorts!![start + (fieldIndexOffset.toLong() xor STRING_MASK).toInt()].toLong() xor STRING_MASK).toInt().toShort() +
                        (fieldLengthOffset.toLong() xor STRING_MASK).toInt()).toShort().toInt()
                }
            }
            if (length > 0) {
                var index = start + length - 2 + (fieldIndexOffset.toLong() xor STRING_MASK).toInt() + (if (lengthFromTable) 1 else 0)
                var current = ((fieldCharBase.toLong() xor STRING_MASK).toInt() + firstChar).toChar()
                builder.append(current)
                var previous = current
                val useBytes = fieldBytes != null
                var count = 1
                while (count < length) {
                    current = if (useBytes) {
                        val value = (fieldBytes!![index--].toLong() xor STRING_MASK).toInt().toByte()
                        (previous.code + ((value + step).toByte().toInt() xor mask.toInt())).toChar()
                    } else {
                        val value = (fieldShorts!![index--].toLong() xor STRING_MASK).toInt().toShort()
                        (previous.code + ((value + step).toShort().toInt() xor mask.toInt())).toChar()
                    }
                    builder.append(current)
                    previous = current
                    count++
                }
            }
            out[0] = builder.toString()
        }

        /**
         * ResponseBody.string reads the whole body and closes it, so the body cannot be read
         * again. A missing top-level array, or an item that is not an object, throws JSONException
         * and aborts the whole parse.
         */
        @JvmStatic
        @Throws(IOException::class, JSONException::class)
        fun parse(body: okhttp3.ResponseBody): List<Workflow> {
            val jsonObject = JSONObject(body.string())
            val threadTime = SystemClock.currentThreadTimeMillis()
            val listKey = arrayOfNulls<Any>(1)
            decodeKey("", 40694 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1), listKey)
            val items: JSONArray = jsonObject.getJSONArray((listKey[0] as String).intern())

            // The result keeps the order of the JSON array and is empty when the array has no
            // items.
            val list = ArrayList<Workflow>()
            val count = items.length()
            var index = 0
            while (index < count) {
                val item = items.getJSONObject(index)

                val activeKey = arrayOfNulls<Any>(1)
                decodeKey("", TextUtils.getTrimmedLength("") + 48889, activeKey)
                // Unlike the other fields, active is read with getBoolean, so a missing or
                // non-boolean value throws and no list is returned.
                val active = item.getBoolean((activeKey[0] as String).intern())

                val elapsedRealtime = SystemClock.elapsedRealtime()
                val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                val idKey = arrayOfNulls<Any>(1)
                decodeField(
                    (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) - 20,
                    -1905340942 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1),
                    ((ViewConfiguration.getFadingEdgeLength() shr 16) + 46).toShort(),
                    -1564842119 - KeyEvent.getDeadChar(0, 0),
                    ((if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 44).toByte(),
                    idKey
                )
                // optString falls back to an empty string when the key is absent.
                val id = item.optString((idKey[0] as String).intern(), "")

                val createdAtKey = arrayOfNulls<Any>(1)
                decodeField(
                    -12 - (Process.myTid() shr 22),
                    -1905340949 - (ViewConfiguration.getScrollBarSize() shr 8),
                    (21 - (ViewConfiguration.getTouchSlop() shr 8)).toShort(),
                    -1564842119 - TextUtils.indexOf("", '0'),
                    (Color.blue(0) - 116).toByte(),
                    createdAtKey
                )
                // optInt returns 0 when the key is absent or its value cannot be converted to an
                // int.
                val createdAt = item.optInt((createdAtKey[0] as String).intern())

                val nameKey = arrayOfNulls<Any>(1)
                decodeField(
                    TextUtils.lastIndexOf("", '0', 0) - 16,
                    -1905340938 - (ViewConfiguration.getTapTimeout() shr 16),
                    (TextUtils.indexOf("", '0') - 70).toShort(),
                    -1564842110 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                    (-115 - KeyEvent.normalizeMetaState(0)).toByte(),
                    nameKey
                )
                val name = item.optString((nameKey[0] as String).intern(), "")

                val sessionsKey = arrayOfNulls<Any>(1)
                decodeField(
                    View.MeasureSpec.makeMeasureSpec(0, 0) - 5,
                    TextUtils.indexOf("", "") - 1905340938,
                    (-51 - (ViewConfiguration.getScrollBarSize() shr 8)).toShort(),
                    -1564842107 - View.combineMeasuredStates(0, 0),
                    (-37 - Process.getGidForName("")).toByte(),
                    sessionsKey
                )
                // numberOfSessions also defaults to 0 through optInt.
                val numberOfSessions = item.optInt((sessionsKey[0] as String).intern())

                val rootNodeKey = arrayOfNulls<Any>(1)
                decodeField(
                    -13 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                    -1905340934 - TextUtils.indexOf("", "", 0, 0),
                    (85 - ExpandableListView.getPackedPositionType(0L)).toShort(),
                    -1564842092 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                    (98 - ((Process.getThreadPriority(0) + 20) shr 6)).toByte(),
                    rootNodeKey
                )
                val rootNode = item.optString((rootNodeKey[0] as String).intern(), "")

                val regionKey = arrayOfNulls<Any>(1)
                decodeKey("", TextUtils.lastIndexOf("", '0', 0) + 49058, regionKey)
                // optJSONObject returns null both when the key is absent and when its value is not
                // an object, and either case leads to the skip below.
                val regionObject = item.optJSONObject((regionKey[0] as String).intern())
                // entries without a region are skipped
                if (regionObject != null) {
                    val firstKey = arrayOfNulls<Any>(1)
                    decodeKey("", 38676 - TextUtils.indexOf("", '0', 0), firstKey)
                    val first = regionObject.optString((firstKey[0] as String).intern(), "")

                    val pointLength = PointF.length(0.0f, 0.0f)
                    val secondKey = arrayOfNulls<Any>(1)
                    decodeKey("", (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1) + 64483, secondKey)
                    val second = regionObject.optString((secondKey[0] as String).intern(), "")

                    val thirdKey = arrayOfNulls<Any>(1)
                    decodeKey("", (ViewConfiguration.getJumpTapTimeout() shr 16) + 3187, thirdKey)
                    val third = regionObject.optString((thirdKey[0] as String).intern(), "")

                    // The three strings go to Region positionally, in the order they were read.
                    val region = Region(first, second, third)
                    // This is the only place an entry is added, so every Workflow that parse
                    // returns has a non-null region.
                    list.add(Workflow(id, createdAt, name, region, numberOfSessions, rootNode, active))
                }
                // The index advances outside the region check, so skipped entries still move the
                // loop forward.
                index++
            }
            // The caller receives the mutable ArrayList as a List.
            return list
        }
    }
}
