package co.lorbemex.android

import androidx.annotation.Keep
import co.lorbemex.android.clean.entity.menu.channel.Channel
import java.io.Serializable

/** A menu's email channel. */
class EmailChannel @Keep constructor() : Channel(), Serializable
