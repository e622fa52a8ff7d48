package co.lorbemex.android.clean.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.os.SystemClock
import android.text.TextUtils
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.Keep
import co.lorbemex.android.ApiManager
import co.lorbemex.android.ApiRequest
import co.lorbemex.android.HttpMethod
import co.lorbemex.android.IceToken
import co.lorbemex.android.IceTokenRequest
import co.lorbemex.android.Logger2
import co.lorbemex.android.TaskResponseHandler
import co.lorbemex.android.WebViewHelper
import co.lorbemex.android.common.TaskCallback
import co.lorbemex.android.modulemanager.EntryPointFactory
import co.lorbemex.android.modulemanager.common.UjetModule
import co.lorbemex.android.modulemanager.entrypoints.call.CallTransportFactory
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import java.util.Locale
import java.util.concurrent.Executor

/**
 * A helper class to test the network latency, bandwidth, UDP endpoint latency to be used determine the availability of VOIP call.
 */
class VoipAvailability(activity: Activity, ujetContext: ApiManager, executor: Executor) {
    // Dependencies
    var activity: Activity? = null
    var ujetContext: ApiManager? = null
    var executor: Executor? = null

    // WebView used for Twilio test
    var webView: WebView? = null

    // Used for google latency testing
    private var latencyCount = 0
    private var latencySum = 0.0

    /**
     * The current estimate bandwidth
     */
    private var bandwidth = 0.0

    /**
     * Time consumed to establish UDP connection
     */
    private var udpLatency = 0.0

    // If all the tests are finished
    var finished = false
        private set

    // Called when Twilio tests are finished
    var listener: TestFinishedListener? = null

    // Run once the test page reports the result of the running test
    private var testCallback: Runnable? = null

    // JavaScript interface bridged into WebView
    private val jsInterface = TwilioNetworkTestJsInterface()

    /**
     * Considering the latency things are get more complicated,
     * for example, one thread can be waiting for the averaging result, while the other can be updating the test result
     */
    private val lock = Any()

    /**
     * Evaluated once at construction, so modules that load later are not seen.
     */
    private val twilioEnabled = hasTwilioModule()

    interface TestFinishedListener {
        fun onFinished()
    }

    inner class TwilioNetworkTestJsInterface {
        /**
         * Called by the test page script once the bandwidth test is done
         *
         * @param type Test type "bandwidth"
         * @param value Measured bandwidth
         * @param error Failure reason in case the measurement fails
         */
        @Keep
        @JavascriptInterface
        fun onBandwidthTested(type: String?, value: String, error: String) {
            // When the script passes undefined, it arrives as the string "undefined". Like an
            // empty string, this is treated as no error.
            if (!TextUtils.isEmpty(error) && "undefined" != error) {
                // Testing failure
                Logger2.warn("Failed to test the bandwidth by %s", error)
                testCallback?.let { activity?.runOnUiThread(it) }
                return
            }
            try {
                // If parsing fails, bandwidth keeps its previous value, which is -1 after reset.
                bandwidth = value.toDouble()
                Logger2.info("Bandwidth: %.2f", bandwidth)
            } catch (e: NumberFormatException) {
                Logger2.info("Failed to test the bandwidth by %s, value: %s", e.message, value)
            }
            testCallback?.let { activity?.runOnUiThread(it) }
        }

        /**
         * Called by the test page script once the UDP test is done
         *
         * @param type Test type "udp"
         * @param value The consumed time to establish UDP connection
         * @param error Failure reason in case the test fails
         */
        @Keep
        @JavascriptInterface
        fun onUdpConnectivityTested(type: String?, value: String, error: String) {
            if (!TextUtils.isEmpty(error) && "undefined" != error) {
                // Testing failure
                Logger2.warn("Failed to test the UDP connection by %s", error)
                testCallback?.let { activity?.runOnUiThread(it) }
                return
            }
            try {
                // If parsing fails, udpLatency keeps its previous value, which is -1 after reset.
                udpLatency = value.toDouble()
                Logger2.info("Elapsed time to establish UDP connection: %.2f", udpLatency)
            } catch (e: NumberFormatException) {
                Logger2.info("Failed to test the UDP connection by %s, value: %s", e.message, value)
            }
            testCallback?.let { activity?.runOnUiThread(it) }
        }
    }

    init {
        this.activity = activity
        this.ujetContext = ujetContext
        this.executor = executor
        reset()
    }

    /**
     * Initialize a [WebView] and load the local HTML page to run the Twilio test
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun loadTestPage(callback: Runnable) {
        // Get the application context
        val context = activity?.applicationContext ?: return
        // The page is loaded once. Later calls reuse the loaded page and run the callback straight
        // away.
        if (webView != null) {
            callback.run()
            return
        }

        // Check if WebView is disabled
        if (WebViewHelper.isWebViewDisabled(context)) {
            Logger2.warn("Web view is disabled")
            WebViewHelper.handleWebViewDisabled(context)
            return
        }

        // Initialize a WebView
        webView = WebView(context)
        webView?.settings?.javaScriptEnabled = true

        // We don't want to have any cache
        webView?.settings?.cacheMode = WebSettings.LOAD_NO_CACHE
        webView?.webChromeClient = WebChromeClient()
        webView?.webViewClient = object : WebViewClient() {
            // The callback only runs after udp_timeout has been set on the fully loaded page, so
            // the tests always see it.
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                injectUdpTimeout(callback)
            }
        }

        // Load the local test page
        webView?.loadUrl("file:///android_asset/twilio/twilio-network-test.html")

        // Add a JavaScript interface
        webView?.addJavascriptInterface(jsInterface, "ujetAndroid")

        // Attach the view with a zero size so it stays invisible to users
        activity?.addContentView(webView, ViewGroup.LayoutParams(0, 0))
    }

    /**
     * Evaluate the given [script] and calls the [callback]
     */
    fun evaluateScript(script: String, callback: Runnable?) {
        // Without a WebView the callback is not invoked either.
        if (webView == null) {
            return
        }
        webView!!.evaluateJavascript(script) { s ->
            Logger2.debug("%s\n=>%s", script, s)
            callback?.run()
        }
    }

    /**
     * Determine whether twilio call module is loaded in runtime.
     */
    private fun hasTwilioModule(): Boolean {
        val vendors = EntryPointFactory.provideEntryPoints(UjetModule::class.java)
        for (vendor in vendors) {
            if (vendor.moduleName == "twilio_call") {
                return true
            }
        }
        return false
    }

    /**
     * Returns if the specified [threshold] needs to be retested by comparing to the current value.
     *
     * @return `true` if need a retest (most likely the testing has failed for certain criteria), `false` otherwise
     */
    fun shouldRetest(threshold: Double): Boolean {
        // A threshold of 1.0 or more never asks for a retest, because no measured value can cross
        // the limits below.
        if (1.0 <= threshold) {
            return false
        }
        if (twilioEnabled) {
            // Testing bandwidth fails
            if (0.0 <= bandwidth && bandwidth < 10 * threshold) {
                return false
            }

            // Testing UDP connectivity fails
            if (0.0 <= udpLatency && (1 - threshold) * 15000 < udpLatency) {
                return false
            }
        }

        // Testing latency fails
        synchronized(lock) {
            // Reading count and sum under one lock keeps a latency worker from updating one
            // without the other between the two reads. With threshold 0.5, an average above 5000
            // ms returns false.
            if (latencyCount > 0 && (1 - threshold) * 10000 < latencySum / latencyCount) {
                return false
            }
        }
        // Only reached when no measured value crossed its limit. Unmeasured values (-1, or a count
        // of 0) never block this.
        return true
    }

    fun reset() {
        finished = false
        // -1 marks "not measured", which the 0.0 <= checks in shouldRetest skip.
        bandwidth = -1.0
        udpLatency = -1.0
        synchronized(lock) {
            latencyCount = 0
            latencySum = 0.0
        }
    }

    /**
     * Measures the bandwidth
     */
    fun testBandwidth(callback: Runnable) {
        configureTwilioIce {
            runBandwidthScript(callback)
        }
    }

    /**
     * Measures the latency by connecting to Google server and returns
     * immediately before the test is done.
     */
    fun measureLatency() {
        if (executor == null) {
            return
        }
        // Starts three independent measurements. Each one that succeeds adds one sample, so the
        // count ends between 0 and 3.
        for (i in 0..2) {
            executor?.execute {
                measureGoogleLatency()
            }
        }
    }

    /**
     * Determines the type of network connection by checking `ConnectivityManager`. If using WiFi
     * then do the bandwidth testing, otherwise perform UDP testing.
     */
    fun runTestsByConnectivity(callback: Runnable) {
        // Check the context
        val context = activity ?: return

        // Check to see if we are connected to the internet and if what type of connectivity.
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        // Any non-WiFi state, including no WiFi info, runs the UDP test. Connected WiFi runs the
        // bandwidth test instead.
        if (info == null || !info.isConnected) {
            loadTestPage(Runnable {
                startUdpTest(callback)
            })
        } else {
            loadTestPage(Runnable {
                startBandwidthTest(callback)
            })
        }
    }

    fun runAllTests() {
        measureLatency()
        // Without the Twilio module, only latency is measured, and finished is never set here.
        if (twilioEnabled) {
            runTestsByConnectivity {
                finished = true
                listener?.onFinished()
            }
        }
    }

    /**
     * Measures UDP connection establishment
     */
    fun testUdp(callback: Runnable) {
        configureTwilioIce {
            runUdpScript(callback)
        }
    }

    /**
     * Configures Ice tokens for Twilio
     */
    fun configureTwilioIce(callback: Runnable) {
        // Check the context
        val context = ujetContext ?: return

        // Collects all the vendor types to the server for getting the correct Ice credential
        val vendors: MutableList<CallTransportFactory> = ArrayList()

        // Add the available Call vendor to the list above
        vendors.add(EntryPointFactory.provideEntryPoint(CallTransportFactory::class.java))

        // Getting Ice tokens and configure them for Twilio test
        // It's pointless if the callback fails, ignore the failure
        val taskCallback: TaskCallback<Array<IceToken>> = object : TaskCallback<Array<IceToken>> {
            override fun onTaskSuccess(iceTokens: Array<IceToken>) {
                // Get a token if any
                val token = if (iceTokens.isNotEmpty()) iceTokens[0].token else null
                if (null != token) {
                    evaluateScript(
                        String.format(
                            "window.publicTurn=JSON.parse('%s');",
                            token
                        ),
                        callback
                    )
                } else {
                    Logger2.info("Couldn't get the ice token for Twilio")
                    // The test still runs without TURN settings when no token is available.
                    callback.run()
                }
            }

            // A failed token request still runs the test, so the sequence is not blocked.
            override fun onTaskFailure() {
                Logger2.warn("Failed to get the token for ICE")

                // Run a test
                callback.run()
            }
        }

        // Getting Ice credentials
        val request: ApiRequest = ApiRequest.ApiRequestBuilder(
            context.baseUrl,
            "calls/ice_tokens", HttpMethod.Post
        ).body(
            context.serializer.serialize(IceTokenRequest(vendors))
        ).build()
        context.execute(request, Array<IceToken>::class.java,
            TaskResponseHandler<Array<IceToken>>(taskCallback)
        )
    }

    private companion object {

        /**
         * Sets a JavaScript variable used for UDP test
         *
         * @param callback A callback to be invoked after the evaluation
         */
        private fun VoipAvailability.injectUdpTimeout(callback: Runnable?) {
            val script =
                String.format(Locale.ENGLISH, "window.udp_timeout=%d", 15000L)
            // Inject a timeout for UDP connection
            evaluateScript(script, callback)
        }

        /**
         * Connects to Google and measure the connection latency
         */
        fun VoipAvailability.measureGoogleLatency() {
            // Stays -1 when connecting throws, so a failed attempt is never added to the average.
            var latency: Long = -1
            var socket: Socket? = null
            try {
                // Retrieve the start timestamp
                val startTime = SystemClock.elapsedRealtime()

                // Measure the latency
                val endPoint = InetSocketAddress("google.com", 80)
                socket = Socket()
                socket.soTimeout = 11000
                socket.connect(endPoint, 11000)
                socket.close()

                // Retrieve the end timestamp
                val endTime = SystemClock.elapsedRealtime()

                // Calculate the latency
                latency = endTime - startTime
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                // Close the socket
                try {
                    socket?.close()
                } catch (ex: IOException) {
                    ex.printStackTrace()
                }
            }

            // Exclude a invalid measurement
            if (latency > 0) {
                // Let's calculate the average latency here right inside the latency measuring thread
                synchronized(lock) {
                    latencySum += latency.toDouble()
                    latencyCount += 1
                    Logger2.info("Average latency to Google: %f, count: %d", latencySum / latencyCount, latencyCount)
                }
            }
        }

        private fun VoipAvailability.runBandwidthScript(callback: Runnable) {
            // The script returns at once; the page reports the result later, and then callback runs.
            testCallback = callback
            evaluateScript(
                "window.test.bandwidth.run(function (result) { window.ujetAndroid.onBandwidthTested(result.type, result.value, result.error);});",
                null
            )
        }

        private fun VoipAvailability.startBandwidthTest(callback: Runnable) {
            testBandwidth(callback)
        }

        private fun VoipAvailability.startUdpTest(callback: Runnable) {
            testUdp(callback)
        }

        private fun VoipAvailability.runUdpScript(callback: Runnable) {
            testCallback = callback
            evaluateScript(
                "window.test.udp.run(function (result) { window.ujetAndroid.onUdpConnectivityTested(result.type, result.value, result.error);});",
                null
            )
        }
    }
}
