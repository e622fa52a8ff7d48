/*
 * Shows the photo captured for a document, lets the user retake or accept it, and returns that
 * choice to the launching activity. start() opens it for a result and stores the document type
 * under an extra whose key is built at runtime by decodeBlocks. onCreate injects the presenter
 * through Dagger, reads the type back and loads the photo file. It then plays an enter transition
 * that, for ID-style documents with rotation enabled in the SDK config, chains a 90° rotation and
 * then a scale animation. The buttons and back press all end in onTryAgain or onContinue, which
 * log an event, put a ReviewPhotoResult under a key built by decodeString and finish.
 */
package com.telrofen.welcome_sdk.ui.camera.review_photo

import android.animation.Animator
import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.AudioTrack
import android.os.Bundle
import android.os.Process
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import animation.EnterTransition
import com.cipher.state.BlockState
import com.cipher.state.StreamState
import com.telrofen.welcome_sdk.IncodeWelcome
import com.telrofen.welcome_sdk.ScreenName
import com.telrofen.welcome_sdk.commons.extensions.preventDoubleClick
import com.telrofen.welcome_sdk.commons.ui.SimpleAnimatorListener
import com.telrofen.welcome_sdk.commons.utils.IntentUtils
import com.telrofen.welcome_sdk.commons.utils.LayoutUtils
import com.telrofen.welcome_sdk.data.Event
import com.telrofen.welcome_sdk.modules.Modules
import com.telrofen.welcome_sdk.ui.BaseActivity
import com.telrofen.welcome_sdk.ui.camera.id_validation.base.DocumentType
import databinding.ActivityReviewPhotoBinding
import javax.inject.Inject
import kotlin.math.sign
import reviewphoto.DaggerReviewPhotoComponent
import reviewphoto.ReviewPhotoModule
import reviewphoto.ReviewPhotoPresenter
import reviewphoto.ReviewPhotoResult
import reviewphoto.ReviewPhotoView

class ReviewPhotoActivity : BaseActivity(), ReviewPhotoView {
    private lateinit var binding: ActivityReviewPhotoBinding
    @Inject
    lateinit var presenter: ReviewPhotoPresenter
    /**
     * Set from the intent in onCreate; module, screenName and shouldRotatePhoto all read it, so
     * reaching them earlier throws for an uninitialized lateinit property.
     */
    private lateinit var documentType: DocumentType
    /**
     * Captured by rotatePhoto before the turn and read by scalePhoto once the rotation animation
     * ends.
     */
    private var photoHeight = 0

    /**
     * Back is treated as a retake, so the caller gets RESULT_OK with TRY_AGAIN rather than
     * RESULT_CANCELED.
     */
    override fun onBackPressed() {
        onTryAgain()
    }

    private fun onTryAgain() {
        presenter.trackEvent(Event.RETAKE_TRY_AGAIN, module, screenName)
        // decodeString writes its output into this single slot; it is cast to String and interned
        // to serve as the extra name.
        val key = arrayOfNulls<Any>(1)
        decodeString("", Color.green(0).toChar(), "", Process.myPid() shr 22, "", key)
        setResult(
            Activity.RESULT_OK,
            Intent().putExtra(
                (key[0] as String).intern(),
                ReviewPhotoResult.TRY_AGAIN
            )
        )
        finish()
        // Only the retake path fades out; onContinue finishes with the default transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    private fun onContinue() {
        presenter.trackEvent(Event.RETAKE_CONTINUE, module, screenName)
        val minVolume = AudioTrack.getMinVolume()
        // The sign of the minimum volume (1, 0 or -1) becomes the offset that decodeString adds to
        // its third seed char.
        val offset = if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1
        val key = arrayOfNulls<Any>(1)
        decodeString("", (TextUtils.lastIndexOf("", '0', 0, 0) + 1).toChar(), "", offset, "", key)
        setResult(
            Activity.RESULT_OK,
            Intent().putExtra(
                (key[0] as String).intern(),
                ReviewPhotoResult.CONTINUE
            )
        )
        finish()
    }

    private fun rotatePhoto() {
        // Read before rotating because, after a 90° turn, the view's former height spans the
        // screen width.
        photoHeight =
            binding.photoImageView.measuredHeight
        // Pivots at the centre so the view turns in place instead of around its top-left corner.
        binding.photoImageView.pivotX =
            (binding.photoImageView.width / 2).toFloat()
        binding.photoImageView.pivotY =
            (binding.photoImageView.height / 2).toFloat()
        // The end listener chains scalePhoto so scaling starts only once the rotation has
        // finished.
        binding.photoImageView.animate().rotation(90f).setListener(object : SimpleAnimatorListener() {
            override fun onAnimationEnd(animator: Animator) {
                scalePhoto()
            }
        }).start()
    }

    private fun scalePhoto() {
        val displayMetrics = resources.displayMetrics
        val w = displayMetrics.widthPixels
        // The photo is rotated, so its former height is compared with the screen width
        val scale = when {
            photoHeight >= w -> 0.8f
            w - photoHeight < 150 -> 1.0f
            else -> 1.1f
        }
        // animate() returns the view's shared ViewPropertyAnimator, so clearing the listener here
        // stops the rotation listener from calling scalePhoto again when this animation ends.
        binding.photoImageView.animate().scaleX(scale).setListener(null)
            .start()
        binding.photoImageView.animate().scaleY(scale).setListener(null)
            .start()
    }

    /**
     * MEDICAL_DOC rotates like the ID types, though module maps it to DOCUMENT_CAPTURE.
     */
    private fun shouldRotatePhoto(): Boolean {
        return when (documentType) {
            DocumentType.FRONT_ID,
            DocumentType.BACK_ID,
            DocumentType.PASSPORT,
            DocumentType.MEDICAL_DOC ->
                incodeWelcome.getSdkConfig().isReviewPhotoRotationEnabled()
            else -> false
        }
    }

    private fun showPhoto(type: DocumentType) {
        // With no file the image view is left empty; the screen still works and both buttons
        // respond.
        val file = presenter.getPhotoFile(type)
            ?: return
        binding.photoImageView.setImageBitmap(BitmapFactory.decodeFile(file.absolutePath))
    }

    override val module: Modules? get() {
        // FRONT_ID, PASSPORT and BACK_ID count as the ID module; every other type, MEDICAL_DOC
        // included, counts as document capture.
        return when (documentType) {
            DocumentType.FRONT_ID,
            DocumentType.PASSPORT,
            DocumentType.BACK_ID -> {
                Modules.ID
            }
            else -> Modules.DOCUMENT_CAPTURE
        }
    }

    override val screenName: ScreenName? get() {
        // Passport shares the front-ID review screen name for event tracking.
        return when (documentType) {
            DocumentType.FRONT_ID,
            DocumentType.PASSPORT -> ScreenName.FRONT_ID_REVIEW_PHOTO
            DocumentType.BACK_ID -> ScreenName.BACK_ID_REVIEW_PHOTO
            else -> ScreenName.DOCUMENT_REVIEW_PHOTO
        }
    }

    override fun usesCustomTransitions(): Boolean {
        return true
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        binding =
            ActivityReviewPhotoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Injection has to come before showPhoto and the click handlers, which use the presenter.
        DaggerReviewPhotoComponent.builder()
            .sdkComponent(IncodeWelcome.getInstance().getSdkComponent())
            .reviewPhotoModule(ReviewPhotoModule(this))
            .build()
            .inject(this)
        // Posted so the widths are equalized after the buttons have been laid out and measured.
        binding.tryAgainButton.post(Runnable {
            equalizeButtonWidths(this@ReviewPhotoActivity)
        })
        documentType = IntentUtils.getDocumentType(intent)
        showPhoto(documentType)
        // Rotation is checked only when the 900 ms enter transition ends, so the photo is never
        // turned mid-transition.
        EnterTransition.from(intent).duration(900).target(binding.photoImageView).listener(object : SimpleAnimatorListener() {
            override fun onAnimationEnd(animator: Animator) {
                if (shouldRotatePhoto()) {
                    rotatePhoto()
                }
            }
        }).start(bundle)
        binding.tryAgainButton.setOnClickListener { onTryAgainClick(
            this,
            it
        ) }
        binding.continueButton.setOnClickListener { onContinueClick(
            this,
            it
        ) }
    }

    companion object {
        private val keyChar = '\u73ce'
        private val keyLong = -3968379700152986369L
        private val keyInt = 1878946766
        private val keySeed = 6705286480435349718L

        private val k0 = '\u52dc'
        private val k1 = '\ua929'
        private val k2 = '\u43c3'
        private val k3 = '\ub59e'

        // 0xd1bedac66ffe73ce as a signed long
        private const val STREAM_MASK = -0x2e41253990018c32L
        private const val BLOCK_MASK = 0x107b8f45b324e846L

        /**
         * Launches for a result with request code 18087, so the caller's onActivityResult must
         * match that code to read the ReviewPhotoResult.
         */
        @JvmStatic
        fun start(activity: Activity, documentType: DocumentType, bundle: Bundle) {
            val intent = Intent(
                activity,
                ReviewPhotoActivity::class.java
            )
            intent.putExtras(bundle)
            // sign yields -1, 0 or 1, so the decoded key length ranges from 15 to 17.
            val length = ViewConfiguration.getZoomControlsTimeout().sign + 16
            val key = arrayOfNulls<Any>(1)
            decodeBlocks("", length, key)
            intent.putExtra(
                (key[0] as String).intern(),
                documentType
            )
            activity.startActivityForResult(intent, 18087)
            // Turns off the default window animation so EnterTransition in onCreate drives the
            // entrance.
            activity.overridePendingTransition(0, 0)
        }

        // Decodes an obfuscated string with a four-char linear congruential key stream
        private fun decodeString(
            seedText: String,
            seedChar: Char,
            keyText: String,
            offset: Int,
            data: String,
            out: Array<Any?>
        ) {
            val encoded = data.toCharArray()
            val keySource = keyText.toCharArray()
            val seedSource = seedText.toCharArray()
            val state = StreamState()
            val key = CharArray(keySource.size)
            val seed = CharArray(seedSource.size)
            System.arraycopy(keySource, 0, key, 0, keySource.size)
            System.arraycopy(seedSource, 0, seed, 0, seedSource.size)
            // The caller's seedChar and offset perturb the starting key and seed, so the same data
            // yields different output for different arguments.
            key[0] = (key[0].code xor seedChar.code).toChar()
            seed[2] = (seed[2].code + offset).toChar()
            val decoded = CharArray(encoded.size)
            state.index = 0
            while (state.index < encoded.size) {
                val i = state.index
                val next = (i + 2) % 4
                val last = (i + 3) % 4
                // Each step mixes key[i % 4] with seed[(i + 2) % 4] and stores the remainder as
                // the new key char in slot (i + 3) % 4, while the quotient goes into seed in that
                // slot, giving a rolling four-slot state.
                state.current = ((key[i % 4].code * 32718 + seed[next].code) % 65535).toChar()
                seed[last] = ((key[last].code * 32718 + seed[next].code) / 65535).toChar()
                key[last] = state.current
                // The constants are unmasked with STREAM_MASK and cut to Int or Char width before
                // being xored with the input char and the fresh key char; the final toChar keeps
                // the low 16 bits.
                decoded[i] = (encoded[i].code.toLong() xor key[last].code.toLong() xor (keyLong xor STREAM_MASK) xor
                        (keyInt.toLong() xor STREAM_MASK).toInt().toLong() xor
                        (keyChar.code.toLong() xor STREAM_MASK).toInt().toChar().code.toLong()).toInt().toChar()
                state.index = i + 1
            }
            out[0] = String(decoded)
        }

        // Decodes an obfuscated string stored as TEA-style blocks of two chars
        private fun decodeBlocks(data: String, length: Int, out: Array<Any?>) {
            val encoded = data.toCharArray()
            val state = BlockState()
            val decoded = CharArray(encoded.size)
            state.index = 0
            val block = CharArray(2)
            // Each pass consumes two chars as one block, so the encoded text is read in pairs.
            while (state.index < encoded.size) {
                var i = state.index
                block[0] = encoded[i]
                i++
                block[1] = encoded[i]
                // sum starts high and falls by 40503 each of the 16 rounds, undoing block[1]
                // before block[0], the reverse of the order used to encode.
                var sum = 58224
                for (round in 0 until 16) {
                    // Arithmetic runs on Int and toChar keeps only the low 16 bits, so every block
                    // half stays a 16-bit value between rounds.
                    block[1] = (block[1].code - ((block[0].code + sum) xor
                            ((block[0].code shl 4) + (k2.code.toLong() xor BLOCK_MASK).toInt().toChar().code) xor
                            ((block[0].code ushr 5) + (k3.code.toLong() xor BLOCK_MASK).toInt().toChar().code))).toChar()
                    block[0] = (block[0].code - ((block[1].code + sum) xor
                            ((block[1].code shl 4) + (k0.code.toLong() xor BLOCK_MASK).toInt().toChar().code) xor
                            ((block[1].code ushr 5) + (k1.code.toLong() xor BLOCK_MASK).toInt().toChar().code))).toChar()
                    sum -= 40503
                }
                val index = state.index
                decoded[index] = block[0]
                decoded[index + 1] = block[1]
                state.index = index + 2
            }
            // Only the first length chars are kept, dropping any trailing padding added to fill
            // the last pair.
            out[0] = String(decoded, 0, length)
        }
    }


    /**
     * Called from the post in onCreate, once both buttons have measured widths to compare.
     */
    private fun equalizeButtonWidths(reviewPhotoActivity: ReviewPhotoActivity) {
        LayoutUtils.equalizeWidths(
            reviewPhotoActivity.binding.tryAgainButton,
            reviewPhotoActivity.binding.continueButton
        )
    }

    /**
     * Reached only from the button listener; a back press calls onTryAgain directly and skips
     * preventDoubleClick.
     */
    private fun onTryAgainClick(
        reviewPhotoActivity: ReviewPhotoActivity,
        view: View
    ) {
        view.preventDoubleClick()
        reviewPhotoActivity.onTryAgain()
    }

    private fun onContinueClick(
        reviewPhotoActivity: ReviewPhotoActivity,
        view: View
    ) {
        // The tapped view passes through preventDoubleClick before the result is set and the
        // activity finishes.
        view.preventDoubleClick()
        reviewPhotoActivity.onContinue()
    }
}
