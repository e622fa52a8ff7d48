package co.lorbemex.android

/** The id of the menu a key names, in the company's menu tree. */
class GetSelectedMenuIdUseCase(private val menuRepository: MenuRepository) :
    UseCase<GetSelectedMenuIdUseCase.RequestValues, GetSelectedMenuIdUseCase.ResponseValue>() {
    class RequestValues(@JvmField val menuKey: String?)

    class ResponseValue(@JvmField val menuId: Int)

    override fun executeUseCase(requestValues: RequestValues, callback: UseCaseCallback<ResponseValue>) {
        val key = requestValues.menuKey ?: return callback.onError()
        val menu = menuRepository.findByKey(key) ?: menuRepository.getMenus(true).let { menuRepository.findByKey(key) }
        if (menu == null) callback.onError() else callback.onSuccess(ResponseValue(menu.id))
    }
}
