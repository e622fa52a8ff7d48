/*
 * Runs the geolocation step of the welcome flow. It inflates the layout, injects a presenter,
 * forwards clicks and lifecycle calls to it, and implements the view callbacks through which the
 * presenter switches the progress bar, button, icons and text. The runtime permissions it checks
 * and requests are named by strings built in decryptString, with one name below API 31 and two
 * from API 31 on. Results go either to the presenter or to a consent dialog, which is deferred
 * through pendingDialog while a dialog cannot be shown. The companion object holds the request
 * code, key fields filled in by its init block, and the two string helpers used for permission
 * names, the dialog tag and the settings intent.
 */
package com.telrofen.welcome_sdk.ui.geolocation

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.PointF
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.cipher.runtime.CharCipherState2
import com.cipher.runtime.CharKeyExpander
import com.google.android.gms.common.util.Strings
import com.telrofen.welcome_sdk.DrawableResIds
import com.telrofen.welcome_sdk.IncodeWelcome
import com.telrofen.welcome_sdk.ScreenName
import com.telrofen.welcome_sdk.StringResIds
import com.telrofen.welcome_sdk.commons.exceptions.PermissionDeniedException
import com.telrofen.welcome_sdk.commons.extensions.disableClicks
import com.telrofen.welcome_sdk.modules.Modules
import com.telrofen.welcome_sdk.results.GeolocationResult
import com.telrofen.welcome_sdk.results.ResultCode
import com.telrofen.welcome_sdk.ui.BaseActivity
import databinding.GeolocationBinding
import dialog.ActivityActions
import dialog.ConsentDialog
import location.LocationComponent
import location.LocationListener
import location.LocationPresenter
import location.LocationView
import kotlin.math.sign

class GeolocationActivity : BaseActivity(), LocationView, ActivityActions {

    /**
     * Set by showDialogIfVisible when the dialog cannot be shown yet, and cleared by
     * onResumeFragments once the dialog has been shown.
     */
    private var pendingDialog: Boolean = false
    /**
     * Allows the second permission request from onRequestPermissionsResult to happen only once per
     * activity instance.
     */
    private var permissionRequested: Boolean = false
    private lateinit var binding: GeolocationBinding
    /**
     * Once true, showDialogIfVisible defers the dialog to onResumeFragments instead of showing it
     * at once.
     */
    private var stateSaved: Boolean = false
    override val screenName = ScreenName.GEOLOCATION_PERMISSIONS_EXPLAINED

    override val module = Modules.GEOLOCATION

    /**
     * Assigned by inject in onCreate, so any use before that throws
     * UninitializedPropertyAccessException. onStart, the callbacks and onDestroy all run after
     * onCreate.
     */
    lateinit var presenter: LocationPresenter

    // shows the permission dialog that was deferred while it could not be shown
    override fun onResumeFragments() {
        super.onResumeFragments()
        if (pendingDialog) {
            showPermissionDialog()
            // The flag is cleared after showing, so one deferred request produces one dialog.
            pendingDialog = false
        }
    }

    // flags that onSaveInstanceState has been called
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        stateSaved = true
    }

    override fun onStart() {
        super.onStart()
        presenter.onStart()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding is assigned before injection and before presenter.onCreate, so any view
        // callback made from then on finds it set.
        binding = GeolocationBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Initialize dependencies
        LocationComponent.builder()
            .sdkComponent(IncodeWelcome.getInstance().getSdkComponent())
            .locationListener(LocationListener(this))
            .build()
            .inject(this)
        presenter.onCreate()

        binding.continueButton.setOnClickListener { startLocationFlow() }
        setCloseAction { presenter.onCloseClicked() }
    }

    private fun startLocationFlow() {
        binding.continueButton.disableClicks()
        presenter.onContinueClicked()
    }

    override fun hasLocationPermission(): Boolean {
        // Below API 31 a single granted permission is enough to return true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            val permission = decryptString(
                "", (29647 - View.resolveSize(0, 0)).toChar(), "",
                TextUtils.indexOf("", '0') - 1690535605, ""
            ).intern()
            return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
        }

        val firstPermission = decryptString(
            "", ((ViewConfiguration.getPressedStateDuration() shr 16) + 29647).toChar(), "",
            -1690535606 - (ViewConfiguration.getLongPressTimeout() shr 16), ""
        ).intern()
        // The second check runs only when the first permission is granted, so a denied first
        // permission returns false without checking the second.
        if (ContextCompat.checkSelfPermission(this, firstPermission) == PackageManager.PERMISSION_GRANTED) {
            // API 31+ needs both permissions granted
            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
            val key = ((if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 20221).toChar()
            val offset = 1754141511 - SystemClock.elapsedRealtimeNanos().sign
            val secondPermission = decryptString("", key, "", offset, "").intern()
            if (ContextCompat.checkSelfPermission(this, secondPermission) == PackageManager.PERMISSION_GRANTED) {
                return true
            }
        }
        return false
    }

    override fun requestLocationPermissions() {
        // The permission arrays mirror hasLocationPermission: one name below API 31 and two names
        // from API 31 on.
        val permission = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            arrayOf(
                decryptString(
                    "", (29647 - Gravity.getAbsoluteGravity(0, 0)).toChar(), "",
                    -1690535606 - TextUtils.getCapsMode("", 0, 0), ""
                ).intern()
            )
        } else {
            arrayOf(
                decryptString(
                    "", (29647 - (Process.myPid() shr 22)).toChar(), "",
                    -1690535606 - Gravity.getAbsoluteGravity(0, 0), ""
                ).intern(),
                decryptString(
                    "", (SystemClock.elapsedRealtime().sign + 20220).toChar(), "",
                    1737364294 - Color.rgb(0, 0, 0), ""
                ).intern()
            )
        }

        // The answer comes back in onRequestPermissionsResult under REQUEST_CODE.
        ActivityCompat.requestPermissions(this, permission, REQUEST_CODE)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Other request codes and empty result arrays are ignored. The platform reports an
        // interrupted request with empty results.
        if (requestCode == REQUEST_CODE && grantResults.isNotEmpty()) {
            when {
                // When the first permission is granted, the presenter is told at once, whatever
                // the second result is.
                grantResults[0] == PackageManager.PERMISSION_GRANTED -> presenter.onPermissionGranted()
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
                    val secondGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED
                    // Example on API 31+: the first permission is denied, the second is granted
                    // and permissionRequested is false, so the request is repeated and the flag is
                    // set. If the same outcome comes back, the dialog path is taken.
                    if (secondGranted && !permissionRequested) {
                        requestLocationPermissions()
                        permissionRequested = true
                    } else {
                        showDialogIfVisible()
                    }
                }
                else -> showDialogIfVisible()
            }
        }
    }

    private fun showDialogIfVisible() {
        // A dialog fragment shown while the activity is finishing or after its state was saved
        // cannot be committed normally, so the dialog is postponed.
        if (isFinishing || stateSaved) {
            // Activity is not in a valid state to show a dialog now; defer until onResumeFragments
            pendingDialog = true
        } else {
            showPermissionDialog()
        }
    }

    private fun showPermissionDialog() {
        // The dialog shows the location permission drawable and the permission message and button
        // strings. Its fragment tag comes from decryptString.
        val dialog = ConsentDialog.newInstance(
            DrawableResIds.locationPermission,
            StringResIds.permissionMessage,
            StringResIds.permissionButton
        )
        val length = PointF.length(0.0f, 0.0f)
        val key = (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1).toChar()
        val offset = 1 - SystemClock.elapsedRealtimeNanos().sign
        dialog.show(supportFragmentManager, decryptString("", key, "", offset, "").intern())
    }

    override fun showLoadingState() {
        binding.progressBar.visibility = View.VISIBLE
        binding.continueButton.isEnabled = false
    }

    /**
     * Returns the screen to its starting look: spinner hidden, button enabled, idle icon and
     * initial text.
     */
    override fun showInitialState() {
        binding.progressBar.visibility = View.GONE
        binding.continueButton.isEnabled = true
        showIdleIcon()
        binding.messageText.setText(StringResIds.geolocationInitialText)
    }

    override fun showStatusMessage(message: String) {
        // A blank or whitespace-only message is treated as still loading. For example, "  " shows
        // the spinner and disables the button. Any other text shows the result layout together
        // with the message.
        if (Strings.isEmptyOrWhitespace(message)) {
            binding.progressBar.visibility = View.VISIBLE
            binding.continueButton.isEnabled = false
        } else {
            binding.progressBar.visibility = View.GONE
            binding.continueButton.isEnabled = true
            resetResultIcons()
            binding.locationText.text = message
        }
    }

    override fun showIdleIcon() {
        binding.idleLayout.visibility = View.VISIBLE
        binding.resultLayout.visibility = View.INVISIBLE
        binding.statusImage.setImageResource(DrawableResIds.locationIdle)
    }

    override fun onSearchQueryChanged(query: String) {
        // The query is forwarded only while locationText is blank, so once a message is displayed,
        // later queries leave it unchanged.
        if (Strings.isEmptyOrWhitespace(binding.locationText.text.toString())) {
            showStatusMessage(query)
        }
    }

    override fun onPermissionDenied() {
        // A denial is reported as USER_CANCELLED carrying a PermissionDeniedException, which sets
        // it apart from the back-button cancel.
        presenter.finishWithResult(GeolocationResult(ResultCode.USER_CANCELLED, PermissionDeniedException()))
    }

    override fun onDestroy() {
        presenter.onDestroy()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // The lambda passed to the confirmation dialog reports USER_CANCELLED without an
        // exception.
        showExitConfirmationDialog { _, _ ->
            presenter.finishWithResult(
                GeolocationResult(
                    ResultCode.USER_CANCELLED
                )
            )
        }
    }

    override fun closeScreen() {
        finish()
    }

    override fun openAppSettings() {
        // The intent action comes from decodeString and the URI scheme from decryptString. The
        // data URI pairs that scheme with this app's package name, with no fragment.
        val action = decodeString("", ViewConfiguration.getScrollBarFadeDuration() shr 16).intern()
        Intent(action).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val scheme = decryptString(
                "", View.getDefaultSize(0, 0).toChar(), "",
                -1824163721 - (ViewConfiguration.getTapTimeout() shr 16), ""
            ).intern()
            data = Uri.fromParts(scheme, packageName, null)
            startActivity(this)
        }
    }



    /**
     * Mirror of showIdleIcon: hides the idle layout, shows the result layout and the found icon.
     */
    private fun resetResultIcons() {
        binding.idleLayout.visibility = View.INVISIBLE
        binding.resultLayout.visibility = View.VISIBLE
        binding.statusImage.setImageResource(DrawableResIds.locationFound)
    }

    companion object {
        /**
         * Ties requestLocationPermissions to its callback in onRequestPermissionsResult.
         */
        private const val REQUEST_CODE = 1001

        /**
         * XORed with each of the three mask fields inside decryptString before they are applied to
         * a character.
         */
        private val CIPHER_MASK = 0xd1bedac66ffe73ceuL.toLong()

        /**
         * These fields are filled by initCipherKeys from the companion init block, so they hold
         * their values before either helper runs.
         */
        private var cipherMaskChar = '\u0000'
        private var cipherMaskLong = 0L
        private var cipherMaskInt = 0
        private var decodeKey = 0L

        init {
            initCipherKeys()
        }

        @JvmStatic
        fun launch(context: Context) {
            context.startActivity(
                Intent(
                    context,
                    GeolocationActivity::class.java
                )
            )
        }

        private fun initCipherKeys() {
            cipherMaskChar = '\u73ce'
            cipherMaskLong = -6434131640911088759L
            cipherMaskInt = 1878946766
            decodeKey = 2929493261533197432L
        }

        // decrypts an obfuscated string with a rolling two-array key state
        private fun decryptString(keyText: String, key: Char, seedText: String, offset: Int, cipherText: String): String {
            val cipher = cipherText.toCharArray()
            val seedSource = seedText.toCharArray()
            val keySource = keyText.toCharArray()
            val state = CharCipherState2()
            val seed = CharArray(seedSource.size)
            val mix = CharArray(keySource.size)
            System.arraycopy(seedSource, 0, seed, 0, seedSource.size)
            System.arraycopy(keySource, 0, mix, 0, keySource.size)
            // Before the loop, key is XORed into the first seed slot and offset is added to the
            // third mix slot, so the same texts give different output for different key and offset
            // values.
            seed[0] = (seed[0].code xor key.code).toChar()
            mix[2] = (mix[2].code + offset.toChar().code).toChar()
            val result = CharArray(cipher.size)
            state.index = 0
            while (state.index < cipher.size) {
                val index = state.index
                val next = (index + 2) % 4
                val last = (index + 3) % 4
                // For example, with seed[0] = 3 and mix[2] = 5 at index 0: 3 * 32718 + 5 = 98159,
                // and 98159 % 65535 = 32624. This value replaces seed[3], while the quotient of
                // the same formula for seed[3] is carried into mix[3].
                state.value = ((seed[index % 4].code * 32718 + mix[next].code) % 65535).toChar()
                mix[last] = ((seed[last].code * 32718 + mix[next].code) / 65535).toChar()
                seed[last] = state.value
                // Each output char is the cipher char XOR the new state value XOR the three mask
                // terms. Only the low 16 bits survive the final toChar.
                result[index] = ((cipher[index].code xor seed[last].code).toLong() xor
                    (cipherMaskLong xor CIPHER_MASK) xor
                    (cipherMaskInt.toLong() xor CIPHER_MASK).toInt().toLong() xor
                    (cipherMaskChar.code.toLong() xor CIPHER_MASK).toInt().toChar().code.toLong()).toInt().toChar()
                state.index = index + 1
            }
            return String(result)
        }

        // decodes an obfuscated string whose first four chars hold the key
        private fun decodeString(source: String, offset: Int): String {
            val chars = source.toCharArray()
            val expander = CharKeyExpander()
            // The expanded array is assumed to have at least four chars. Otherwise the String
            // constructor below throws.
            val decoded = CharKeyExpander.expand(decodeKey xor 0x6c03d791772f9238L, chars, offset)
            expander.index = 4
            while (expander.index < decoded.size) {
                val index = expander.index
                expander.step = index - 4
                // The first four chars act as a repeating key. For example, index 6 is XORed with
                // decoded[2] and with 2 times the key, keeping only the low 16 bits.
                decoded[index] = ((decoded[index].code xor decoded[index % 4].code).toLong() xor
                    (expander.step.toLong() * (decodeKey xor 0x6c03d791772f9238L))).toInt().toChar()
                expander.index = index + 1
            }
            // The four key chars are dropped, so the result is four chars shorter than the
            // expanded array.
            return String(decoded, 4, decoded.size - 4)
        }
    }
}
