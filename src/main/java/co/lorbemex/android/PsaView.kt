/*
 * The pre-session checklist screen as a presenter sees it: it shows actions, marks each one done,
 * and gates Next.
 */
package co.lorbemex.android

/** The pre-session checklist screen (PsaFragment), as PsaPresenter drives it. */
interface PsaView {
    fun showSmartActions(smartActionTypes: List<@JvmWildcard MediaType>)
    fun setTitleAndDescription(title: String?, description: String?)
    fun setSmartActionCompleted(mediaType: MediaType, completed: Boolean)
    fun setNextButtonEnabled(enabled: Boolean)
    fun showBiometricsVerification(biometricsVerification: BiometricsVerification, mediaType: MediaType, isChat: Boolean)
    fun isViewAttached(): Boolean
}
