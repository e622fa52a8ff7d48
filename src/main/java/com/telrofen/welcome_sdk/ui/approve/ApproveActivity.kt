/*
 * Runs the user-approval screen. It reads mode flags and an optional selfie path from its launch
 * intent, then either submits the approval request straight away or checks the approval status
 * first, and it ends by dispatching an ApproveResult and finishing. Launcher.start writes the
 * intent extras and onCreate reads them, with both sides building the extra keys at runtime
 * through the companion's decoders, so the two sides must produce the same key for each flag.
 * Network work runs as RxJava chains on the io scheduler and is observed on the main thread, and
 * every subscription goes into one CompositeDisposable that onDestroy clears.
 */
package com.telrofen.welcome_sdk.ui.approve

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.core.content.ContextCompat
import com.telrofen.welcome_sdk.DrawableResIds
import com.telrofen.welcome_sdk.IncodeWelcome
import com.telrofen.welcome_sdk.ScreenName
import com.telrofen.welcome_sdk.StringResIds
import com.telrofen.welcome_sdk.TextStyles
import com.telrofen.welcome_sdk.commons.extensions.disable
import com.telrofen.welcome_sdk.data.FaceFetchOption
import com.telrofen.welcome_sdk.data.FaceFetchSetting
import com.telrofen.welcome_sdk.data.local.FaceInfo
import com.telrofen.welcome_sdk.modules.Modules
import com.telrofen.welcome_sdk.results.ApproveResult
import com.telrofen.welcome_sdk.results.ResultCode
import com.telrofen.welcome_sdk.results.SelfieScanResult
import com.telrofen.welcome_sdk.ui.BaseActivity
import databinding.ActivityApproveBinding
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import timber.log.Timber

class ApproveActivity : BaseActivity() {

    /**
     * Creates the CompositeDisposable through DisposablesFactory on first access. If nothing was
     * ever added, the clear in onDestroy is what creates it.
     */
    private val disposablesLazy = lazy(DisposablesFactory)

    private val disposables: CompositeDisposable
        get() = disposablesLazy.value

    private lateinit var binding: ActivityApproveBinding

    /**
     * When true, the layout is shown and the outcome appears on screen before finishing. When
     * false, showResult dispatches and finishes at once, and no layout is attached.
     */
    private var isResultMode = false
    /**
     * When true, the approval status is checked first and submission happens only if that check
     * succeeds. When false, the selfie is submitted directly.
     */
    private var isStatusCheck = false
    /**
     * When true, submitSelfie passes the repository's stored selfie to approve. When false, it
     * passes null.
     */
    private var useStoredSelfie = false
    /**
     * Null when start received no SelfieScanResult, and showSelfie then skips loading an image.
     */
    private var selfiePath: String? = null

    override val screenName: ScreenName = ScreenName.APPROVE
    override val module: Modules? = Modules.USER_APPROVAL

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityApproveBinding.inflate(layoutInflater)
        // The decoders return their string through the first slot of a one-element array instead
        // of a return value. intern() then yields the canonical String instance used as the extra
        // key.
        val resultModeKey = arrayOfNulls<Any>(1)
        decodeChars(intArrayOf(), "", true, resultModeKey)
        isResultMode = intent.getBooleanExtra((resultModeKey[0] as String).intern(), false)
        // Only result mode attaches the layout. In the other mode the activity never shows content
        // and leaves through finishWithResult.
        if (isResultMode) setContentView(binding.root)

        val statusCheckKey = arrayOfNulls<Any>(1)
        decodeChars(intArrayOf(), "", false, statusCheckKey)
        isStatusCheck = intent.getBooleanExtra((statusCheckKey[0] as String).intern(), false)
        val storedSelfieKey = arrayOfNulls<Any>(1)
        decodeChars(intArrayOf(), "", false, storedSelfieKey)
        useStoredSelfie = intent.getBooleanExtra((storedSelfieKey[0] as String).intern(), false)
        // This value and the fraction below are reduced to a sign of -1, 0 or 1 and folded into
        // the decodeBytes arguments, so the decoded key depends on what these platform calls
        // return.
        val minVolume = AudioTrack.getMinVolume()
        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        val selfiePathKey = arrayOfNulls<Any>(1)
        decodeBytes(
            ((if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 23).toByte(),
            -13484028 - Drawable.resolveOpacity(0, 0),
            (-42 - (KeyEvent.getMaxKeyCode() shr 16)).toShort(),
            (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) - 125,
            android.os.Process.getGidForName("") - 382430550,
            selfiePathKey
        )
        // Yields null when start did not write this extra.
        selfiePath = intent.getStringExtra((selfiePathKey[0] as String).intern())

        // Requests start here, but their callbacks are posted to the main thread. They therefore
        // cannot run until onCreate returns, which means showSelfie below has already set the
        // image and close listener.
        if (isStatusCheck) {
            checkApprovalStatus()
        } else {
            submitSelfie()
        }

        if (isResultMode) showSelfie()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes pending requests and the one-second finish timer, so no callback reaches a
        // destroyed activity. clear, unlike dispose, leaves the container usable.
        disposables.clear()
    }

    override fun onBackPressed() {
        // The base back handling is not called. A rejection with no ids is dispatched only once
        // the user confirms in the exit dialog.
        showExitConfirmationDialog { _, _ -> finishWithResult(false, null, null) }
    }

    /**
     * Wires the close button here even though showResult makes it visible only for a rejection.
     */
    private fun showSelfie() {
        selfiePath?.let { path ->
            try {
                // BitmapFactory.decodeFile returns null for a missing or undecodable file instead
                // of throwing, which leaves the image empty.
                binding.selfieImage.setImageBitmap(BitmapFactory.decodeFile(path))
            } catch (e: Exception) {
                val message = arrayOfNulls<Any>(1)
                decodeChars(intArrayOf(), "", false, message)
                // A failure here is only logged as a warning and does not change the approval
                // flow.
                Timber.w((message[0] as String).intern())
            }
        }
        binding.closeButton.setOnClickListener { cancelApproval() }
    }

    private fun submitSelfie() {
        // Runs approve, then fetches the face using the response's id and token. The selector
        // pairs each response with its face, but only the response is read later, so fetchFace
        // matters for saving face info and for turning its failures into a rejection.
        disposables.add(
            getRepository().approve(if (useStoredSelfie) getRepository().getStoredSelfie() else null)
                .flatMap({ fetchFace(it.id, it.token) }, { response, face -> Pair(response, face) })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The success flag, id and token all come from the approve response. The
                    // fetched face in the second slot is ignored.
                    val result = it.first
                    showResult(result.success, result.id, result.token)
                }, {
                    // Uses the same sign folding as in onCreate to build the arguments that decode
                    // the log message.
                    val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                    val nanos = SystemClock.elapsedRealtimeNanos()
                    val message = arrayOfNulls<Any>(1)
                    decodeBytes(
                        (-10 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1)).toByte(),
                        -13484061 - (if (nanos < 0L) -1 else if (nanos == 0L) 0 else 1),
                        (3 - TextUtils.lastIndexOf("", '0', 0)).toShort(),
                        (ViewConfiguration.getDoubleTapTimeout() shr 16) - 125,
                        -382430536 - ExpandableListView.getPackedPositionType(0L),
                        message
                    )
                    Timber.e(it, (message[0] as String).intern())
                    // Any failure in approve, the face fetch or saving the face info ends as a
                    // rejection without ids.
                    showResult(false, null, null)
                })
        )
    }

    /**
     * Any emission counts as approved and leads to submission. An error counts as not approved.
     */
    private fun checkApprovalStatus() {
        disposables.add(
            getRepository().getApprovalStatus(false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ handleResult(true) }, {
                    // The rejection is shown before the error is logged at debug level.
                    handleResult(false)
                    Timber.d(it)
                })
        )
    }

    /**
     * An approved status leads to a second round trip through submitSelfie. Anything else ends
     * immediately with a rejection carrying no ids.
     */
    private fun handleResult(isApproved: Boolean) {
        if (isApproved) submitSelfie() else showResult(false, null, null)
    }

    /**
     * Receives the approve response's id as faceRaw and its token as faceKey. The token selects
     * which face is fetched, and each emitted face is saved with its url and signature, plus the
     * id stored as faceRawUrl, before it continues downstream.
     */
    private fun fetchFace(faceRaw: String, faceKey: String) =
            getRepository()
                    .getFace(faceKey, FaceFetchOption.Companion.current(), FaceFetchSetting.Companion.current(), null)
                    .doOnNext {
                        getRepository().saveFaceInfo(FaceInfo(faceUrl = it.faceUrl, faceSignature = it.faceSignature, faceRawUrl = faceRaw))
                    }

    private fun showResult(isApproved: Boolean, resId: String?, requestId: String?) {
        // Outside result mode the outcome is dispatched at once and nothing below runs.
        if (!isResultMode) return finishWithResult(isApproved, resId, requestId)

        binding.statusBackground.visibility = View.VISIBLE
        binding.statusIcon.visibility = View.VISIBLE

        if (isApproved) {
            binding.statusBackground.setBackgroundColor(ContextCompat.getColor(this, TextStyles.approvedBackground))
            binding.statusIcon.setImageResource(DrawableResIds.approvedIcon)
            binding.statusText.setText(StringResIds.approvedTitle)
        } else {
            // Only a rejection reveals the close button. An approval closes the screen by itself
            // after the timer.
            binding.closeButton.visibility = View.VISIBLE
            binding.statusBackground.setBackgroundColor(ContextCompat.getColor(this, TextStyles.rejectedBackground))
            binding.statusIcon.setImageResource(DrawableResIds.rejectedIcon)
            binding.statusText.setText(StringResIds.rejectedTitle)
        }

        if (isApproved) {
            // The one-second timer runs on the main thread and is held in disposables, so
            // destroying the activity within that second cancels it and nothing is dispatched. If
            // the timer fails, a rejection is dispatched instead.
            disposables.add(
                    Observable.timer(1L, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                            .subscribe(
                                    { finishWithResult(true, resId, requestId) },
                                    { finishWithResult(false, null, null) }
                            )
            )
        }
    }

    private fun finishWithResult(isApproved: Boolean, resId: String?, requestId: String?) {
        // The result code is always SUCCESS. The approval outcome travels in the isApproved flag,
        // and rejections carry null ids.
        IncodeWelcome.getInstance().getResultDispatcher()
                .dispatch(
                        ApproveResult(
                                ResultCode.SUCCESS,
                                isApproved,
                                resId,
                                requestId
                        )
                )
        finish()
    }

    private fun cancelApproval() {
        binding.closeButton.disable()
        finishWithResult(false, null, null)
    }

    /**
     * Holds the launch entry point, the three string decoders, and the encoded tables and keys
     * they share across every call.
     */
    companion object Launcher {
        /**
         * Read by decodeChars, which XORs each char with a 64-bit constant into a separate copy
         * before slicing it.
         */
        private val encodedChars: CharArray? = charArrayOf()
        /**
         * Decoded by XOR with the shared 64-bit constant into the offset that decodeBytes adds to
         * its length seed and table length entries.
         */
        private val lengthKey = -825001764
        /**
         * Decoded by XOR into the base code of the first char that decodeBytes emits.
         */
        private val charKey = -836847423
        private val encodedBytes: ByteArray? = byteArrayOf()
        /**
         * Decoded by XOR into the offset that decodeBytes adds to its index seed.
         */
        private val indexKey = -669510153
        /**
         * Read by decodeBytes only when encodedBytes is null.
         */
        private val encodedShorts: ShortArray? = null

        /**
         * Decoded by XOR into the side length of the square pairTable.
         */
        private val tableSizeKey = '\u9123'
        /**
         * Holds a size by size grid, indexed as row * size + column by decodePairs.
         */
        private val pairTable: CharArray? = charArrayOf()

        @JvmStatic
        fun start(context: Context, isResultMode: Boolean, isStatusCheck: Boolean, useStoredSelfie: Boolean, selfieResult: SelfieScanResult?) {
            val intent = Intent(context, ApproveActivity::class.java)
            val resultModeKey = arrayOfNulls<Any>(1)
            // The first argument is the decoded key's length, and the third is the shift
            // subtracted from unpaired chars.
            decodePairs(
                (ViewConfiguration.getFadingEdgeLength() shr 16) + 11,
                "",
                (80 - android.os.Process.getGidForName("")).toByte(),
                resultModeKey
            )
            intent.putExtra((resultModeKey[0] as String).intern(), isResultMode)
            val pointLength = PointF.length(0.0f, 0.0f)
            val statusCheckKey = arrayOfNulls<Any>(1)
            decodePairs(
                View.resolveSize(0, 0) + 20,
                "",
                ((if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1) + 122).toByte(),
                statusCheckKey
            )
            intent.putExtra((statusCheckKey[0] as String).intern(), isStatusCheck)
            val minVolume = AudioTrack.getMinVolume()
            val storedSelfieKey = arrayOfNulls<Any>(1)
            decodePairs(
                (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 18,
                "",
                (121 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)).toByte(),
                storedSelfieKey
            )
            intent.putExtra((storedSelfieKey[0] as String).intern(), useStoredSelfie)
            selfieResult?.let {
                val selfiePathKey = arrayOfNulls<Any>(1)
                decodePairs(
                    15 - View.resolveSize(0, 0),
                    "",
                    (ExpandableListView.getPackedPositionGroup(0L) + 16).toByte(),
                    selfiePathKey
                )
                // onCreate reads this path back with getStringExtra.
                intent.putExtra((selfiePathKey[0] as String).intern(), it.croppedSelfieImgPath)
            }
            context.startActivity(intent)
        }

        // Decodes an obfuscated string from the char table into out[0].
        private fun decodeChars(params: IntArray, mask: String?, reverse: Boolean, out: Array<Any?>) {
            val bytes = mask?.toByteArray(charset(""))
            // params supplies four values in order: offset, length, shift and rotation.
            val offset = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            // The shared table is left untouched. Its decoded copy keeps the low 16 bits of each
            // XOR result.
            var source = encodedChars
            if (source != null) {
                val decoded = CharArray(source.size)
                for (i in source.indices) {
                    decoded[i] = (source[i].code.toLong() xor 0xb017b7ff5faa00dL).toInt().toChar()
                }
                source = decoded
            }
            var result = CharArray(length)
            // Takes length chars starting at offset, so offset + length must not exceed the table
            // size.
            System.arraycopy(source, offset, result, 0, length)
            // With a mask, each output char is twice the input minus the previous output, plus one
            // where the mask byte is 1. For example, 65 with previous 0 and mask 0 gives 130, then
            // 66 with mask 1 gives 132 + 1 - 130 = 3.
            if (bytes != null) {
                val doubled = CharArray(length)
                var previous = '\u0000'
                for (i in 0 until length) {
                    if (bytes[i].toInt() == 1) {
                        doubled[i] = (result[i].code * 2 + 1 - previous.code).toChar()
                    } else {
                        doubled[i] = (result[i].code * 2 - previous.code).toChar()
                    }
                    previous = doubled[i]
                }
                result = doubled
            }
            // Rotates left by rotation. For example, "abcde" with rotation 2 has split 3 and
            // becomes "cdeab".
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, result, split, rotation)
                System.arraycopy(copy, rotation, result, 0, split)
            }
            // Reversal is applied after the rotation, so the order of these steps affects the
            // result.
            if (reverse) {
                val reversed = CharArray(length)
                for (i in 0 until length) {
                    reversed[i] = result[length - i - 1]
                }
                result = reversed
            }
            if (shift > 0) {
                for (i in 0 until length) {
                    // Subtracts the shift from each char. For example, shift 3 turns 'd' into 'a'.
                    result[i] = (result[i].code - params[2]).toChar()
                }
            }
            out[0] = String(result)
        }

        // Decodes an obfuscated string from the byte (or short) table into out[0].
        private fun decodeBytes(xorKey: Byte, start: Int, add: Short, lengthSeed: Int, indexSeed: Int, out: Array<Any?>) {
            val builder = StringBuilder()
            // A count of -1 is a sentinel meaning the real length is read from the table.
            var count = lengthSeed + (lengthKey.toLong() xor 0x27f4af6aced378a0L).toInt()
            val lengthFromTable = count == -1
            if (lengthFromTable) {
                // This decoded copy only decides which table is used. The later reads take values
                // from encodedBytes or encodedShorts and XOR each one at access time.
                var bytes = encodedBytes
                if (bytes != null) {
                    val decoded = ByteArray(bytes.size)
                    for (i in bytes.indices) {
                        decoded[i] = (bytes[i].toLong() xor 0x27f4af6aced378a0L).toInt().toByte()
                    }
                    bytes = decoded
                }
                val tableIndex = indexSeed + (indexKey.toLong() xor 0x27f4af6aced378a0L).toInt()
                // The length is the table entry plus the decoded lengthKey, truncated to the
                // entry's width (short or byte), so large sums wrap around.
                count = if (bytes == null) {
                    ((encodedShorts!![tableIndex].toLong() xor 0x27f4af6aced378a0L).toInt().toShort() +
                            (lengthKey.toLong() xor 0x27f4af6aced378a0L).toInt()).toShort().toInt()
                } else {
                    ((encodedBytes!![tableIndex].toLong() xor 0x27f4af6aced378a0L).toInt().toByte() +
                            (lengthKey.toLong() xor 0x27f4af6aced378a0L).toInt()).toByte().toInt()
                }
            }
            // A count of zero or less leaves the builder empty, so the result is an empty string.
            if (count > 0) {
                // Reads count - 1 entries backwards, from base + count - 2 down to base. Base is
                // indexSeed plus the decoded indexKey, plus one when the first slot held the
                // length. For example, count 4 with base 10 reads entries 12, 11 and 10.
                var index = indexSeed + count - 2 + (indexKey.toLong() xor 0x27f4af6aced378a0L).toInt() +
                        (if (lengthFromTable) 1 else 0)
                // The first char needs no table entry. It is the decoded charKey plus start.
                var current = ((charKey.toLong() xor 0x27f4af6aced378a0L).toInt() + start).toChar()
                builder.append(current)
                var previous = current
                var bytes = encodedBytes
                if (bytes != null) {
                    val decoded = ByteArray(bytes.size)
                    for (i in bytes.indices) {
                        decoded[i] = (bytes[i].toLong() xor 0x27f4af6aced378a0L).toInt().toByte()
                    }
                    bytes = decoded
                }
                val useBytes = bytes != null
                var position = 1
                // Each char is the previous char plus ((entry + add), truncated, XOR xorKey). For
                // example, previous 100 with a term of 5 gives 105, so one wrong entry shifts
                // every later char.
                while (position < count) {
                    if (useBytes) {
                        val value = (encodedBytes!![index--].toLong() xor 0x27f4af6aced378a0L).toInt().toByte()
                        current = (previous.code + ((value + add).toByte().toInt() xor xorKey.toInt())).toChar()
                    } else {
                        val value = (encodedShorts!![index--].toLong() xor 0x27f4af6aced378a0L).toInt().toShort()
                        current = (previous.code + ((value + add).toShort().toInt() xor xorKey.toInt())).toChar()
                    }
                    builder.append(current)
                    previous = current
                    position++
                }
            }
            out[0] = builder.toString()
        }

        // Decodes an obfuscated string by character pairs over a square table into out[0].
        private fun decodePairs(length: Int, encoded: String?, shift: Byte, out: Array<Any?>) {
            val chars = encoded?.toCharArray()
            var table = pairTable
            if (table != null) {
                val decoded = CharArray(table.size)
                for (i in table.indices) {
                    decoded[i] = (table[i].code.toLong() xor 0x5000990411c79126L).toInt().toChar()
                }
                table = decoded
            }
            // size is both the grid's side length and the divisor that splits each char code into
            // a row and a column.
            val size = (tableSizeKey.code.toLong() xor 0x5000990411c79126L).toInt().toChar().code
            val result = CharArray(length)
            val pairLength: Int
            // With an odd length, the last char stands alone and only has shift subtracted. For
            // example, length 5 decodes pairs 0-1 and 2-3, then shifts char 4.
            if (length % 2 != 0) {
                pairLength = length - 1
                result[pairLength] = (chars!![pairLength].code - shift).toChar()
            } else {
                pairLength = length
            }
            if (pairLength > 1) {
                var position = 0
                while (position < pairLength) {
                    val first = chars!![position]
                    val second = chars[position + 1]
                    // Identical chars in a pair skip the grid, and each one only has shift
                    // subtracted.
                    if (first == second) {
                        result[position] = (first.code - shift).toChar()
                        result[position + 1] = (second.code - shift).toChar()
                    } else {
                        var firstRow = first.code / size
                        var firstColumn = first.code % size
                        var secondRow = second.code / size
                        var secondColumn = second.code % size
                        // Chars in the same column each move up one row, wrapping from row 0 to
                        // row size - 1.
                        if (firstColumn == secondColumn) {
                            firstRow = (firstRow + size - 1) % size
                            secondRow = (secondRow + size - 1) % size
                            result[position] = table!![firstRow * size + firstColumn]
                            result[position + 1] = table[secondRow * size + secondColumn]
                        } else if (firstRow == secondRow) {
                            firstColumn = (firstColumn + size - 1) % size
                            secondColumn = (secondColumn + size - 1) % size
                            result[position] = table!![firstRow * size + firstColumn]
                            result[position + 1] = table[secondRow * size + secondColumn]
                        } else {
                            result[position] = table!![firstRow * size + secondColumn]
                            result[position + 1] = table[secondRow * size + firstColumn]
                        }
                    }
                    position += 2
                }
            }
            // Every char, including the shifted ones, is XORed with 0x359a as the last step.
            for (i in 0 until length) {
                result[i] = (result[i].code xor 0x359a).toChar()
            }
            out[0] = String(result)
        }
    }
}
