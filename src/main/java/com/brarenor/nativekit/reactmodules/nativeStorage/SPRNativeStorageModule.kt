/*
 * Persists string key-value pairs for JavaScript in the app's private SharedPreferences file,
 * which is named after the package name.
 */
package com.brarenor.nativekit.reactmodules.nativeStorage

import android.content.Context
import android.content.SharedPreferences
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class SPRNativeStorageModule(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {

  private val sharedPreferences: SharedPreferences = reactApplicationContext.getSharedPreferences(reactApplicationContext.packageName, Context.MODE_PRIVATE)

  @ReactMethod
  fun get(key: String, callback: Callback) {
      // A missing key yields an empty string, so JS cannot tell an absent key from a stored empty
      // value.
      val value = sharedPreferences.getString(key, "")
      callback.invoke(value)
  }

  @ReactMethod
  fun remove(key: String) {
    val editor = sharedPreferences.edit()
    editor.remove(key)
    // apply updates the in-memory map at once and writes to disk in the background, so a following
    // get already sees the change.
    editor.apply()
  }

  @ReactMethod
  fun set(key: String, value: String) {
    val editor = sharedPreferences.edit()
    editor.putString(key, value)
    editor.apply()
  }

  override fun getName(): String {
    return "SPRNativeStorage"
  }
}
