package co.lorbemex.android.app.call.incall

/** The connectivity dialog's button ends the call the connection was lost for. */
class ConnectivityDismissCallback(private val fragment: InCallFragment) : () -> Unit {
    override fun invoke() {
        fragment.presenter?.callController?.run {
            hangUp()
            endCall("Network connection lost")
        }
    }
}
