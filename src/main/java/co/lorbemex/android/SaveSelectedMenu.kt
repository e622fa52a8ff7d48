/*
 * Stores the chosen menu's id and passes the same menu back unchanged.
 */
package co.lorbemex.android

import co.lorbemex.android.clean.entity.menu.Menu

/** Records the menu the end user chose. */
class SaveSelectedMenu(private val preferencesStore: PreferencesStore) : UseCase<Menu, Menu>() {
    override fun executeUseCase(requestValues: Menu, callback: UseCaseCallback<Menu>) {
        // Only the id is kept; 0 there means no menu.
        preferencesStore.selectedMenuId = requestValues.id
        callback.onSuccess(requestValues)
    }
}
