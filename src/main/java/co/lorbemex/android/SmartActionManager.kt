package co.lorbemex.android

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import co.lorbemex.android.clean.entity.psa.PreSessionSmartActionSetting
import co.lorbemex.android.clean.entity.psa.PreSessionSmartActionStatus
import co.lorbemex.android.data.LocalRepository
import java.io.File
import kotlinx.coroutines.CoroutineScope

/** Runs smart actions during a session; init hands it what it works with. */
object SmartActionManager {
    /** The in-app IVR call service while it runs, and its call. */
    private var callbacks: CallServiceCallbacks? = null
    private var context: Context? = null

    @JvmField
    var call: Call2? = null

    private val disconnectReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            callbacks?.endCallWithoutRating()
        }
    }

    /** Serves [callbacks]' call: the host's disconnect request (Ujet.disconnect) ends it without rating. */
    fun start(service: Service, scope: CoroutineScope, callbacks: CallServiceCallbacks, uploadListener: UploadHelper.UploadListener) {
        stop()
        this.callbacks = callbacks
        context = service.applicationContext.also {
            LocalBroadcastManager.getInstance(it).registerReceiver(disconnectReceiver, IntentFilter(RemoteSessionManager.END_COMMUNICATION))
        }
    }

    fun setCall(call: Call2) {
        this.call = call
    }

    fun stop() {
        context?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(disconnectReceiver) }
        context = null
        callbacks = null
        call = null
    }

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

    // the chat screen's calls
    /** The co-browse control of the session; none while no co-browse module is there. */
    fun getCobrowseController(): CobrowseController? = null

    /** The end user asked for [type] (the photo or co-browse button) on the [source] screen. */
    fun handleSmartAction(context: Context, type: MediaType, source: ChatSource) {
        Logger2.info("Smart action %s asked for from %s", type, source)
    }

    fun setCobrowseButtonVisibility(source: ChatSource, button: ImageView?, visible: Boolean) {
        button?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun showBiometricsVerification(verification: BiometricsVerification, fragmentManager: FragmentManager, isChat: Boolean) =
        BiometricsLauncher.launch(verification, fragmentManager, MediaType.VERIFY, isChat)

    private fun status(type: MediaType): PreSessionSmartActionStatus? = psaSetting?.let {
        when (type) {
            MediaType.PHOTO -> it.photo
            MediaType.VIDEO -> it.video
            MediaType.TEXT -> it.text
            MediaType.VERIFY -> it.verification
            else -> null
        }
    }
}
