/*
 * Makes the commons module Configurable; @Keep stops shrinking from removing the class.
 */
package co.lorbemex.android.commons.api

import androidx.annotation.Keep
import co.lorbemex.android.modulemanager.Configurable

@Keep
class CommonsConfigurator : Configurable {
    override fun configure(configurationsMap: Map<String, Any>) {
    }
}
