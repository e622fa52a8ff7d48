package co.lorbemex.android

import android.content.Context
import co.lorbemex.android.clean.entity.inappivrcall.InAppIvrCallArgs

/** Keeps the arguments of the in-app IVR call on the device, from its start until it ends. */
class InAppIvrCallRepository(context: Context) {
    private val preferences = context.applicationContext
        .getSharedPreferences("co.lorbemex.android.preferences.in_app_ivr_call", Context.MODE_PRIVATE)

    fun save(args: InAppIvrCallArgs) {
        preferences.edit().putInt(KEY_CALL_ID, args.getCallId()).apply()
    }

    fun get(): InAppIvrCallArgs? = preferences.getInt(KEY_CALL_ID, 0).takeIf { it != 0 }?.let { InAppIvrCallArgs(it) }

    fun clear() {
        preferences.edit().remove(KEY_CALL_ID).apply()
    }

    private companion object {
        const val KEY_CALL_ID = "call_id"
    }
}

/** The stored arguments of the in-app IVR call. */
class GetInAppIvrCallArgs(private val repository: InAppIvrCallRepository) :
    UseCase<GetInAppIvrCallArgs.Params, GetInAppIvrCallArgs.Result>() {
    class Params

    class Result(@JvmField val args: InAppIvrCallArgs?)

    override fun executeUseCase(requestValues: Params, callback: UseCaseCallback<Result>) {
        val args = repository.get()
        if (args == null) callback.onError() else callback.onSuccess(Result(args))
    }
}

/** The in-app IVR call is over: its stored arguments are dropped. */
class CallEvents(private val repository: InAppIvrCallRepository) : UseCase<CallEvents.Params, Unit>() {
    class Params

    override fun executeUseCase(requestValues: Params, callback: UseCaseCallback<Unit>) {
        repository.clear()
        callback.onSuccess(Unit)
    }
}
