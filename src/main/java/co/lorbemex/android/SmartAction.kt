package co.lorbemex.android

import java.io.Serializable

/** One smart action: what it asks for, the title and description the company gives it, and whether it is done. */
class SmartAction(
    val type: MediaType,
    val title: String?,
    val description: String?,
    val isCompleted: Boolean
) : Serializable
