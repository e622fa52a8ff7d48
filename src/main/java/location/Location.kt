/*
 * Drives the geolocation step. The presenter asks for location permission when needed, then takes
 * the newest last-known fix from the enabled providers or waits for a GPS update, shows its
 * coordinates and has the back end name the place. Continue, once a place is known, dispatches it
 * and closes the screen; closing dispatches a cancelled result and a failed lookup dispatches an
 * error. LocationComponent builds the presenter with the activity's LocationManager and the SDK's
 * result dispatcher.
 */
package location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import com.telrofen.welcome_sdk.IncodeWelcome
import com.telrofen.welcome_sdk.ResultDispatcher
import com.telrofen.welcome_sdk.SdkComponent
import com.telrofen.welcome_sdk.results.GeolocationResult
import com.telrofen.welcome_sdk.results.ResultCode
import com.telrofen.welcome_sdk.ui.geolocation.GeolocationActivity
import io.reactivex.disposables.CompositeDisposable
import java.util.Locale

/** The geolocation screen, as its presenter drives it. */
interface LocationView {
    fun hasLocationPermission(): Boolean

    fun requestLocationPermissions()

    fun showLoadingState()

    fun showInitialState()

    fun showStatusMessage(message: String)

    fun showIdleIcon()

    fun onSearchQueryChanged(query: String)

    fun closeScreen()
}

/** Where the presenter reports to: the screen. */
class LocationListener(val view: LocationView)

/**
 * Finds the device's location through Android's location service once the user allows it, and has the back
 * end read it as a place; Continue then ends the module with that place.
 */
class LocationPresenter(
    private val listener: LocationListener,
    private val locationManager: LocationManager,
    private val component: SdkComponent,
    private val dispatcher: ResultDispatcher,
) {
    private val view get() = listener.view
    private val disposables = CompositeDisposable()
    /**
     * Set when permission is asked for, so onStart locates on its own only after the user was
     * asked.
     */
    private var permissionRequested = false
    private var place: String? = null
    private val updates = android.location.LocationListener { onLocation(it) }

    fun onCreate() = view.showInitialState()

    /** Back from the app's settings, a permission given there is taken up. */
    fun onStart() {
        // Locates only when permission was asked for, no place has been found yet and permission
        // is now granted, so returning to the screen after a place is known starts no second
        // lookup.
        if (permissionRequested && place == null && view.hasLocationPermission()) {
            locate()
        }
    }

    fun onContinueClicked() {
        val found = place
        // Continue takes the first case that holds: finish with a found place, locate if
        // permission is already granted, or ask for permission.
        when {
            found != null -> finishWithResult(GeolocationResult(ResultCode.SUCCESS, location = found))
            view.hasLocationPermission() -> locate()
            else -> {
                permissionRequested = true
                view.requestLocationPermissions()
            }
        }
    }

    fun onPermissionGranted() = locate()

    fun onCloseClicked() = finishWithResult(GeolocationResult(ResultCode.USER_CANCELLED))

    fun finishWithResult(result: GeolocationResult) {
        dispatcher.dispatch(result)
        view.closeScreen()
    }

    fun onDestroy() {
        locationManager.removeUpdates(updates)
        disposables.dispose()
    }

    @SuppressLint("MissingPermission")
    private fun locate() {
        view.showLoadingState()
        // Takes the fix with the newest time among the enabled providers. Providers with no stored
        // fix are dropped, so when none has one the GPS branch is tried.
        val last = locationManager.getProviders(true).mapNotNull { locationManager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        when {
            last != null -> onLocation(last)
            // GPS updates are requested on the main looper with no minimum time or distance;
            // onLocation removes them once a fix arrives.
            locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ->
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, updates, Looper.getMainLooper())
            else -> view.showInitialState()
        }
    }

    private fun onLocation(location: Location) {
        // Removing updates here ends a GPS request after its first fix.
        locationManager.removeUpdates(updates)
        // The coordinates are shown with five decimals and a dot separator whatever the device
        // locale, for example 19.43261, -99.13321.
        view.onSearchQueryChanged(String.format(Locale.ROOT, "%.5f, %.5f", location.latitude, location.longitude))
        disposables.add(component.dataComponent().repository()
            .submit("geolocation", mapOf("latitude" to location.latitude, "longitude" to location.longitude))
            .subscribe({ answer ->
                place = answer.getString("place")
                view.showStatusMessage(answer.getString("place"))
            }, { finishWithResult(GeolocationResult(ResultCode.ERROR, it)) }))
    }
}

/** Builds the geolocation screen's presenter and hands it to the screen. */
class LocationComponent private constructor() {
    private lateinit var component: SdkComponent
    private lateinit var listener: LocationListener

    fun sdkComponent(component: SdkComponent) = apply { this.component = component }

    fun locationListener(listener: LocationListener) = apply { this.listener = listener }

    fun build() = this

    /**
     * The lateinit fields throw here unless sdkComponent and locationListener were both set before
     * inject.
     */
    fun inject(activity: GeolocationActivity) {
        val manager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        activity.presenter = LocationPresenter(listener, manager, component, IncodeWelcome.getInstance().resultDispatcher)
    }

    companion object {
        @JvmStatic
        fun builder() = LocationComponent()
    }
}
