package co.lorbemex.android

import android.content.Context
import co.lorbemex.android.commons.libs.uson.Uson
import co.lorbemex.android.data.LocalRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.isActive

/** Hands out the SDK's shared objects. */
object UjetProviders {
    private val appState = AppState()
    private val ujetContext = UjetContext()
    private val uploadRepository = UploadRepository()
    private var ujetScope: CoroutineScope? = null
    private var apiManager: ApiManager? = null
    private val executorProvider = ExecutorProvider()
    private val useCaseHandler = UseCaseHandler(executorProvider.executor)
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

    @JvmStatic
    fun provideUploadRepository(context: Context): UploadRepository = uploadRepository

    @JvmStatic
    fun provideErrorNotifier(context: Context): ErrorNotifier = errorNotifier

    @JvmStatic
    fun provideEventNotifier(): UjetEventNotifier = eventNotifier

    @JvmStatic
    fun provideGetSelectedMenuId(context: Context): GetSelectedMenuIdUseCase =
        GetSelectedMenuIdUseCase(provideMenuRepository(context))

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
    fun provideUseCaseHandler(): UseCaseHandler = useCaseHandler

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
    fun provideGetAudibleMessages(context: Context): GetAudibleMessages = GetAudibleMessages()

    @JvmStatic
    fun provideChooseLanguage(context: Context): ChooseLanguage = ChooseLanguage()
}
