package co.lorbemex.android

import android.view.View
import co.lorbemex.android.clean.entity.menu.Menu
import co.lorbemex.android.clean.presentation.menu.MenuFragment
import co.lorbemex.android.data.LocalRepository

/**
 * The menu screen: it reads one level of the company's menu tree (the top level, or the children of
 * [selectedMenuId]) into the picker. Choosing a menu with sub-menus opens them on a new menu screen,
 * choosing a leaf records it and opens its channels. A menu key given to Ujet.start selects that menu
 * at once. With no menus, or none that can be read, support can't be reached from here; a menu tree
 * that could not be read is read again when the screen resumes.
 */
class MenuPresenter(
    private val configuration: UjetConfig,
    private val ujetContext: UjetContext,
    private val localRepository: LocalRepository,
    @JvmField val view: MenuFragment,
    private val selectedMenuId: Int,
    private val faqStatus: Boolean,
    private val fetchAudibleMessages: Boolean,
    private val preferenceStore: PreferencesStore,
    private val getCompany: GetCompanyUseCase,
    private val getMenuUseCase: GetMenuUseCase,
    private val getMenus: GetMenus,
    private val getSelectedMenu: GetSelectedMenu,
    private val useCaseHandler: UseCaseHandler,
    private val getAudibleMessages: GetAudibleMessages,
    private val deflectedEventManager: DeflectedEventManager,
    private val router: ChannelRouter
) {
    /** Follows the screen's lifecycle, so answers that come after it is destroyed are dropped. */
    class Handler {
        private var presenter: MenuPresenter? = null

        fun attach(presenter: MenuPresenter) {
            this.presenter = presenter
        }

        fun resume() {
            presenter?.onResume()
        }

        fun pause() {
        }

        fun destroy() {
            presenter = null
        }

        internal val isAttached: Boolean
            get() = presenter != null
    }

    @JvmField
    val handler = Handler()

    /** The menu in the picker's middle row. */
    @JvmField
    var selectedIndex = 0

    @JvmField
    var menus: Array<Menu?>? = null

    private var loading = false

    private fun onResume() {
        menus?.let { return showMenus(it.filterNotNull()) }
        if (loading) return
        loading = true
        showState(R.string.ujet_common_loading)
        view.nextButton?.isEnabled = false
        val menuKey = ujetContext.menuRequestValue
        if (selectedMenuId == 0 && menuKey != null) {
            useCaseHandler.execute(getMenus, GetMenus.RequestValues.create(menuKey), callback { response ->
                val menu = response.menus.singleOrNull()
                loading = menu == null
                if (menu != null) selectMenu(menu) else loadLevel()
            })
        } else {
            loadLevel()
        }
    }

    private fun loadLevel() {
        if (selectedMenuId == 0) {
            useCaseHandler.execute(getMenus, GetMenus.RequestValues(null, 0, false), callback { showMenus(it.menus) })
        } else {
            useCaseHandler.execute(getMenuUseCase, GetMenuUseCase.RequestValues(selectedMenuId), callback {
                showMenus(it.menu.children.orEmpty())
            })
        }
    }

    private fun <P> callback(onSuccess: (P) -> Unit) = object : UseCase.UseCaseCallback<P> {
        override fun onSuccess(response: P) {
            if (handler.isAttached) onSuccess(response)
        }

        override fun onError() {
            if (!handler.isAttached) return
            loading = false
            showState(R.string.ujet_menu_error)
            view.nextButton?.isEnabled = true
        }
    }

    private fun showMenus(list: List<Menu>) {
        loading = false
        menus = list.toTypedArray()
        selectedIndex = list.size / 2
        view.picker?.setItems(view.requireContext(), list.map { it.name.orEmpty() })
        showState(if (list.isEmpty()) R.string.ujet_menu_empty else 0)
        view.nextButton?.isEnabled = true
    }

    private fun showState(text: Int) {
        val stateView = view.stateView ?: return
        stateView.visibility = if (text == 0) View.GONE else View.VISIBLE
        if (text != 0) stateView.setText(text)
    }

    fun selectMenu(menu: Menu) {
        when {
            !menu.isEnabled -> view.showMenuDisabled()
            !menu.children.isNullOrEmpty() ->
                FragmentNavigator.navigateTo(view, MenuFragment.newInstance(menu.id), MenuFragment.getFragmentTag(menu.id))
            else -> {
                preferenceStore.selectedMenuId = menu.id
                view.showChannels()
            }
        }
    }

    /** Without a menu no channel can be offered. */
    fun proceedWithoutMenu() {
        view.showMenuDisabled()
    }
}
