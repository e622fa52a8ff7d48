package co.lorbemex.android

/** The menu screen (MenuFragment), as MenuPresenter drives it. */
interface MenuView {
    fun isFragmentActive(): Boolean
    fun isVoipAvailable(value: Double): Boolean
    fun showChannels()
    fun showMenuDisabled()
    fun finish()
}
