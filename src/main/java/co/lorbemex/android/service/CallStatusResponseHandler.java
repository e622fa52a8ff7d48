/*
 * Acts on the result of each call-status poll by ending the in-app IVR call once the server
 * reports the call ended.
 */
package co.lorbemex.android.service;

import co.lorbemex.android.ApiRequest;
import co.lorbemex.android.ApiResponse;
import co.lorbemex.android.Call;
import co.lorbemex.android.CallInfo;
import co.lorbemex.android.EscalationUpdateCallback;

public final class CallStatusResponseHandler extends EscalationUpdateCallback<Call> {

    public final UjetInAppIvrCallService service;

    public CallStatusResponseHandler(UjetInAppIvrCallService service) {
        this.service = service;
    }

    @Override
    public void onResponse(ApiRequest httpRequest, ApiResponse<Call> response) {
        // A failed or non-200 poll is ignored, so the call keeps running and the next timer tick
        // retries.
        if (response.statusCode != 200) {
            return;
        }

        Call call = response.body;

        CallInfo callInfo = call != null ? call.getCallInfo() : null;
        // A null body or call info counts as "not ended", so the service keeps running.
        boolean hasEnded = callInfo != null && callInfo.isEnded();

        if (hasEnded) {
            service.endCall();
        }
    }
}
