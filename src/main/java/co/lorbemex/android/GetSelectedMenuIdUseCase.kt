/*
 * Resolves a menu key to a menu id. The use case searches the tree already read, refreshes it once
 * and searches again if the key is not found, then reports the id or an error.
 * SelectedMenuIdCallback stores a found id on the call service and only logs a warning when none
 * is found.
 */
package co.lorbemex.android

import co.lorbemex.android.service.UjetCallService

/** The id of the menu a key names, in the company's menu tree. */
class GetSelectedMenuIdUseCase(private val menuRepository: MenuRepository) :
    UseCase<GetSelectedMenuIdUseCase.RequestValues, GetSelectedMenuIdUseCase.ResponseValue>() {
    class RequestValues(@JvmField val menuKey: String?)

    class ResponseValue(@JvmField val menuId: Int)

    override fun executeUseCase(requestValues: RequestValues, callback: UseCaseCallback<ResponseValue>) {
        /**
         * A null key fails at once, without a refresh.
         */
        val key = requestValues.menuKey ?: return callback.onError()
        /**
         * getMenus(true) is called only to refresh; its result is ignored and findByKey runs again
         * on the new tree.
         */
        val menu = menuRepository.findByKey(key) ?: menuRepository.getMenus(true).let { menuRepository.findByKey(key) }
        if (menu == null) callback.onError() else callback.onSuccess(ResponseValue(menu.id))
    }
}

/** Gives the call service the menu id it found. */
class SelectedMenuIdCallback(private val service: UjetCallService) : UseCase.UseCaseCallback<GetSelectedMenuIdUseCase.ResponseValue> {
    override fun onSuccess(response: GetSelectedMenuIdUseCase.ResponseValue) {
        response?.let { service.menuId = it.menuId }
    }

    override fun onError() {
        Logger2.warn("Selected menu not found")
    }
}
