package co.lorbemex.android

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import co.lorbemex.android.clean.entity.psa.PreSessionSmartActionSetting
import co.lorbemex.android.clean.entity.psa.PreSessionSmartActionStatus
import co.lorbemex.android.commons.domain.MediaFile
import co.lorbemex.android.commons.libs.uson.SerializedName
import co.lorbemex.android.commons.util.MainLooper
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.internal.UjetInternal
import co.lorbemex.android.smartaction.ui.host.SmartActionActivity
import co.lorbemex.android.smartaction.ui.photo.source.PhotoSourceDialogFragment
import co.lorbemex.android.smartaction.ui.screenshot.confirm.ScreenshotConfirmDialogFragment
import co.lorbemex.android.smartaction.ui.screenshot.preview.ScreenshotPreviewDialogFragment
import co.lorbemex.android.smartaction.ui.text.TextRequestDialogFragment
import co.lorbemex.android.smartaction.ui.video.source.VideoSourceDialogFragment
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** An agent's request for a smart action during a call (GET calls/{callId}/smart_actions). */
class SmartActionRequest(
    @SerializedName("id") val id: Int,
    @SerializedName("type") val type: String?
) {
    fun mediaType(): MediaType? = MediaType.values().firstOrNull { it.name.equals(type, ignoreCase = true) }
}

/** Told when the end user has answered a smart action. */
fun interface SmartActionListener {
    fun onSmartActionCompleted(type: MediaType)
}

/**
 * Runs smart actions: what an agent asks the end user for during a call, and the pre-session
 * checklist. Init hands it what it works with.
 */
object SmartActionManager {
    /** The in-app IVR call service while it runs, and its call. */
    private var callbacks: CallServiceCallbacks? = null
    private var context: Context? = null
    private var uploadListener: UploadHelper.UploadListener? = null
    private var polling: Job? = null
    /** The agent's requests already shown to the end user, by id. */
    private val shownRequests = HashSet<Int>()

    @JvmField
    @Volatile
    var call: Call? = null

    private val disconnectReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            callbacks?.endCallWithoutRating()
        }
    }

    /**
     * Serves [callbacks]' call: the host's disconnect request (Ujet.disconnect) ends it without
     * rating, and while [scope] lives the back end is asked every few seconds for the smart actions
     * the call's agent requests. The media sent go to [uploadListener] too.
     */
    fun start(service: Service, scope: CoroutineScope, callbacks: CallServiceCallbacks, uploadListener: UploadHelper.UploadListener) {
        stop()
        this.callbacks = callbacks
        this.uploadListener = uploadListener
        context = service.applicationContext.also {
            LocalBroadcastManager.getInstance(it).registerReceiver(disconnectReceiver, IntentFilter(RemoteSessionManager.END_COMMUNICATION))
        }
        polling = scope.launch(Dispatchers.IO) {
            while (isActive) {
                call?.let { fetchRequests(it.id) }
                delay(POLL_INTERVAL_MILLIS)
            }
        }
    }

    fun setCall(call: Call) {
        this.call = call
    }

    fun stop() {
        polling?.cancel()
        polling = null
        context?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(disconnectReceiver) }
        context = null
        callbacks = null
        uploadListener = null
        call = null
        shownRequests.clear()
    }

    private suspend fun fetchRequests(callId: Int) {
        val request = ApiRequest.ApiRequestBuilder(apiManager.baseUrl, "calls/{callId}/smart_actions", HttpMethod.Get)
            .pathParameter("callId", callId).build()
        val requests = try {
            apiManager.executeBlocking(request, Array<SmartActionRequest>::class.java).body
        } catch (e: IOException) {
            Logger2.warn("Smart actions not read: %s", e)
            null
        } ?: return
        withContext(Dispatchers.Main) { requests.forEach { onSmartActionRequested(it) } }
    }

    /** Shows an agent's request, unless it was shown already or the end user is busy with another one. */
    private fun onSmartActionRequested(request: SmartActionRequest) {
        val type = request.mediaType() ?: return Logger2.warn("Unknown smart action %s", request.type)
        if (request.id in shownRequests || localRepository.getOngoingSmartAction() != null) return
        shownRequests += request.id
        localRepository.setOngoingSmartAction(request.id, type, true)
        present(type)
    }

    /** Shows [type]'s screens: over the call screen while it shows, else in their own screen. */
    private fun present(type: MediaType) {
        val context = context ?: apiManager.context
        val fragmentManager = callbacks?.takeUnless { it.isCallScreenHidden() }?.getFragmentManager()
        if (fragmentManager != null) {
            showSmartAction(context, fragmentManager, type)
        } else {
            SmartActionActivity.start(context, ChatSource.IncomingCall, SmartAction(type, getMediaTitle(type), getMediaDescription(type), false))
        }
    }

    /** Opens the first dialog of a [mediaType] smart action in [fragmentManager]; [isChat] for a chat's. */
    @JvmOverloads
    fun showSmartAction(context: Context, fragmentManager: FragmentManager, mediaType: MediaType, isChat: Boolean = false) {
        val dialog: DialogFragment = when (mediaType) {
            MediaType.PHOTO -> PhotoSourceDialogFragment()
            MediaType.VIDEO -> VideoSourceDialogFragment()
            MediaType.SCREENSHOT -> ScreenshotConfirmDialogFragment()
            MediaType.SCREENSHOT_PREVIEW -> ScreenshotPreviewDialogFragment()
            MediaType.TEXT -> TextRequestDialogFragment().apply { arguments = bundleOf("TextRequestDialogFragmentKey" to isChat) }
            else -> return Logger2.warn("Smart action %s is not offered in %s", mediaType, context.packageName)
        }
        if (!fragmentManager.isStateSaved) {
            dialog.show(fragmentManager, dialog.javaClass.simpleName)
        }
    }

    /** Goes on with the ongoing smart action: a screenshot to preview is taken of the app's screen first. */
    fun continueSmartAction() {
        val type = localRepository.getOngoingSmartAction() ?: return
        // Posted, so the smart-action screen that asked has finished first.
        MainLooper.postDelayed({
            if (type == MediaType.SCREENSHOT_PREVIEW) {
                screenshot = takeScreenshot()
            }
            present(type)
        }, 0)
    }

    private fun takeScreenshot(): Bitmap? {
        val view = callbacks?.getContentView() ?: UjetInternal.getLastActivity()?.window?.decorView?.rootView
        if (view == null || view.width == 0 || view.height == 0) return null
        return Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
    }

    /** The screenshot the preview shows. */
    @JvmField
    var screenshot: Bitmap? = null

    /** The screenshot preview on screen: it hears how its upload went. */
    @JvmField
    var screenshotCallback: PreviewPresenter? = null

    @JvmStatic
    fun notifyScreenshotFailed() {
        screenshotCallback?.cancel()
    }

    /** The photo source dialog on screen. */
    @JvmField
    var pendingPhotoSource: PhotoSourcePresenter? = null

    /** Hears the smart actions answered before a communication exists (the pre-session checklist). */
    @JvmField
    var smartActionListener: SmartActionListener? = SmartActionListener { completed(it) }

    private var chatModeEnabled = false

    /** A chat's text typed before the chat exists, kept for it. */
    var pendingText: String? = null
        private set

    fun setChatMode(enabled: Boolean) {
        chatModeEnabled = enabled
    }

    fun savePendingText(text: String) {
        pendingText = text
    }

    /** The end user sends their Pending media of [type] ([resend]: the failed ones again); the smart action is done. */
    @JvmOverloads
    fun sendMedia(type: MediaFile.Type, resend: Boolean = false) {
        completed(
            when (type) {
                MediaFile.Type.Photo -> MediaType.PHOTO
                MediaFile.Type.Video -> MediaType.VIDEO
                MediaFile.Type.Screenshot -> MediaType.SCREENSHOT
                else -> null
            }
        )
        MediaSendHandler.handle(type, resend, uploadEvents)
    }

    private val uploadEvents = object : UploadHelper.UploadListener {
        override fun onUploadStarted(mediaFiles: Array<MediaFile>) {
            (uploadListener ?: MediaSendHandler.uploadListener)?.onUploadStarted(mediaFiles)
        }

        override fun onUploadFinished(successMediaFiles: Array<MediaFile>, failedMediaFiles: Array<MediaFile>) {
            (uploadListener ?: MediaSendHandler.uploadListener)?.onUploadFinished(successMediaFiles, failedMediaFiles)
            if (failedMediaFiles.any { it.type == MediaFile.Type.Screenshot }) {
                notifyScreenshotFailed()
            } else if (successMediaFiles.any { it.type == MediaFile.Type.Screenshot }) {
                screenshotCallback?.onScreenshotSent()
            }
        }
    }

    /** The end user declined: [kind]'s ("photo", "video", …) media not sent yet are dropped and the smart action ends. */
    fun cancelSmartAction(kind: String) {
        MediaFile.Type.values().firstOrNull { it.name.equals(kind, ignoreCase = true) }?.let {
            currentUploads().removeByStatus(MediaFile.Status.Selected, it)
        }
        localRepository.clearOngoingSmartAction()
    }

    /** The smart action's dialogs are closed. */
    fun clearOngoingSmartAction(context: Context) {
        LocalRepository.getInstance(context, UjetProviders.provideRepositoryDependency()).clearOngoingSmartAction()
    }

    /** Takes the photo or video [localId] out of what the end user sends. */
    fun removeMedia(mediaType: MediaType, localId: Int) {
        currentUploads().remove(localId)?.let { Logger2.debug("Removed %s %s", mediaType, it.filename) }
    }

    private fun currentUploads() = UjetInternal.getCurrentUploadRepository(apiManager.context)

    private fun completed(type: MediaType?) {
        type?.let { completedActions += it }
        activePresenter?.onResume()
    }

    /** The title the company gives smart actions of [type], if any. */
    fun getMediaTitle(type: MediaType): String? = status(type)?.title

    fun getMediaDescription(type: MediaType): String? = status(type)?.description

    lateinit var uploadRepository: UploadRepository
    lateinit var localRepository: LocalRepository
    lateinit var apiManager: ApiManager
    lateinit var chatPreferences: SharedPreferences
    lateinit var featureChecker: FeatureChecker
    /** Where smart actions keep their files (created by init). */
    lateinit var cacheDir: File

    /** The smart actions the end user has done on the current checklist. */
    @JvmField
    val completedActions: MutableSet<MediaType> = LinkedHashSet()

    /** The smart actions the current checklist asks for, and whether it may be skipped. */
    @JvmField
    var smartActionTypes: ArrayList<MediaType> = ArrayList()

    @JvmField
    var skipEnabled = false

    /** The presenter of the checklist on screen. */
    @JvmField
    var activePresenter: PsaPresenter? = null

    private var psaSetting: PreSessionSmartActionSetting? = null

    /** Starts a checklist of the enabled smart actions of a menu's [setting]. */
    fun startPsa(setting: PreSessionSmartActionSetting) {
        clearAll()
        psaSetting = setting
        skipEnabled = setting.isSkipEnabled
        smartActionTypes = MediaType.values().filterTo(ArrayList()) { status(it)?.enabled == true }
    }

    /** The smart actions of [types], titled as the company set them. */
    fun findSmartActions(types: List<MediaType>): List<SmartAction> = types.map {
        SmartAction(it, status(it)?.title, status(it)?.description, it in completedActions)
    }

    @JvmStatic
    fun clearAll() {
        completedActions.clear()
        smartActionTypes = ArrayList()
        skipEnabled = false
        psaSetting = null
    }

    /** The co-browse control of the session's screen while a co-browse session runs. */
    var cobrowseController: CobrowseController? = null

    /** A session screen's co-browse button shows while co-browse is [enabled]. */
    fun updateSmartActionButton(source: ChatSource, button: View?, enabled: Boolean) {
        button?.visibility = if (enabled) View.VISIBLE else View.GONE
    }

    /** The agent asked the end user to verify their identity. */
    fun showBiometrics(verification: BiometricsVerification, fragmentManager: FragmentManager, isChat: Boolean) =
        BiometricsLauncher.launch(verification, fragmentManager, MediaType.VERIFY, isChat)

    /** The end user starts the smart action [type] from a session's screen: it opens in its own screen. */
    fun startSmartAction(context: Context, type: MediaType, source: ChatSource) =
        SmartActionActivity.start(context, source, SmartAction(type, getMediaTitle(type), getMediaDescription(type), false))

    private fun status(type: MediaType): PreSessionSmartActionStatus? = psaSetting?.let {
        when (type) {
            MediaType.PHOTO -> it.photo
            MediaType.VIDEO -> it.video
            MediaType.TEXT -> it.text
            MediaType.VERIFY -> it.verification
            else -> null
        }
    }

    private const val POLL_INTERVAL_MILLIS = 2000L
}
