package co.lorbemex.android.modulemanager

/** Keys of the map handed to [Configurable.configure]. */
enum class ConfigurationParameters {
    COBROWSE_API_KEY,
    COBROWSE_CUSTOM_URL
}
