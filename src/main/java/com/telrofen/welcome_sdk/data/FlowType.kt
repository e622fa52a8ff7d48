/*
 * Lists two flow kinds and maps a name in any letter case to one of them.
 */
package com.telrofen.welcome_sdk.data

import androidx.annotation.Keep
import java.util.Locale

@Keep
enum class FlowType {
    FLOW, WORKFLOW;

    companion object {
        @JvmStatic
        fun fromName(name: String): FlowType = parseType(name)

        fun parseType(name: String): FlowType {
            // Locale.ROOT keeps case mapping the same on every device; an unknown name makes
            // valueOf throw IllegalArgumentException.
            val type = FlowType.valueOf(name.uppercase(Locale.ROOT))
            return type
        }
    }
}
