/*
 * Holds the state that every menu channel shares, read from the serialized menu by field name.
 * Subclasses can clone this state from another channel through the copy constructor. The two
 * deflection checks read the protected deflected flag together with the reason string.
 */
package co.lorbemex.android.clean.entity.menu.channel

import androidx.annotation.Keep
import co.lorbemex.android.commons.libs.uson.SerializedName

abstract class Channel {

    @Keep
    constructor()

    /**
     * Copies all seven base fields, so any field added to this class must also be copied here or
     * wrapped channels will lose it.
     */
    constructor(channel: Channel) {
        menuId = channel.menuId
        isEnabled = channel.isEnabled
        subtitle = channel.subtitle
        isDeflected = channel.isDeflected
        deflectionReason = channel.deflectionReason
        isPsaEnabled = channel.isPsaEnabled
        virtualAgentAvailable = channel.virtualAgentAvailable
    }

    @SerializedName("enabled")
    open var isEnabled = false

    @SerializedName("virtual_agent_available")
    var virtualAgentAvailable = false

    @SerializedName("menu_id")
    var menuId: Int? = null

    @SerializedName("subtitle")
    var subtitle: String? = null

    @SerializedName("deflected")
    protected var isDeflected = false

    @SerializedName("deflected_reason")
    var deflectionReason: String? = null

    @SerializedName("pre_session_smart_action")
    var isPsaEnabled = false

    /**
     * Both checks need the deflected flag set and an exactly matching reason; a null or different
     * reason gives false.
     */
    fun isOverCapacityDeflected(): Boolean = isDeflected && DEFLECTION_OVER_CAPACITY == deflectionReason

    fun isAfterHoursDeflected(): Boolean = isDeflected && DEFLECTION_AFTER_HOURS == deflectionReason

    companion object {
        private const val DEFLECTION_AFTER_HOURS = "after_hours"
        private const val DEFLECTION_OVER_CAPACITY = "over_capacity"
    }
}
