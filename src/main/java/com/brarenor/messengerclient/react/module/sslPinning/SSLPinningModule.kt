/*
 * Exposes the shared SSLPinningManager to JavaScript under the name "SSLPinningModule". configure
 * and isEnabled delegate to the manager. Domain lists are converted between bridge arrays and
 * ArrayList. reset clears both the pinning config and the domains.
 */
package com.brarenor.messengerclient.react.module.sslPinning

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import java.net.MalformedURLException

class SSLPinningModule(context: ReactApplicationContext) :
    ReactContextBaseJavaModule(context) {
  /**
   * getOrCreate makes this module share state with every other user of the manager.
   */
  private var sslpinningInstance = SSLPinningManager.getOrCreate(
      reactApplicationContext)

  @ReactMethod
  @Throws(MalformedURLException::class)
  fun configure(promise: Promise) {
    sslpinningInstance.configure(reactApplicationContext, promise)
  }

  @ReactMethod
  fun getPinnedDomains(callback: Callback) {
    // Passes null to the callback if domains were never set, otherwise the list as a bridge array.
    callback.invoke(sslpinningInstance.getPinnedDomains()?.let { Arguments.fromList(it) })
  }

  override fun getName(): String {
    return "SSLPinningModule"
  }

  @ReactMethod
  fun isEnabled(callback: Callback) {
    callback.invoke(sslpinningInstance.isEnabled)
  }

  @ReactMethod
  fun reset() {
    sslpinningInstance.clearConfig()
    // Stores an empty list rather than null, so a later getPinnedDomains returns an empty array.
    unsetPinnedDomains()
  }

  @ReactMethod
  fun setPinnedDomains(domainArray: ReadableArray) {
    val domainsList = ArrayList<String>()
    for (domain in domainArray.toArrayList()) {
      // Each element is stringified; numbers arrive as Double, so 1 becomes "1.0".
      domainsList.add(domain.toString())
    }
    sslpinningInstance.setPinnedDomains(domainsList)
  }

  @ReactMethod
  fun unsetPinnedDomains() {
    val domainsList = ArrayList<String>()
    sslpinningInstance.setPinnedDomains(domainsList)
  }
}
