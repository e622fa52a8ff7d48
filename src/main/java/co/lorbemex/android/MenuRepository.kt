package co.lorbemex.android

import co.lorbemex.android.clean.entity.menu.Menu
import java.io.IOException

/** The company's menu tree, read from the back end (GET menus) and kept. */
class MenuRepository(@JvmField val apiManager: ApiManager) : GetMenuRepository {
    @Volatile
    private var menus: List<Menu>? = null

    /** The top-level menus; read from the back end the first time or when [refresh] is set. */
    @Throws(IOException::class)
    fun getMenus(refresh: Boolean): List<Menu> {
        menus?.takeIf { !refresh }?.let { return it }
        val request = ApiRequest.ApiRequestBuilder(apiManager.baseUrl, "menus", HttpMethod.Get).build()
        val response = apiManager.executeBlocking(request, Array<Menu>::class.java)
        val body = response.body ?: throw IOException("Menus not read: HTTP ${response.statusCode}")
        return body.toList().also { menus = it }
    }

    override fun getMenu(id: Int): Menu? = find { it.id == id }

    fun findByKey(key: String): Menu? = find { it.key == key }

    /** The menus from the top level down to the one with [id]; empty when there is none. */
    fun getPath(id: Int): List<Menu> {
        fun pathIn(level: List<Menu>?): List<Menu>? {
            level?.forEach { menu ->
                if (menu.id == id) return listOf(menu)
                pathIn(menu.children)?.let { return listOf(menu) + it }
            }
            return null
        }
        return pathIn(menus).orEmpty()
    }

    private fun find(predicate: (Menu) -> Boolean): Menu? {
        fun findIn(level: List<Menu>?): Menu? {
            level?.forEach { menu -> (if (predicate(menu)) menu else findIn(menu.children))?.let { return it } }
            return null
        }
        return findIn(menus)
    }
}
