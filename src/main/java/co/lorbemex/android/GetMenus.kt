package co.lorbemex.android

import co.lorbemex.android.clean.entity.menu.Menu

/** The menus of one level of the tree, or the one menu with a key. */
class GetMenus(private val menuRepository: MenuRepository) : UseCase<GetMenus.RequestValues, GetMenus.GetMenusResponse>() {
    /** [menuKey] picks one menu anywhere in the tree; otherwise the children of [parentId] (0: the top level). */
    class RequestValues(@JvmField val menuKey: String?, @JvmField val parentId: Int, @JvmField val refresh: Boolean) {
        companion object {
            /** A fresh read of the tree, for [menuKey] when one is given. */
            @JvmStatic
            fun create(menuKey: String?) = RequestValues(menuKey, 0, true)
        }
    }

    class GetMenusResponse(@JvmField val menus: List<Menu>)

    override fun executeUseCase(requestValues: RequestValues, callback: UseCaseCallback<GetMenusResponse>) {
        val topLevel = menuRepository.getMenus(requestValues.refresh)
        val key = requestValues.menuKey
        val menus = when {
            key != null -> listOfNotNull(menuRepository.findByKey(key))
            requestValues.parentId == 0 -> topLevel
            else -> menuRepository.getMenu(requestValues.parentId)?.children.orEmpty()
        }
        callback.onSuccess(GetMenusResponse(menus))
    }
}
