package co.lorbemex.android

import co.lorbemex.android.clean.entity.menu.Menu

/** One menu by its id, from the tree already read or, failing that, a fresh read of it. */
class GetMenuUseCase(
    private val getMenuRepository: GetMenuRepository,
    private val menuRepository: MenuRepository
) : UseCase<GetMenuUseCase.RequestValues, GetMenuUseCase.ResponseValue>() {
    class RequestValues(@JvmField val menuId: Int)

    class ResponseValue(@JvmField val menu: Menu)

    override fun executeUseCase(requestValues: RequestValues, callback: UseCaseCallback<ResponseValue>) {
        val menu = getMenuRepository.getMenu(requestValues.menuId)
            ?: menuRepository.getMenus(true).let { getMenuRepository.getMenu(requestValues.menuId) }
        if (menu == null) callback.onError() else callback.onSuccess(ResponseValue(menu))
    }
}
