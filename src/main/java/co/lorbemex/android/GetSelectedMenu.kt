package co.lorbemex.android

import co.lorbemex.android.clean.entity.menu.Menu

/** The menu the end user chose, as the back end describes it now when [RequestValues.refresh] is set. */
class GetSelectedMenu(
    private val menuRepository: MenuRepository,
    private val preferencesStore: PreferencesStore
) : UseCase<GetSelectedMenu.RequestValues, Menu>() {
    class RequestValues(@JvmField val refresh: Boolean)

    override fun executeUseCase(requestValues: RequestValues, callback: UseCaseCallback<Menu>) {
        menuRepository.getMenus(requestValues.refresh)
        val menu = menuRepository.getMenu(preferencesStore.selectedMenuId)
        if (menu == null) callback.onError() else callback.onSuccess(menu)
    }
}
