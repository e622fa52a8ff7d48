package co.lorbemex.android

/** The FAQ page (WebPageFragment), as WebPagePresenter drives it. */
interface WebPageView {
    fun isFragmentActive(): Boolean
    fun hasLoadedUrl(): Boolean
    fun loadUrl(url: String)
    fun copyLink()
    fun shareLink()
    fun openInBrowser()
    fun reload()
    fun goBack()
    fun goForward()
    fun exit()
    fun openMenu(selectedMenuId: Int)
}
