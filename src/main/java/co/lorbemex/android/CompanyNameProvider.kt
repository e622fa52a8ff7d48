package co.lorbemex.android

import android.content.Context

/** The company's name as the host app gave it in UjetOption. */
object CompanyNameProvider {
    @JvmStatic
    fun getCompanyName(context: Context): String = UjetProviders.provideConfiguration().companyName.orEmpty()
}
