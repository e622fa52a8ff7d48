package co.lorbemex.android

import co.lorbemex.android.common.TaskCallback

/** Hands a back-end answer to a [TaskCallback]: its body on success, a failure otherwise. */
class TaskResponseHandler<T>(private val callback: TaskCallback<T>) : EscalationUpdateCallback<T>() {
    override fun onResponse(httpRequest: ApiRequest, response: ApiResponse<T>) {
        val body = response.body
        if (body == null) callback.onTaskFailure() else callback.onTaskSuccess(body)
    }

    override fun onFailure(httpRequest: ApiRequest, exception: Exception) {
        callback.onTaskFailure()
    }
}
