/*
 * Registers the app's native modules with React Native and, while creating them, points React
 * Native's HTTP and WebSocket client building at the pinning manager.
 */
package com.brarenor.nativekit.reactmodules

import com.brarenor.messengerclient.react.module.sslPinning.SSLPinningManager
import com.brarenor.messengerclient.react.module.sslPinning.SSLPinningModule
import com.brarenor.nativekit.reactmodules.audioDeviceManager.SPRAudioDeviceManagerModule
import com.brarenor.nativekit.reactmodules.nativeStorage.SPRNativeStorageModule
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.modules.network.NetworkingModule
import com.facebook.react.modules.websocket.WebSocketModule
import com.facebook.react.uimanager.ViewManager

/** The package React Native loads: creates the three native modules, and hands SSL pinning to RN's networking and WebSockets. */
class SPRNativeKitPackage : ReactPackage {
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
    // Both setters are static in React Native, so they shape every OkHttp client those modules
    // build after this call, not only clients for this context.
    NetworkingModule.setCustomClientBuilder(SSLPinningManager.getOrCreate(reactContext).networkingConfigurer)
    // The method reference adapts the configurer's apply to the builder callback type
    // WebSocketModule expects.
    WebSocketModule.setCustomClientBuilder(SSLPinningManager.getOrCreate(reactContext).webSocketConfigurer::apply)
    return listOf(SSLPinningModule(reactContext), SPRAudioDeviceManagerModule(reactContext), SPRNativeStorageModule(reactContext))
  }

  /**
   * The package adds no native views.
   */
  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()
}
