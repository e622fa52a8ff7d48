package co.lorbemex.android

import android.content.SharedPreferences
import co.lorbemex.android.clean.entity.psa.PreSessionSmartActionSetting
import co.lorbemex.android.clean.entity.psa.PreSessionSmartActionStatus
import co.lorbemex.android.data.LocalRepository
import java.io.File

/** Runs smart actions during a session; init hands it what it works with. */
object SmartActionManager {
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
