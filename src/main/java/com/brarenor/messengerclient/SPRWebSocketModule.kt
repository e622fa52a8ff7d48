package com.brarenor.messengerclient

import okhttp3.OkHttpClient

/** The messenger's WebSocket module; a customizer shapes the OkHttp client its sockets use. */
class SPRWebSocketModule {
  fun interface ClientBuilderCustomizer {
    fun apply(builder: OkHttpClient.Builder)
  }
}
