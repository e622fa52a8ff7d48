package idinfo

import android.os.Parcel
import android.os.Parcelable
import com.telrofen.welcome_sdk.IncodeWelcome
import com.telrofen.welcome_sdk.data.DataRepository
import com.telrofen.welcome_sdk.results.IdInfoResult
import com.telrofen.welcome_sdk.results.ResultCode

/** The ID data screen, as its presenter drives it. */
interface IdInfoContract {
    fun showError()

    fun finish()
}

/** The data read from the user's ID; the expiration date is in milliseconds since the epoch. */
class IdInfoData(
    val documentNumber: String,
    val firstName: String,
    val expirationDate: String,
    val documentType: String,
    val lastName: String,
) : Parcelable {

    fun copyWith(firstName: String, expirationDate: String, documentType: String, lastName: String, documentNumber: String) =
        IdInfoData(documentNumber, firstName, expirationDate, documentType, lastName)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        listOf(documentNumber, firstName, expirationDate, documentType, lastName).forEach(parcel::writeString)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<IdInfoData> {
        override fun createFromParcel(parcel: Parcel) = IdInfoData(
            parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)

        override fun newArray(size: Int) = arrayOfNulls<IdInfoData>(size)
    }
}

/** Sends the ID data the user reviewed to the back end; the data it takes is the module's result. */
class IdInfoPresenter(private val view: IdInfoContract, private val repository: DataRepository) {

    fun submit(data: IdInfoData) {
        repository.submit("id-info", mapOf("documentNumber" to data.documentNumber, "firstName" to data.firstName,
            "lastName" to data.lastName, "expirationDate" to data.expirationDate, "documentType" to data.documentType))
            .subscribe({
                finishWithResult(IdInfoResult(ResultCode.SUCCESS, data.firstName, data.lastName, data.documentNumber,
                    data.expirationDate, data.documentType))
            }, { view.showError() })
    }

    fun finishWithResult(result: IdInfoResult) {
        IncodeWelcome.getInstance().resultDispatcher.dispatch(result)
        view.finish()
    }
}
