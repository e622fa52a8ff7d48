package co.lorbemex.android

import java.io.IOException

/**
 * Tells the back end which menu an in-app IVR call is for (POST calls, call_type "in_app_ivr"),
 * with the number to call back when the end user gave one; the answer is the call it made.
 */
class InformInAppIvrCallMenuIdUseCase(private val menuRepository: MenuRepository) :
    UseCase<InformInAppIvrCallMenuIdUseCase.RequestValues, Call>() {
    class RequestValues(@JvmField val menuId: Int, @JvmField val phoneNumber: String?)

    override fun executeUseCase(requestValues: RequestValues, callback: UseCaseCallback<Call>) {
        val apiManager = menuRepository.apiManager
        val body = mapOf("call_type" to "in_app_ivr", "menu_id" to requestValues.menuId, "phone_number" to requestValues.phoneNumber)
        val request = ApiRequest.ApiRequestBuilder(apiManager.baseUrl, "calls", HttpMethod.Post)
            .body(apiManager.serializer.serialize(body.filterValues { it != null }))
            .build()
        val call = apiManager.executeBlocking(request, Call::class.java).body ?: throw IOException("No call made")
        callback.onSuccess(call)
    }
}
