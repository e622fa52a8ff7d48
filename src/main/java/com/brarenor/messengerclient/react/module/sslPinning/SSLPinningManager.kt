/*
 * Holds one shared SSL pinning setup and applies it to OkHttp builders for both HTTP networking
 * and WebSockets. configure reads the client configuration from AppConfigProvider, builds a
 * PinningConfig from its certificates when an appId is present, and settles the JS promise.
 * networkingConfigurer and webSocketConfigurer both route into configureBuilder, which installs a
 * pinned socket factory and trust manager. configure must succeed before a builder is customized;
 * otherwise pinningConfig is still null and the builder is left unchanged. clearConfig drops the
 * config again.
 */
package com.brarenor.messengerclient.react.module.sslPinning

import android.content.Context
import appconfig.AppConfigProvider
import certpinning.PinningConfig
import clientconfig.ClientConfiguration
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.modules.network.NetworkingModule
import com.brarenor.messengerclient.SPRWebSocketModule
import okhttp3.OkHttpClient
import pinnedssl.PinnedSslSocketFactory
import pinnedssl.PinnedTrustManager

class SSLPinningManager(context: Context) {
  /**
   * Null until configure succeeds, and set back to null by clearConfig; configureBuilder reads it
   * each time a builder is customized.
   */
  private var pinningConfig: PinningConfig? = null
  /**
   * Kept exactly as passed to setPinnedDomains; nothing in this class reads it when configuring
   * builders.
   */
  private var pinnedDomains: ArrayList<String>? = null

  /**
   * Changes the builder only when pinning is enabled and a config has been built, so in every
   * other case OkHttp keeps its default TLS setup.
   */
  private fun configureBuilder(builder: OkHttpClient.Builder) {
      if (isEnabled) {
        if (pinningConfig != null) {
          builder.sslSocketFactory(
              PinnedSslSocketFactory.create(pinningConfig!!),
              PinnedTrustManager(pinningConfig!!)
          )
        }
      }
  }

  fun configure(
      applicationContext: ReactApplicationContext, promise: Promise
  ) {
      if (!isEnabled) {
        // With pinning disabled the promise still resolves, so JS sees success and no config is
        // built.
        promise.resolve("")
      } else {
        val configurationResolver: ClientConfiguration =
            AppConfigProvider.getInstance().getClientConfiguration()
        configurationResolver.getSslPinningConfig()
        val appId = configurationResolver.getAppId()
        // A null appId rejects the promise and leaves any earlier pinningConfig in place.
        if (appId != null) {
          // Replaces any previous config, so calling configure again rebuilds it from the current
          // certificates.
          pinningConfig = PinningConfig(configurationResolver.getSslPinningConfig().getCertificates())
          promise.resolve("")
        } else {
          promise.reject("INVALID_SSL_PINNING_CONFIG", "appId cannot be empty")
        }
      }
  }

  // Pinning is enabled when the client configuration holds a pinning config.
  val isEnabled: Boolean
    get() {
      val configurationResolver: ClientConfiguration =
          AppConfigProvider.getInstance().getClientConfiguration()
      return configurationResolver.getSslPinningConfig() != null
    }

  /**
   * When pinning is disabled this returns early, so a config built earlier is kept.
   */
  fun clearConfig() {
      if (!isEnabled) {
          return
      }

      if (pinningConfig != null) {
        pinningConfig!!.clear()
        pinningConfig = null
      }
  }

  fun setPinnedDomains(domains: ArrayList<String>) {
      pinnedDomains = domains
  }

  fun getPinnedDomains(): ArrayList<String>? {
      return pinnedDomains
  }

  /**
   * Each read creates a new customizer bound to this instance; it defers to configureBuilder when
   * the builder is actually built.
   */
  val networkingConfigurer: NetworkingModule.CustomClientBuilder
    get() = NetworkingModule.CustomClientBuilder { builder: OkHttpClient.Builder ->
        configureOkHttpBuilder(
            this,
            builder
        )
    }

  val webSocketConfigurer: SPRWebSocketModule.ClientBuilderCustomizer
    get() = SPRWebSocketModule.ClientBuilderCustomizer { builder: OkHttpClient.Builder ->
        configureWebSocketBuilder(
            this,
            builder
        )
    }

  companion object {
    /**
     * A mutable static so Java code can read it, and also replace it, directly.
     */
    @JvmStatic
    var instance: SSLPinningManager? = null

    /**
     * Only the first caller's context is used; later calls return the existing instance and ignore
     * their argument.
     */
    fun getOrCreate(context: Context): SSLPinningManager {
      if (instance == null) {
        instance = SSLPinningManager(context)
      }
      return instance!!
    }

    private fun configureOkHttpBuilder(
        sslPinningInstance: SSLPinningManager,
        builder: OkHttpClient.Builder
    ) {
      sslPinningInstance.configureBuilder(builder)
    }

    private fun configureWebSocketBuilder(
        sslPinningInstance: SSLPinningManager,
        builder: OkHttpClient.Builder
    ) {
      sslPinningInstance.configureBuilder(builder)
    }
  }
}
