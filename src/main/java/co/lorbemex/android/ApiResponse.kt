package co.lorbemex.android

/** A back-end answer: the HTTP status and the body read as the requested class (null if none). */
class ApiResponse<T>(@JvmField val statusCode: Int, @JvmField val body: T?)
