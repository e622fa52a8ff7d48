/*
 * Declares the screenshot confirm and preview dialogs and their presenters. PreviewPresenter
 * registers with SmartActionManager on start and reads its screenshot. Sending or cancelling
 * clears that shared screenshot, then closes the view if it is attached.
 */
package co.lorbemex.android

import android.graphics.Bitmap
import androidx.fragment.app.Fragment

/** The screenshot confirmation dialog (ScreenshotConfirmDialogFragment). */
interface ConfirmDialogView {
    fun clearOngoingAction(shouldReport: Boolean)

    fun isAttached(): Boolean

    fun finishActivity()
}

/**
 * Holds only its view and adds no behaviour.
 */
class ConfirmPresenter(@JvmField val view: ConfirmDialogView)

/** The screenshot preview dialog (ScreenshotPreviewDialogFragment). */
interface PreviewView {
    fun setScreenshot(screenshot: Bitmap?)

    fun clearOngoingAction()

    fun setPreviewVisible(visible: Boolean)

    fun getLastFragment(): Fragment?

    fun getNonCallFragment(): Fragment?

    fun isAttached(): Boolean

    fun finishActivity()
}

/** Shows the screenshot SmartActionManager took; the dialog closes once it is sent, or when the end user gives up. */
class PreviewPresenter(@JvmField val uploadRepository: UploadRepository?, @JvmField val view: PreviewView) {
    @JvmField
    var isSent = false

    @JvmField
    var screenshot: Bitmap? = null

    fun start() {
        SmartActionManager.screenshotCallback = this
        screenshot = SmartActionManager.screenshot
        if (view.isAttached()) {
            view.setScreenshot(screenshot)
            // With no screenshot the preview is hidden, but the dialog itself stays open.
            view.setPreviewVisible(screenshot != null)
        }
    }

    fun onScreenshotSent() = close()

    fun cancel() {
        // Only cancelling tells SmartActionManager to drop the screenshot action; a send goes
        // straight to close.
        SmartActionManager.cancelSmartAction("screenshot")
        close()
    }

    private fun close() {
        // This is cleared even when the view is detached, so a later preview does not pick up the
        // old screenshot.
        SmartActionManager.screenshot = null
        if (view.isAttached()) {
            view.clearOngoingAction()
            view.finishActivity()
        }
    }
}
