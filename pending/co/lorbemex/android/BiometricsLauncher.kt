/*
 * TEMPORARY build placeholder: the pre-session checklist (PsaFragment) opens a smart action through
 * this object, whose real body opens the smart-action dialogs that are still on the exclusion list.
 * The smart-actions issue writes the real one in src/main/java; delete this file then.
 */
package co.lorbemex.android

import android.content.Context
import androidx.fragment.app.FragmentManager

object BiometricsLauncher {
    fun launch(biometricsVerification: BiometricsVerification, fragmentManager: FragmentManager, mediaType: MediaType, isChat: Boolean) {
        Logger2.logWarning("Smart action $mediaType requested; its dialogs are not built yet")
    }

    /** The call screen's smart actions (SmartActionManager.showSmartAction, startSmartAction) come here until then. */
    fun launch(context: Context, mediaType: MediaType, source: ChatSource) {
        Logger2.logWarning("Smart action $mediaType requested in $source; its screens are not built yet")
    }
}
