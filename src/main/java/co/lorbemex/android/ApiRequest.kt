package co.lorbemex.android

import java.net.URLEncoder

/** One request to the back end: [url] is absolute, [body] is JSON or null. */
class ApiRequest private constructor(
    @JvmField val url: String,
    @JvmField val method: HttpMethod,
    @JvmField val body: String?
) {
    /** Builds a request on [path] under [baseUrl]; `{name}` in the path takes a path parameter. */
    class ApiRequestBuilder(private val baseUrl: String, private var path: String, private val method: HttpMethod) {
        private var body: String? = null
        private val query = StringBuilder()

        fun pathParameter(name: String, value: Any): ApiRequestBuilder = apply {
            path = path.replace("{$name}", URLEncoder.encode(value.toString(), "UTF-8"))
        }

        fun body(body: String?): ApiRequestBuilder = apply { this.body = body }

        /** Adds `name=value` to the query. */
        fun addQueryParam(name: String, value: Any): ApiRequestBuilder = apply {
            query.append(if (query.isEmpty()) '?' else '&').append(name).append('=').append(URLEncoder.encode(value.toString(), "UTF-8"))
        }

        fun build(): ApiRequest = ApiRequest(baseUrl.trimEnd('/') + "/" + path.trimStart('/') + query, method, body)
    }
}
