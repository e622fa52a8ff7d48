package co.lorbemex.android

import co.lorbemex.android.data.LocalRepository

/**
 * The FAQ page: it loads the company's FAQ address once, and "contact support" leads from it to the
 * menu of the menu chosen last (or the top level).
 */
class WebPagePresenter(
    @JvmField val view: WebPageView,
    private val ujetContext: UjetContext,
    private val localRepository: LocalRepository,
    private val faqType: Boolean,
    private val preferenceStore: PreferencesStore,
    private val getCompany: GetCompanyUseCase
) {
    fun loadContent() {
        if (view.hasLoadedUrl()) return
        UjetProviders.provideUseCaseHandler().execute(getCompany, GetCompanyUseCase.RequestValues(false, true),
            object : UseCase.UseCaseCallback<Company> {
                override fun onSuccess(response: Company) {
                    val faq = response.faq
                    if (view.isFragmentActive() && faq != null && faq.isUsable) {
                        view.loadUrl(faq.url)
                    }
                }

                override fun onError() {
                }
            })
    }

    fun contactSupport() {
        if (view.isFragmentActive()) {
            view.openMenu(preferenceStore.selectedMenuId)
        }
    }
}
