package co.lorbemex.android

import android.content.SharedPreferences
import co.lorbemex.android.clean.entity.device.PhoneNumber
import co.lorbemex.android.commons.libs.uson.Uson

/** The phone number the end user gave last, kept on the device for the next call set-up. */
class PhoneNumberStore(private val preferences: SharedPreferences) {
    var phoneNumber: PhoneNumber?
        get() = Uson.getInstance().deserialize(preferences.getString(KEY_PHONE_NUMBER, null), PhoneNumber::class.java)
        set(value) = preferences.edit().putString(KEY_PHONE_NUMBER, Uson.getInstance().serialize(value)).apply()

    private companion object {
        const val KEY_PHONE_NUMBER = "phone_number"
    }
}

/** Keeps the phone number the end user gave. */
class SavePhoneNumberUseCase(private val store: PhoneNumberStore) : UseCase<SavePhoneNumberUseCase.Request, Unit>() {
    class Request(@JvmField val phoneNumber: PhoneNumber)

    override fun executeUseCase(requestValues: Request, callback: UseCaseCallback<Unit>) {
        store.phoneNumber = requestValues.phoneNumber
        callback.onSuccess(Unit)
    }
}

/** The phone number the end user gave last; an error when there is none. */
class GetPhoneNumberUseCase(private val store: PhoneNumberStore) : UseCase<Unit, PhoneNumber>() {
    override fun executeUseCase(requestValues: Unit, callback: UseCaseCallback<PhoneNumber>) {
        val phoneNumber = store.phoneNumber
        if (phoneNumber == null) callback.onError() else callback.onSuccess(phoneNumber)
    }
}
