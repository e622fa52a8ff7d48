/*
 * Bridges an AudioDeviceManager to JavaScript as "SPRAudioDeviceManager". setup creates a fresh
 * manager and registers an observer. On each device change, the observer emits
 * "onAudioDeviceChanged" with the available device names and the selected device's name. The query
 * and select methods go through the current manager and reject until setup has run. Devices cross
 * the bridge by name only; chooseAudioDevice maps a name back to a device and selects it by type.
 */
package com.brarenor.nativekit.reactmodules.audioDeviceManager

import audiodevice.AudioDevice
import audiodevice.AudioDeviceChangeObserver
import audiodevice.AudioDeviceManager
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableArray
import com.facebook.react.modules.core.DeviceEventManagerModule

class SPRAudioDeviceManagerModule(context: ReactApplicationContext) :
  ReactContextBaseJavaModule(context) {

  private var audioDeviceManager: AudioDeviceManager? = null
  private var deviceChangeObserver: AudioDeviceChangeObserver? = null
  private val reactContext: ReactContext = context

  override fun getName(): String {
    return "SPRAudioDeviceManager"
  }

  @ReactMethod
  fun setup(promise: Promise) {
    // Detaches the observer from any previous manager, so repeated setup calls don't leave old
    // listeners emitting events.
    cleanup()
    audioDeviceManager = AudioDeviceManager(reactApplicationContext)

    deviceChangeObserver = object : AudioDeviceChangeObserver {
      override fun onDevicesChanged(freshAudioDeviceList: MutableList<AudioDevice>) {
        val event = Arguments.createMap()
        event.putArray("availableAudioDevices", getAudioDevicesArray(freshAudioDeviceList))
        // If nothing is selected, the event carries a null selectedAudioDevice.
        event.putString("selectedAudioDevice", audioDeviceManager!!.getSelectedDevice()?.getName())

        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java).emit("onAudioDeviceChanged", event)
      }
    }

    registerAudioDeviceListener()
    promise.resolve("Success")
  }

  private fun getAudioDevicesArray(devices: MutableList<AudioDevice>): WritableArray {
    val devicesArray = Arguments.createArray()

    // Iterates over a copy, so changes to the passed list during the loop don't affect it.
    for (device in devices.toList()) {
      devicesArray.pushString(device.getName())
    }
    return devicesArray
  }

  private fun registerAudioDeviceListener() {
    // Relies on setup assigning deviceChangeObserver before this call.
    audioDeviceManager?.addObserver(deviceChangeObserver!!)
  }

  @ReactMethod
  fun cleanup(
  ) {
    // The safe call skips the whole expression when no manager exists, so the observer is not
    // dereferenced then.
    audioDeviceManager?.removeObserver(deviceChangeObserver!!)
    audioDeviceManager = null
  }

  @ReactMethod
  fun chooseAudioDevice(device: String, promise: Promise) {
    // Returns the first device whose name matches; an absent manager also yields null.
    val audioDevice = audioDeviceManager?.getAvailableDevices()?.find { audioDevice -> audioDevice.getName() == device }

    if (audioDevice != null) {
      audioDeviceManager!!.selectDevice(audioDevice.getType())
      promise.resolve("Success")
    } else {
      // Covers both an unknown name and a module where setup never ran.
      promise.reject(Throwable("No device found"))
    }
  }

  @ReactMethod
  fun getAvailableAudioDevices(promise: Promise) {
    if (audioDeviceManager != null) {
      promise.resolve(getAudioDevicesArray(audioDeviceManager!!.getAvailableDevices()))
    } else {
      promise.reject("audio device manager not available")
    }
  }

  @ReactMethod
  fun getSelectedAudioDevice(promise: Promise) {
    if (audioDeviceManager != null) {
      promise.resolve(audioDeviceManager!!.getSelectedDevice()?.getName())
    } else {
      promise.reject("audio device manager not available")
    }
  }
}
