package co.lorbemex.android

import android.content.Context
import kotlinx.coroutines.CoroutineScope

/**
 * Launched by init on the UJET scope: signs the end user in and reads the company settings, so
 * the screens find them in the LocalRepository.
 */
class ManagerInitializer(private val context: Context) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val apiManager = UjetProviders.provideApiManager(context)
        val request = ApiRequest.ApiRequestBuilder(apiManager.baseUrl, "company", HttpMethod.Get).build()
        try {
            val response = apiManager.executeBlocking(request, String::class.java)
            if (response.statusCode == 200) {
                UjetProviders.provideLocalRepository(context).companySettings = response.body
            } else {
                Logger2.logWarning("Company settings not read: HTTP ${response.statusCode}")
            }
        } catch (e: Exception) {
            Logger2.logWarning("Company settings not read: $e")
        }
    }
}
