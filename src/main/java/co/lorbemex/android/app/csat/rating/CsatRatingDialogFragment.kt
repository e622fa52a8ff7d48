/*
 * Shows a star rating bar and a Send button that stays off below one star. Sending reads the
 * stored rate record, posts the rating with its signature and id through SurveyRemoteDataSource,
 * and on a reply with a body clears the record, closes the dialog and calls onUjetReady. A failed
 * request or an empty reply turns Send on again and puts an error in the dialog's message, so the
 * user can retry. Cancelling, or sending with no stored record, clears the record, closes the
 * dialog and calls onUjetResumed. The host must implement CsatRatingListener, which onAttach
 * checks.
 */
package co.lorbemex.android.app.csat.rating

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.RatingBar
import androidx.annotation.Keep
import co.lorbemex.android.ApiRequest
import co.lorbemex.android.ApiResponse
import co.lorbemex.android.BaseDialogFragment
import co.lorbemex.android.CsatRatingListener
import co.lorbemex.android.EscalationUpdateCallback
import co.lorbemex.android.R
import co.lorbemex.android.SurveyRemoteDataSource
import co.lorbemex.android.UjetProviders
import co.lorbemex.android.ui.button.FancyButton
import co.lorbemex.android.ui.style.UjetViewStyler

/**
 * The CSAT rating dialog: the end user rates the communication that ended (one to five stars) and
 * sends the rating. Its host hears when the rating was sent or the dialog was closed without one.
 */
class CsatRatingDialogFragment @Keep constructor() : BaseDialogFragment() {
    private var listener: CsatRatingListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws on attach, not at the first callback, when the host cannot listen.
        listener = context as? CsatRatingListener ?: throw ClassCastException("$context should implement CsatRatingListener")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = dialogBuilder()
        builder.layoutResId = R.layout.ujet_dialog_csat_rating
        val dialog = builder.setTitle(R.string.ujet_csat_title).build()
        val ratingBar = dialog.findViewById<RatingBar>(R.id.rating_bar)
        val sendButton = dialog.findViewById<FancyButton>(R.id.submit_button)
        UjetViewStyler.stylePrimaryButton(ujetStyle(), sendButton)
        // A rating of 0 keeps Send off; 1.0 or more turns it on.
        ratingBar.setOnRatingBarChangeListener { _, rating, _ -> sendButton.isEnabled = rating >= 1 }
        // toInt truncates, so a rating of 3.5 is sent as 3.
        sendButton.setOnClickListener { send(ratingBar.rating.toInt(), sendButton) }
        return dialog
    }

    private fun send(rating: Int, sendButton: FancyButton) {
        val rateRepository = UjetProviders.provideLocalRepository(requireContext()).rateRepository
        // With no stored record there is nothing to rate against, so it ends as a cancel.
        val rate = rateRepository.rate ?: return onCancelled()
        // Send is turned off and shows a spinner while the request runs, so a second tap cannot
        // send again.
        sendButton.isEnabled = false
        sendButton.setIndicatorVisible(true)
        SurveyRemoteDataSource(apiManager()).sendRating(rate.signature, rate.id, rating, object : EscalationUpdateCallback<String>() {
            override fun onResponse(httpRequest: ApiRequest, response: ApiResponse<String>) {
                // A reply without a body counts as a failure even though the request itself
                // completed.
                if (response.body == null) return showError(sendButton)
                rateRepository.clear()
                dismissAllowingStateLoss()
                listener?.onUjetReady()
            }

            override fun onFailure(httpRequest: ApiRequest, exception: Exception) = showError(sendButton)
        })
    }

    private fun showError(sendButton: FancyButton) {
        // The reply may come after the dialog is gone; then nothing is touched.
        if (!isAdded) return
        sendButton.setIndicatorVisible(false)
        sendButton.isEnabled = true
        dialogMessage = getString(R.string.ujet_csat_send_error)
        updateMessage()
    }

    /** Closed without a rating: the communication is not offered for rating again. */
    override fun onCancelled() {
        UjetProviders.provideLocalRepository(requireContext()).rateRepository.clear()
        dismissAllowingStateLoss()
        listener?.onUjetResumed()
    }

    class CsatRatingDialogFactory

    companion object {
        @JvmField
        val factory = CsatRatingDialogFactory()
    }
}
