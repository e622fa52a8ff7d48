package co.lorbemex.android

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import androidx.fragment.app.FragmentManager
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.service.UjetInAppIvrCallService

/**
 * The in-app IVR call screen. While it shows and a call is stored, it is bound to the call's service,
 * which drives it ([InAppIvrUi]): the agent and menu path of the call as last fetched, the
 * connectivity dialog while the network is down, and the end of the call, after which the screen
 * closes (to the CSAT rating when the call may be rated). With no call stored the screen closes.
 */
class InAppIvrCallPresenter(
    private val context: Context,
    biometrics: BiometricsVerification,
    private val localRepository: LocalRepository,
    private val view: InAppIvrCallView,
    private val useCaseHandler: UseCaseHandler,
    private val getInAppIvrCallArgs: GetInAppIvrCallArgs
) : InAppIvrUi {
    private var resumed = false
    private var bound = false
    private var service: UjetInAppIvrCallService? = null

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            service = ((binder as? ChatServiceBinder)?.getService() as? UjetInAppIvrCallService)
                ?.also { it.inAppIvrUi = this@InAppIvrCallPresenter }
            updateUi()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            service = null
        }
    }

    fun resume() {
        resumed = true
        useCaseHandler.execute(getInAppIvrCallArgs, GetInAppIvrCallArgs.Params(), object : UseCase.UseCaseCallback<GetInAppIvrCallArgs.Result> {
            override fun onSuccess(response: GetInAppIvrCallArgs.Result) {
                // flags 0: the binding follows the service the call started and doesn't keep it alive
                if (resumed && !bound) {
                    bound = context.bindService(Intent(context, UjetInAppIvrCallService::class.java), connection, 0)
                }
            }

            override fun onError() = view.finishIfAttached()
        })
    }

    fun pause() {
        resumed = false
        service?.inAppIvrUi = null
        service = null
        if (bound) {
            context.unbindService(connection)
            bound = false
        }
    }

    override fun close() {
        val rates = localRepository.rateRepository
        if (rates.rate != null && rates.isRatable) view.openCsat() else view.exitCall()
    }

    override fun updateUi() {
        if (!view.isViewAttached()) return
        val call = localRepository.getCall() ?: return
        val agent = call.agent
        view.setMenuPath(call.menuPath)
        view.setAgentVisible(agent != null)
        if (agent != null) {
            view.setAgentName(agent.displayName)
            agent.avatarUrl?.let { view.loadAvatar(it) }
        }
    }

    override fun onCallUpdated() = updateUi()

    override fun getCobrowseController(): CobrowseController? = view.getIvrHost()

    override fun getFragmentManager(): FragmentManager = view.getHostFragmentManager()

    override fun onNetworkDisconnected() = view.showConnectivityDialog()

    override fun onNetworkReconnected() = view.retryConnection()
}
