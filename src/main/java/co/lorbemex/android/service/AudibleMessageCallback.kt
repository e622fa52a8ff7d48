/*
 * Receives the result of the menu request started by fetchAudibleMessageData. On success it stores
 * the menu's audible message URL in the shared holder. On success or error it then passes the
 * holder's URL to playAudibleMessages for the given call.
 */
package co.lorbemex.android.service

import co.lorbemex.android.Call
import co.lorbemex.android.GetMenuUseCase
import co.lorbemex.android.Logger2
import co.lorbemex.android.UseCase
import kotlin.jvm.internal.Ref

class AudibleMessageCallback(
    private val ref: Ref.ObjectRef<String?>,
    private val service: UjetCallService,
    private val call: Call
) : UseCase.UseCaseCallback<GetMenuUseCase.ResponseValue> {
    override fun onSuccess(response: GetMenuUseCase.ResponseValue?) {
        ref.element = response?.menu?.getAudibleMessage()?.getUrl()
        UjetCallService.playAudibleMessages(service, call, ref.element)
    }

    override fun onError() {
        Logger2.warn("Couldn't get audible message data")
        UjetCallService.playAudibleMessages(service, call, ref.element)
        return
    }
}
