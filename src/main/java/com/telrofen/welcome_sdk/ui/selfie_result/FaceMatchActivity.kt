/*
 * Shows the result of comparing selfie and document images, then plays a closing animation. start
 * packs the match settings and a spoof flag into the launch intent; onCreate inflates the view
 * binding and calls presenter.onViewCreated, and onScreenStarted calls presenter.start. The
 * presenter gets this activity as its view, so the overridden view methods render its state:
 * status overlays, images, labels, the verdict icon and the existing-user badge. Intent keys and
 * animator property names come from private decoders in the companion, which share key fields set
 * once in its init block.
 */
package com.telrofen.welcome_sdk.ui.selfie_result

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.telrofen.welcome_sdk.IncodeWelcome
import com.telrofen.welcome_sdk.R
import com.telrofen.welcome_sdk.ScreenName
import com.telrofen.welcome_sdk.commons.ui.SimpleAnimatorListener
import com.telrofen.welcome_sdk.modules.FaceMatch
import com.telrofen.welcome_sdk.modules.Modules
import com.telrofen.welcome_sdk.results.FaceMatchResult
import com.telrofen.welcome_sdk.results.SelfieScanResult
import com.telrofen.welcome_sdk.ui.BaseActivity
import com.strings.decoder.KeyExpander
import databinding.ActivityFaceMatchBinding
import facematch.FaceMatchPresenter
import facematch.FaceMatchScanData
import facematch.FaceMatchView
import io.reactivex.Completable
import io.reactivex.CompletableEmitter

class FaceMatchActivity : BaseActivity(), FaceMatchView {

    override val screenName: ScreenName = ScreenName.FACE_MATCH

    override val module: Modules = Modules.FACE_MATCH

    /**
     * Reads the intent only on first use, defaulting to true when the extra is absent; the
     * presenter is the first reader.
     */
    private val spoofFlagLazy: Lazy<Boolean> = lazy {
        intent.getBooleanExtra(decodeStream("", 2908.toChar(), "", "", -847372502).intern(), true)
    }

    private val spoofFlag: Boolean
        get() = spoofFlagLazy.value

    /**
     * The !! makes first access throw NullPointerException if the launch intent carries no match,
     * and the presenter is built from this value.
     */
    private val matchLazy: Lazy<FaceMatch> = lazy {
        intent.getParcelableExtra<FaceMatch>(decodeSeeded(MATCH_KEY_SEED, "", 1).intern())!!
    }

    private val match: FaceMatch
        get() = matchLazy.value

    /**
     * Built on first access, which is the onViewCreated call in onCreate; it takes both SDK
     * face-match option switches and the SDK's stored results at that moment.
     */
    private val presenterLazy: Lazy<FaceMatchPresenter> = lazy {
        val sdk = IncodeWelcome.getInstance()

        FaceMatchPresenter(
            this,
            getRepository(),
            spoofFlag,
            sdk.isPrimaryFaceMatchOptionEnabled(),
            sdk.isSecondaryFaceMatchOptionEnabled(),
            sdk.getFaceMatchResults(),
            match
        )
    }

    private val presenter: FaceMatchPresenter
        get() = presenterLazy.value

    override val isExitConfirmRequired: Boolean
        get() = false

    /**
     * Set in onCreate; any view callback that runs before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityFaceMatchBinding

    override fun onScreenStarted() {
        super.onScreenStarted()
        presenter.start()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding is set before onViewCreated so that view callbacks fired from it find the
        // views.
        binding = ActivityFaceMatchBinding.inflate(layoutInflater)
        setContentView(binding.root)
        presenter.onViewCreated()
    }

    override fun onDestroy() {
        presenter.onViewDestroyed()
        super.onDestroy()
    }

    private fun createFadeAnimator(target: View): ObjectAnimator {
        // Animates the target's decoded property from 1.0 down to 0.0; the caller's AnimatorSet
        // sets the length.
        return ObjectAnimator.ofFloat(target, decodeTea("", 5).intern(), 1.0f, 0.0f)
    }

    private fun playResultAnimations(emitter: CompletableEmitter) {
        // Half the left panel's width plus half the gap between panels, in integer pixels; with
        // leftPanel spanning 0 to 300 and rightPanel starting at 340, this gives 150 + 20 = 170.
        val offset = (binding.leftPanel.right - binding.leftPanel.left) / 2 + (binding.rightPanel.left - binding.leftPanel.right) / 2

        // Completing from onAnimationEnd keeps the Completable from createRenderer pending until
        // the whole set has finished.
        val off = object : SimpleAnimatorListener() {
            override fun onAnimationEnd(animator: Animator) {
                emitter.onComplete()
            }
        }

        // The two side panels move toward each other by the same offset; with equal widths, in the
        // example both centres land on x = 320.
        val leftSlide = ObjectAnimator.ofFloat(binding.rightPanel, decodeShifted(false, 12, 168, 6, "").intern(), -offset.toFloat())
        val rightSlide = ObjectAnimator.ofFloat(binding.leftPanel, decodeShifted(false, 12, 168, 6, "").intern(), offset.toFloat())
        // The third panel moves by the vertical distance to the first image, so its image ends
        // level with the first one.
        val bottomSlide = ObjectAnimator.ofFloat(binding.thirdPanel, decodeShifted(false, 12, 168, 10, "").intern(), overlayOffset)

        val resetAnims = AnimatorSet().apply {
            playTogether(rightSlide, leftSlide, bottomSlide, createFadeAnimator(binding.firstLabel), createFadeAnimator(binding.secondLabel), createFadeAnimator(binding.thirdLabel))
            // All six animators share this 1000 ms duration and start together.
            duration = 1000L
            addListener(off)
        }
        resetAnims.start()
    }

    private val overlayOffset: Float
        get() {
            // Window y of the first image minus that of the third; with 200 and 650 the result is
            // -450, a move of 450 pixels upward.
            val icon1 = intArrayOf(0, 0)
            binding.firstImage.getLocationInWindow(icon1)

            val icon2 = intArrayOf(0, 0)
            binding.thirdImage.getLocationInWindow(icon2)

            return (icon1[1] - icon2[1]).toFloat()
        }

    override fun showErrorOverlayPublic(hasLandmarks: Boolean) {
        // Each branch picks a matching message, icon and background, depending on whether
        // landmarks were found.
        if (hasLandmarks) {
            setStatusContent(R.string.face_match_landmarks, R.drawable.ic_face_match_landmarks, R.color.face_match_landmarks_background)
        } else {
            setStatusContent(R.string.face_match_no_landmarks, R.drawable.ic_face_match_no_landmarks, R.color.face_match_no_landmarks_background)
        }
    }

    override fun showErrorOverlayFlag(hasLandmarks: Boolean) {
        binding.processingView.visibility = View.VISIBLE
        binding.scanResultsContainer.visibility = View.GONE
        // The cast requires that resultContent sits in a ConstraintLayout; requestLayout is needed
        // because changing the params in place does not trigger a new layout.
        val params = binding.resultContent.layoutParams

        (params as ConstraintLayout.LayoutParams).topToBottom = binding.verdictIcon.id
        binding.resultContent.requestLayout()
        // The hint is only ever shown here, never hidden.
        if (hasLandmarks) {
            binding.landmarksHint.visibility = View.VISIBLE
        }
    }

    override fun showSelfieVerdict(result: FaceMatchResult) {
        binding.processingView.visibility = View.GONE
        binding.verdictIcon.visibility = View.VISIBLE
        // The icon shows success or failure from isFaceMatched alone.
        binding.verdictIcon.setImageResource(if (result.isFaceMatched) R.drawable.ic_face_match_success else R.drawable.ic_face_match_fail)
        showExistingUserBadge(result)
    }

    override fun showFaceMatchResult(result: FaceMatchResult) {
        // INVISIBLE keeps each placeholder's space in the layout, unlike GONE.
        binding.firstImagePlaceholder.visibility = View.INVISIBLE
        binding.secondImagePlaceholder.visibility = View.INVISIBLE
        binding.thirdImagePlaceholder.visibility = View.INVISIBLE

        // Visibility 0 is View.VISIBLE; showScanResults hides the third panel when there is no
        // third item, so it must run first for this choice to pick the second image instead.
        val isThirdPanelVisible = binding.thirdPanel.visibility == 0
        val pair = if (isThirdPanelVisible) {
            Pair(binding.thirdImage, binding.thirdStatusIcon)
        } else {
            Pair(binding.secondImage, binding.secondStatusIcon)
        }

        val imageView = pair.component1()
        val statusImageView = pair.component2()

        if (result.isFaceMatched) {
            val color = ContextCompat.getColor(context, R.color.face_match_success_tint)
            imageView.setColorFilter(color)
            statusImageView.setImageResource(R.drawable.ic_face_match_success)
            binding.resultMessage.setText(R.string.face_match_success)
        } else {
            val color = ContextCompat.getColor(context, R.color.face_match_fail_tint)
            imageView.setColorFilter(color)
            statusImageView.setImageResource(R.drawable.ic_face_match_fail)
            // Only the failure branch overwrites the verdict icon; on success it keeps what
            // showSelfieVerdict set.
            binding.verdictIcon.setImageResource(R.drawable.ic_face_match_fail)
            // ID_SELFIE matches get their own failure text; every other match type shares the
            // generic one.
            val message = if (match.matchType == FaceMatch.MatchType.ID_SELFIE) {
                R.string.face_match_fail_id_selfie
            } else {
                R.string.face_match_fail
            }
            binding.resultMessage.setText(message)
        }

        statusImageView.visibility = View.VISIBLE
        showExistingUserBadge(result)
    }

    override fun showScanResults(result: FaceMatchScanData) {
        binding.scanResultsContainer.visibility = View.VISIBLE

        // A null labelRes leaves the label text from the layout unchanged.
        result.firstItem.labelRes?.let {
            binding.firstLabel.setText(it)
        }

        result.secondItem.labelRes?.let {
            binding.secondLabel.setText(it)
        }

        val thirdItem = result.thirdItem
        if (thirdItem != null) {
            thirdItem.labelRes?.let {
                binding.thirdLabel.setText(it)
            }
        } else {
            binding.thirdPanel.visibility = View.GONE
        }

        // When no bitmap can be decoded from the path, that slot's placeholder is shown instead.
        val firstBitmap = BitmapFactory.decodeFile(result.firstItem.imagePath)
        if (firstBitmap != null) {
            binding.firstImage.setImageBitmap(firstBitmap)
        } else {
            binding.firstImagePlaceholder.visibility = View.VISIBLE
        }

        val secondBitmap = BitmapFactory.decodeFile(result.secondItem.imagePath)
        if (secondBitmap != null) {
            binding.secondImage.setImageBitmap(secondBitmap)
        } else {
            binding.secondImagePlaceholder.visibility = View.VISIBLE
        }

        val thirdBitmap = BitmapFactory.decodeFile(result.thirdItem?.imagePath)
        if (thirdBitmap != null) {
            binding.thirdImage.setImageBitmap(thirdBitmap)
        } else {
            binding.thirdImagePlaceholder.visibility = View.VISIBLE
        }
    }

    override fun createRenderer(): Completable {
        // The animation starts when the Completable is subscribed and completes when it ends, so
        // each subscription plays it again.
        return Completable.create { emitter ->
            playResultAnimations(emitter)
        }
    }

    private fun showExistingUserBadge(result: FaceMatchResult) {
        // The badge needs both the result's flag and the match setting, and this method only ever
        // makes it visible.
        if (result.isExistingUser && match.existingUserBadgeEnabled) {
            binding.existingUserBadge.visibility = View.VISIBLE
        }
    }

    private fun setStatusContent(messageId: Int, iconId: Int, backgroundResId: Int) {
        binding.statusText.setText(messageId)
        // The relative form places the icon on the start side, which flips in right-to-left
        // layouts; the zeros leave the other three sides empty.
        binding.statusText.setCompoundDrawablesRelativeWithIntrinsicBounds(iconId, 0, 0, 0)
        binding.statusContainer.setBackgroundResource(backgroundResId)
    }

    companion object {
        /**
         * The masks are XORed with the key fields and stream constants at each use; none of these
         * values is used on its own.
         */
        private const val SHIFT_MASK = 0x2e34ca02f67ae0e4L
        private const val TEA_MASK = 0x107b8f45b324e846L
        private const val SEED_MASK = 0x6c03d791772f9238L
        private val STREAM_MASK: Long = 0xd1bedac66ffe73ceUL.toLong()

        private const val LAUNCH_KEY_SEED = 5449540520502479326L
        private const val MATCH_KEY_SEED = -1619729870719202673L

        private const val STREAM_SEED = -3332986128390261810L
        private const val STREAM_INT = 1878946766
        private const val STREAM_CHAR = '\u06f2'

        /**
         * The key fields are assigned in the companion's init block, which runs when the class is
         * initialised and so before any decoder call.
         */
        private var shiftKey = 0
        private var teaKey0: Char = '\u0000'
        private var teaKey1: Char = '\u0000'
        private var teaKey2: Char = '\u0000'
        private var teaKey3: Char = '\u0000'

        init {
            shiftKey = -159719207
            teaKey1 = '\ufc62'
            teaKey0 = '\u06d8'
            teaKey3 = '\u5192'
            teaKey2 = '\uce07'
        }

        @JvmStatic
        fun start(context: Context, match: FaceMatch, result: SelfieScanResult?) {
            // The spoof flag defaults to true when no selfie result is given, which matches the
            // default used when reading it back.
            val intent = Intent(context, FaceMatchActivity::class.java)
            intent.putExtra(decodeSeeded(LAUNCH_KEY_SEED, "", 0).intern(), match)
            val spoofKey = decodeSeeded(LAUNCH_KEY_SEED, "", 0).intern()
            intent.putExtra(spoofKey, result?.isSpoofAttempt ?: true)
            context.startActivity(intent)
        }

        // Shifts every character by a keyed amount, then rotates and optionally reverses the result.
        private fun decodeShifted(reverse: Boolean, length: Int, base: Int, rotation: Int, data: String): String {
            // Reads the first length characters of data. Each one gains base, loses the masked
            // shift key in 16-bit char arithmetic, and then the array is rotated left by rotation,
            // so with length 5 and rotation 2, abcde becomes cdeab.
            val input = data.toCharArray()
            var output = CharArray(length)
            for (index in 0 until length) {
                output[index] = (base + input[index].code).toChar()
                output[index] = (output[index].code - (shiftKey.toLong() xor SHIFT_MASK).toInt()).toChar()
            }
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(output, 0, copy, 0, length)
                System.arraycopy(copy, 0, output, length - rotation, rotation)
                System.arraycopy(copy, rotation, output, 0, length - rotation)
            }
            if (reverse) {
                val reversed = CharArray(length)
                for (index in 0 until length) {
                    reversed[index] = output[length - index - 1]
                }
                output = reversed
            }
            return String(output)
        }

        // Decodes character pairs with 16 TEA-style rounds.
        private fun decodeTea(data: String, length: Int): String {
            // Needs an even-length input, since each pass reads two chars. Each key char is its
            // masked value cut to 16 bits. The sum starts at 58224 and drops by 40503 per round,
            // to 17721 after one round and -589824 after sixteen. Only the first length characters
            // are returned.
            val input = data.toCharArray()
            val output = CharArray(input.size)
            val block = CharArray(2)
            val key0 = (teaKey0.code.toLong() xor TEA_MASK).toInt().toChar().code
            val key1 = (teaKey1.code.toLong() xor TEA_MASK).toInt().toChar().code
            val key2 = (teaKey2.code.toLong() xor TEA_MASK).toInt().toChar().code
            val key3 = (teaKey3.code.toLong() xor TEA_MASK).toInt().toChar().code
            var index = 0
            while (index < input.size) {
                block[0] = input[index]
                block[1] = input[index + 1]
                var sum = 58224
                for (round in 0 until 16) {
                    block[1] = (block[1].code - ((block[0].code + sum) xor ((block[0].code shl 4) + key2) xor ((block[0].code ushr 5) + key3))).toChar()
                    block[0] = (block[0].code - ((block[1].code + sum) xor ((block[1].code shl 4) + key0) xor ((block[1].code ushr 5) + key1))).toChar()
                    sum -= 40503
                }
                output[index] = block[0]
                output[index + 1] = block[1]
                index += 2
            }
            return String(output, 0, length)
        }

        // Expands the seeded key and strips the four leading key characters.
        private fun decodeSeeded(seed: Long, data: String, offset: Int): String {
            // From index 4 on, each char is XORed with one of the first four chars (index % 4) and
            // with (index - 4) times the masked seed, cut to 16 bits; index 5 uses chars[1] and a
            // multiplier of 1.
            val chars = KeyExpander.expand(seed xor SEED_MASK, data.toCharArray(), offset)
            for (index in 4 until chars.size) {
                chars[index] = ((chars[index].code xor chars[index % 4].code).toLong() xor
                        (index - 4).toLong() * (seed xor SEED_MASK)).toInt().toChar()
            }
            return String(chars, 4, chars.size - 4)
        }

        // Decodes with a running four-character state derived from the two key strings.
        private fun decodeStream(data: String, stateMask: Char, counterKey: String, stateKey: String, counterShift: Int): String {
            // Both key strings need at least four chars. Each step forms (state * 32718 + counter)
            // mod 65535 into slot (index + 3) % 4 and stores the quotient as the next counter; at
            // index 0 it reads state[0] and counter[2] and writes slot 3. Each output char is the
            // input XORed with that value and a fixed masked constant, of which only the low 16
            // bits survive.
            val state = stateKey.toCharArray().copyOf()
            val counter = counterKey.toCharArray().copyOf()
            val input = data.toCharArray()
            state[0] = (state[0].code xor stateMask.code).toChar()
            counter[2] = (counter[2].code + counterShift).toChar()
            val output = CharArray(input.size)
            for (index in input.indices) {
                val next = (index + 2) % 4
                val last = (index + 3) % 4
                val value = ((state[index % 4].code * 32718 + counter[next].code) % 65535).toChar()
                counter[last] = ((state[last].code * 32718 + counter[next].code) / 65535).toChar()
                state[last] = value
                output[index] = (input[index].code.toLong() xor
                        state[last].code.toLong() xor
                        (STREAM_SEED xor STREAM_MASK) xor
                        (STREAM_INT.toLong() xor STREAM_MASK).toInt().toLong() xor
                        (STREAM_CHAR.code.toLong() xor STREAM_MASK).toInt().toChar().code.toLong()).toInt().toChar()
            }
            return String(output)
        }
    }
}
