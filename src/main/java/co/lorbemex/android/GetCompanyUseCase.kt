package co.lorbemex.android

import co.lorbemex.android.data.LocalRepository

/** The company settings: the copy init stored, or a fresh one from the back end (which is stored). */
class GetCompanyUseCase(
    private val apiManager: ApiManager,
    private val localRepository: LocalRepository
) : UseCase<GetCompanyUseCase.RequestValues, Company>() {
    /** [forceUpdate]: ask the back end even when a copy is stored; [useCache]: a stored copy will do. */
    class RequestValues(@JvmField val forceUpdate: Boolean, @JvmField val useCache: Boolean)

    override fun executeUseCase(requestValues: RequestValues, callback: UseCaseCallback<Company>) {
        val cached = localRepository.companySettings
        if (!requestValues.forceUpdate && requestValues.useCache && cached != null) {
            apiManager.serializer.deserialize(cached, Company::class.java)?.let { return callback.onSuccess(it) }
        }
        val request = ApiRequest.ApiRequestBuilder(apiManager.baseUrl, "company", HttpMethod.Get).build()
        val response = apiManager.executeBlocking(request, String::class.java)
        val company = response.body?.let { apiManager.serializer.deserialize(it, Company::class.java) }
        if (company == null) {
            callback.onError()
        } else {
            localRepository.companySettings = response.body
            callback.onSuccess(company)
        }
    }
}
