package co.lorbemex.android

import java.io.IOException

/**
 * The back end's side of rating a communication, under "{signature}/{id}" (e.g. "chats/7"): its
 * survey, the survey's answers and a CSAT rating.
 */
class SurveyRemoteDataSource(private val apiClient: ApiManager) {
    @Throws(IOException::class)
    fun getSurvey(signature: String, id: Int): Survey? =
        apiClient.executeBlocking(request(signature, id, "survey", HttpMethod.Get, null), Survey::class.java).body

    /** The back end's answer (its sign-off text), null when it refused the answers. */
    @Throws(IOException::class)
    fun sendSurvey(signature: String, id: Int, answers: Map<Int, String>): Survey? =
        apiClient.executeBlocking(request(signature, id, "survey", HttpMethod.Post, mapOf("answers" to answers)), Survey::class.java).body

    fun sendRating(signature: String, id: Int, rating: Int, callback: EscalationUpdateCallback<String>) =
        apiClient.execute(request(signature, id, "rating", HttpMethod.Post, mapOf("rating" to rating)), String::class.java, callback)

    private fun request(signature: String, id: Int, path: String, method: HttpMethod, body: Any?) =
        ApiRequest.ApiRequestBuilder(apiClient.baseUrl, "{signature}/{id}/$path", method)
            .pathParameter("signature", signature)
            .pathParameter("id", id)
            .body(body?.let { apiClient.serializer.serialize(it) })
            .build()

    companion object {
        /** Shared by the survey screens, created by the first one. */
        var instance: SurveyRemoteDataSource? = null
    }
}
