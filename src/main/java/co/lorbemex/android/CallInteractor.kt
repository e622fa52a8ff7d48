package co.lorbemex.android

import android.content.Context
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.modulemanager.EntryPointFactory
import co.lorbemex.android.modulemanager.entrypoints.call.CallTransportFactory

/**
 * The back-end side of a call: creating it for a menu (a voicemail when a voicemail reason is
 * given), reading it, and finishing it.
 */
class CallInteractor(
    private val context: Context,
    private val ujetContext: UjetContext,
    private val apiManager: ApiManager,
    private val chooseLanguage: ChooseLanguage,
    private val useCaseHandler: UseCaseHandler,
    private val localRepository: LocalRepository,
    private val sessionTracker: CallSessionTracker?
) {
    /**
     * POST calls. The VoIP provider asked for is the preferred one, else the first call module's;
     * the call's own provider then becomes the preferred one.
     */
    fun createCall(menuId: Int, voicemailReason: String?, recordingPermission: String, callback: EscalationUpdateCallback<Call>) {
        val provider = localRepository.getPreferredVoipProvider()
            ?: EntryPointFactory.provideEntryPoints(CallTransportFactory::class.java).first().transportType
        val body = hashMapOf<String, Any?>(
            "call_type" to if (voicemailReason != null) "voicemail" else "voip",
            "menu_id" to menuId,
            "voicemail_reason" to voicemailReason,
            "recording_permission" to recordingPermission,
            "voip_provider" to provider,
            "ticket_id" to ujetContext.ticketId,
            "custom_data" to ujetContext.customData?.data
        )
        val request = ApiRequest.ApiRequestBuilder(apiManager.baseUrl, "calls", HttpMethod.Post)
            .body(apiManager.serializer.serialize(body.filterValues { it != null }))
            .build()
        apiManager.execute(request, Call::class.java, object : EscalationUpdateCallback<Call>() {
            override fun onResponse(httpRequest: ApiRequest, response: ApiResponse<Call>) {
                response.body?.let { call ->
                    localRepository.setPreferredVoipProvider(call.voipProvider)
                    sessionTracker?.save(call)
                }
                callback.onResponse(httpRequest, response)
            }

            override fun onFailure(httpRequest: ApiRequest, exception: Exception) = callback.onFailure(httpRequest, exception)
        })
    }

    fun fetchCall(callId: Int, callback: EscalationUpdateCallback<Call>) = apiManager.getCall(callId, callback)

    /** PUT calls/{callId}: the call is finished, for [reason] when one is given. */
    fun finishCall(call: Call, reason: CallEndReason?, description: String?, callback: EscalationUpdateCallback<Call>) {
        val body = hashMapOf("status" to CallStatus.Finished.statusString, "fail_reason" to reason?.reason, "fail_details" to description)
        val request = ApiRequest.ApiRequestBuilder(apiManager.baseUrl, "calls/{callId}", HttpMethod.Put)
            .pathParameter("callId", call.id)
            .body(apiManager.serializer.serialize(body.filterValues { it != null }))
            .build()
        apiManager.execute(request, Call::class.java, callback)
    }
}
