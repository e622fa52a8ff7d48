/*
 * Lets the user draw a signature with a finger and sends it to the back end as a Base64 PNG.
 * SignaturePresenter finds the pad in the view, which must be an Activity whose layout contains
 * R.id.signature_pad. It also hooks the pad's end-of-stroke callback so that the form is reported
 * as not busy. submitSignature refuses an empty pad; otherwise it marks the form busy, encodes the
 * pad and posts it under "signature". Success reports the returned signatureId and failure reports
 * the error. clearSignature empties the pad and resets the form.
 */
package signature

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import com.telrofen.welcome_sdk.IncodeWelcome
import com.telrofen.welcome_sdk.R
import com.telrofen.welcome_sdk.SdkComponent
import com.telrofen.welcome_sdk.results.ResultCode
import com.telrofen.welcome_sdk.results.SignatureFormResult
import java.io.ByteArrayOutputStream

/** The signature form, as its presenter drives it. */
interface SignatureView {
    fun onBusyChanged(busy: Boolean)

    fun onSignatureResult(result: SignatureFormResult)

    fun onReset()

    fun onStatusChanged(status: Int)
}

/** Where the user draws the signature with a finger. */
class SignaturePad @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val path = Path()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        style = Paint.Style.STROKE
        // The width is six density-independent pixels, for example 18 px on a screen with density
        // 3.0.
        strokeWidth = 6 * resources.displayMetrics.density
    }
    var onDrawn: (() -> Unit)? = null

    val isEmpty get() = path.isEmpty

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> path.moveTo(event.x, event.y)
            // Each move event, and the final up event, adds a straight segment to the current
            // stroke. A new down event starts a separate stroke that is not joined to the previous
            // one.
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> path.lineTo(event.x, event.y)
        }
        // onDrawn fires once per finished stroke, after the stroke's last segment has been added.
        if (event.action == MotionEvent.ACTION_UP) onDrawn?.invoke()
        invalidate()
        // Returning true claims the gesture, so the later MOVE and UP events keep coming to this
        // view.
        return true
    }

    override fun onDraw(canvas: Canvas) = canvas.drawPath(path, paint)

    fun clear() {
        path.reset()
        invalidate()
    }

    /** The signature as a PNG image. */
    fun toPng(): ByteArray {
        // A pad that has not been laid out yet has zero size, and the floor of 1x1 keeps
        // createBitmap from getting a zero dimension.
        val bitmap = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        // draw renders the whole view as it appears on screen, including any background, not just
        // the path.
        draw(Canvas(bitmap))
        // PNG is lossless, so the quality value of 100 has no effect.
        return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    }
}

/**
 * Sends the signature drawn on the form's pad to the back end; the signature it takes is the module's result.
 * Confirm is offered once something is drawn; Clear starts over.
 */
class SignaturePresenter(private val component: SdkComponent, private val view: SignatureView) {
    private val pad = (view as Activity).findViewById<SignaturePad>(R.id.signature_pad)

    init {
        pad.onDrawn = { view.onBusyChanged(false) }
        view.onReset()
    }

    fun submitSignature() {
        if (pad.isEmpty) {
            view.onStatusChanged(R.string.welcome_signature_empty)
            // After the empty-pad message, the form is put back in its starting state.
            view.onReset()
            return
        }
        view.onBusyChanged(true)
        // NO_WRAP produces the Base64 text as a single line with no line breaks.
        val image = Base64.encodeToString(pad.toPng(), Base64.NO_WRAP)
        component.dataComponent().repository().submit("signature", mapOf("image" to image)).subscribe(
            { view.onSignatureResult(SignatureFormResult(ResultCode.SUCCESS, signatureId = it.getString("signatureId"))) },
            { view.onSignatureResult(SignatureFormResult(ResultCode.ERROR, it)) })
    }

    fun clearSignature() {
        pad.clear()
        view.onReset()
    }
}
