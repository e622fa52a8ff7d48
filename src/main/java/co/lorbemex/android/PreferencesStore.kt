package co.lorbemex.android

import android.content.SharedPreferences

/** What the end user chose on the main screen: the menu whose channels are offered. */
class PreferencesStore(private val preferences: SharedPreferences) {
    /** 0 when no menu is chosen. */
    var selectedMenuId: Int
        get() = preferences.getInt(KEY_SELECTED_MENU_ID, 0)
        set(value) = preferences.edit().putInt(KEY_SELECTED_MENU_ID, value).apply()

    private companion object {
        const val KEY_SELECTED_MENU_ID = "selected_menu_id"
    }
}
