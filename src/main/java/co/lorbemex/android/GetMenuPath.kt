package co.lorbemex.android

/** The names of the menus leading to one menu, joined with " / " (e.g. "Billing / Refunds"). */
class GetMenuPath(private val menuRepository: MenuRepository) : UseCase<GetMenuPath.RequestValues, String>() {
    class RequestValues(@JvmField val menuId: Int)

    override fun executeUseCase(requestValues: RequestValues, callback: UseCaseCallback<String>) {
        val path = menuRepository.getPath(requestValues.menuId)
        if (path.isEmpty()) callback.onError() else callback.onSuccess(path.joinToString(" / ") { it.name.orEmpty() })
    }
}
