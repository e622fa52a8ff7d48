package co.lorbemex.android

import co.lorbemex.android.clean.entity.menu.Menu

/** Looks up a menu of the tree already read. */
interface GetMenuRepository {
    fun getMenu(id: Int): Menu?
}
