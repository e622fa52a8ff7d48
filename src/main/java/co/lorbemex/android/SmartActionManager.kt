package co.lorbemex.android

import android.content.SharedPreferences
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
}
