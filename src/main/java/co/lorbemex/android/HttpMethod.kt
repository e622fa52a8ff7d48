package co.lorbemex.android

/**
 * Each constant's value holds its uppercase HTTP verb string.
 */
enum class HttpMethod(val value: String) {
    Get("GET"),
    Post("POST"),
    Put("PUT"),
    Delete("DELETE")
}
