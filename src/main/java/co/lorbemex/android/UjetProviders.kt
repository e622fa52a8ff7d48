package co.lorbemex.android

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import androidx.fragment.app.Fragment
import co.lorbemex.android.commons.libs.uson.Uson
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.internal.UjetInternal
import co.lorbemex.android.ui.style.UjetStyle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.isActive

/** Hands out the SDK's shared objects. */
object UjetProviders {
    private val appState = AppState()
    private val ujetContext = UjetContext()
    private var uploadRepository: UploadRepository? = null
    private var ujetScope: CoroutineScope? = null
    private var apiManager: ApiManager? = null
    private val executorProvider = ExecutorProvider()
    private val useCaseHandler = UseCaseHandler(executorProvider.executor)
    private val callRepository = CallRepository()
    private val argsRepository = ArgsRepository()
    private var menuRepository: MenuRepository? = null

    @JvmStatic
    fun provideAppState(): AppState = appState

    /** The scope of the SDK's background work; a new one once the last was cancelled. */
    @JvmStatic
    @Synchronized
    fun provideUjetScope(): CoroutineScope =
        ujetScope?.takeIf { it.isActive } ?: CoroutineScope(SupervisorJob() + Dispatchers.IO).also { ujetScope = it }

    @JvmStatic
    fun provideUson(): Uson = Uson.getInstance()

    /** The settings of the last init or setOptions. */
    @JvmStatic
    fun provideConfiguration(): UjetConfig = UjetConfig.current
        ?: throw UjetException("UJET has not been initialized. Make sure to initialize UJET SDK in Application.onCreate")

    @JvmStatic
    fun provideRepositoryDependency(): UjetConfig = provideConfiguration()

    @JvmStatic
    fun provideLocalRepository(context: Context): LocalRepository =
        LocalRepository.getInstance(context, provideRepositoryDependency())

    @JvmStatic
    fun provideUjetContext(context: Context): UjetContext = ujetContext

    /** The uploads made while no communication service runs (the pre-session checklist). */
    @JvmStatic
    @Synchronized
    fun provideUploadRepository(context: Context): UploadRepository =
        uploadRepository?.takeIf { it.context === context.applicationContext }
            ?: UploadRepository(context.applicationContext).also { uploadRepository = it }

    @JvmStatic
    fun provideErrorNotifier(context: Context): ErrorNotifier = errorNotifier

    @JvmStatic
    fun provideEventNotifier(): UjetEventNotifier = eventNotifier

    @JvmStatic
    fun provideInAppIvrCallRepository(context: Context): InAppIvrCallRepository = InAppIvrCallRepository(context)

    private val errorNotifier = ErrorNotifier()
    private val eventNotifier = UjetEventNotifier()

    /** The back-end client for the current settings; a new one when they change. */
    @JvmStatic
    @Synchronized
    fun provideApiManager(context: Context): ApiManager {
        val config = provideConfiguration()
        return apiManager?.takeIf { it.config === config }
            ?: ApiManager(context.applicationContext, config, provideLocalRepository(context)).also { apiManager = it }
    }

    @JvmStatic
    fun provideUjetStyle(context: Context): UjetStyle = UjetStyle.getInstance(context, provideConfiguration().configuration)

    @JvmStatic
    fun getExecutorProvider(): ExecutorProvider = executorProvider

    @JvmStatic
    fun provideUseCaseHandler(): UseCaseHandler = useCaseHandler

    @JvmStatic
    fun provideGetCompanyUseCase(context: Context): GetCompanyUseCase =
        GetCompanyUseCase(provideApiManager(context), provideLocalRepository(context))

    /** Sends survey answers through the current back-end client. */
    @JvmStatic
    fun provideSendSurvey(context: Context): SendSurveyUseCase =
        SendSurveyUseCase(SurveyRemoteDataSource(provideApiManager(context)))

    /** The menu tree of the current back-end client. */
    @JvmStatic
    @Synchronized
    fun provideMenuRepository(context: Context): MenuRepository {
        val apiManager = provideApiManager(context)
        return menuRepository?.takeIf { it.apiManager === apiManager } ?: MenuRepository(apiManager).also { menuRepository = it }
    }

    @JvmStatic
    fun provideGetMenuRepository(context: Context): GetMenuRepository = provideMenuRepository(context)

    @JvmStatic
    fun provideGetMenus(context: Context): GetMenus = GetMenus(provideMenuRepository(context))

    @JvmStatic
    fun provideGetSelectedMenu(context: Context): GetSelectedMenu =
        GetSelectedMenu(provideMenuRepository(context), providePreferenceStore())

    @JvmStatic
    fun provideSaveSelectedMenu(context: Context): SaveSelectedMenu = SaveSelectedMenu(providePreferenceStore())

    @JvmStatic
    fun provideGetMenuPath(context: Context): GetMenuPath = GetMenuPath(provideMenuRepository(context))

    @JvmStatic
    fun provideGetAudibleMessages(context: Context): GetAudibleMessages = GetAudibleMessages()

    @JvmStatic
    fun provideChooseLanguage(context: Context): ChooseLanguage = ChooseLanguage()

    @JvmStatic
    fun provideDeflectedEventManager(context: Context): DeflectedEventManager =
        DeflectedEventManager(provideApiManager(context), provideLocalRepository(context))

    /** The preferences of the main screen's choices. */
    @JvmStatic
    fun getPreferences(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences("co.lorbemex.android.preferences", Context.MODE_PRIVATE)

    @JvmStatic
    fun providePreferenceStore(): PreferencesStore = PreferencesStore(getPreferences(application()))

    @JvmStatic
    fun getSession(context: Context): UjetSession =
        UjetSession(context.applicationContext.getSharedPreferences("co.lorbemex.android.session", Context.MODE_PRIVATE))

    @JvmStatic
    fun getCallRepository(context: Context): CallRepository = callRepository

    @JvmStatic
    fun getArgsRepository(): ArgsRepository = argsRepository

    @JvmStatic
    fun getPushEventProvider(context: Context): PushEventProvider = PushEventProvider()

    // the call set-up screens (phone number, scheduled call)
    @JvmStatic
    fun providePhoneNumberStore(context: Context): PhoneNumberStore = PhoneNumberStore(getPreferences(context))

    @JvmStatic
    fun provideGetSelectedMenuId(context: Context): GetSelectedMenuIdUseCase =
        GetSelectedMenuIdUseCase(provideMenuRepository(context))

    @JvmStatic
    fun provideGetEndUser(context: Context): GetEndUser = GetEndUser()

    /** The back end of the menus, where an in-app IVR call's menu is made known. */
    @JvmStatic
    fun provideInAppIvrMenuRepository(context: Context): MenuRepository = provideMenuRepository(context)

    // the in-call screen
    private val activeChannels = HashSet<String>()

    /** The channels ("call", …) whose screen the end user has open. */
    @JvmStatic
    fun provideActiveChannels(): MutableSet<String> = activeChannels

    @JvmStatic
    fun provideCobrowseController(activity: Activity, host: Fragment): CobrowseController = CobrowseSession()

    @JvmStatic
    fun provideDeflectionTracker(context: Context): DeflectionTracker = DeflectionTracker(provideDeflectedEventManager(context))

    private fun application(): Context = (UjetInternal.getUjetRequestListener() as? ApplicationHolder)?.getApplication()
        ?: throw UjetException("UJET has not been initialized. Make sure to initialize UJET SDK in Application.onCreate")
}
