/*
 * Runs a global watchlist check, either from a form the user fills in or straight from name and
 * birth date data already held by the repository. onCreate inflates the binding and then calls
 * setupViews, which picks the mode: it shows the form only when all three stored values are
 * missing. Both paths end in one GlobalWatchlistRequest sent to GlobalWatchlistPresenter. As the
 * GlobalWatchlistView, the activity switches the progress, input and result layouts, and it
 * reports each screen opening or closing through EventUtils. Cancelling publishes a USER_CANCELLED
 * result through the same presenter.
 */
package com.telrofen.welcome_sdk.ui.global_watchlist

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import watchlist.GlobalWatchlistPresenter
import watchlist.GlobalWatchlistRequest
import watchlist.GlobalWatchlistView
import com.telrofen.welcome_sdk.DrawableResIds
import com.telrofen.welcome_sdk.ScreenName
import com.telrofen.welcome_sdk.StringResIds
import com.telrofen.welcome_sdk.commons.extensions.hideKeyboard
import com.telrofen.welcome_sdk.commons.utils.EventUtils
import com.telrofen.welcome_sdk.commons.utils.NumberUtils
import com.telrofen.welcome_sdk.data.local.LocalWatchlistData
import com.telrofen.welcome_sdk.modules.Modules
import com.telrofen.welcome_sdk.results.GlobalWatchlistResult
import com.telrofen.welcome_sdk.results.ResultCode
import com.telrofen.welcome_sdk.ui.BaseActivity
import com.telrofen.welcome_sdk.views.IncodeFormItem
import databinding.GlobalWatchlistBinding
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class GlobalWatchlistActivity :
        BaseActivity(),
        GlobalWatchlistView {

    companion object {
        /**
         * These values are read only by decodeString. Each base is XORed with DECODER_KEY and cut
         * to Int before use. The byte table is used whenever it is non-null, and the short table
         * only when it is null.
         */
        private const val DECODER_KEY = 0x27f4af6aced378a0L
        private var decoderIndexBase = 707282172
        private var decoderLengthBase = -825001854
        private var decoderCharBase = 1900788669
        private var decoderBytes: ByteArray? = byteArrayOf(-96)
        private var decoderShorts: ShortArray? = null

        @JvmStatic
        fun start(context: Context) {
            // The intent carries no extras, so setupViews chooses the mode from repository data
            // alone.
            context.startActivity(Intent(context, GlobalWatchlistActivity::class.java))
        }

        // Rebuilds an obfuscated string from the lookup tables above.
        private fun decodeString(charOffset: Int, shift: Short, lengthOffset: Int, mask: Byte, index: Int): String {
            // The length is lengthBase plus lengthOffset. When that sum is exactly -1, the length
            // is read from the table at index + indexBase instead, and reading of the characters
            // starts one slot further on.
            val builder = StringBuilder()
            val indexBase = (decoderIndexBase.toLong() xor DECODER_KEY).toInt()
            val lengthBase = (decoderLengthBase.toLong() xor DECODER_KEY).toInt()
            var length = lengthBase + lengthOffset
            val fromTable = length == -1
            if (fromTable) {
                val bytes = decoderBytes
                length = if (bytes != null) {
                    ((bytes[index + indexBase].toLong() xor DECODER_KEY).toInt().toByte() + lengthBase).toByte().toInt()
                } else {
                    ((decoderShorts!![index + indexBase].toLong() xor DECODER_KEY).toInt().toShort() + lengthBase).toShort().toInt()
                }
            }
            // A zero or negative length returns an empty string. The first character is
            // decoderCharBase + charOffset. Each later character is the previous code plus the
            // table value, after shift is added and the result is XORed with mask, with the table
            // read backwards. For a length of 3, the start character is appended, then the values
            // at position and position - 1.
            if (length > 0) {
                var position = index + length - 2 + indexBase + (if (fromTable) 1 else 0)
                var current = ((decoderCharBase.toLong() xor DECODER_KEY).toInt() + charOffset).toChar()
                builder.append(current)
                var previous = current
                val bytes = decoderBytes
                var count = 1
                while (count < length) {
                    current = if (bytes == null) {
                        val value = (decoderShorts!![position--].toLong() xor DECODER_KEY).toInt().toShort()
                        (previous.code + ((value + shift).toShort().toInt() xor mask.toInt())).toChar()
                    } else {
                        val value = (bytes[position--].toLong() xor DECODER_KEY).toInt().toByte()
                        (previous.code + ((value + shift).toByte().toInt() xor mask.toInt())).toChar()
                    }
                    builder.append(current)
                    previous = current
                    count++
                }
            }
            return builder.toString()
        }

        /**
         * Returns the first part of the date picker text as an integer, or null if it is not a number.
         */
        private fun parseIntOrNull(value: String): Int? {
            // The separator is built at run time by decodeString from arguments taken from
            // platform calls, not from a literal.
            val separator = decodeString(
                    View.MeasureSpec.getMode(0) + 1080507664,
                    TextUtils.indexOf("", "", 0, 0).toShort(),
                    -34 - TextUtils.lastIndexOf("", '0', 0),
                    (ViewConfiguration.getWindowTouchSlop() shr 8).toByte(),
                    453297060 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
            ).intern()
            // Only the first piece is parsed. An empty input splits into one empty piece, which
            // toIntOrNull turns into null, as it does any non-numeric text.
            return value.split(separator)
                    .getOrNull(0)
                    ?.toIntOrNull()
        }

        private fun buildSelectorData(activity: GlobalWatchlistActivity) {
            // Names and keys are mapped from the same list in the same order, so position i in
            // both arrays describes the same option.
            val options = LocalWatchlistData.getOptions(activity)
            with(activity.binding.selectorItem) {
                useAsSelector(
                    options.map { it.getName() }.toTypedArray(),
                    options.map { it.getKey() }.toTypedArray(),
                    activity.getString(StringResIds.watchlistSelectorTitle)
                )
            }
        }

        private fun submitAndPost(
            activity: GlobalWatchlistActivity,
            firstName: String,
            lastName: String,
            monthsCount: Int?
        ) {
            // The last request field is passed as null, so a submission from stored data carries
            // no selector key.
            activity.postResult(firstName, lastName, monthsCount, null)
        }
    }

    /**
     * Holds the selector-loading subscription so that onDestroy can clear it.
     */
    private val subscriptions = CompositeDisposable()
    override val module = Modules.WATCHLIST
    private var currentScreenName = ScreenName.GLOBAL_WATCHLIST
    /**
     * Lazy, so it is created on first use with this activity as its view.
     */
    private val presenter by lazy { GlobalWatchlistPresenter(this, getRepository()) }
    /**
     * Lazy because binding is only assigned in onCreate; reading this earlier throws
     * UninitializedPropertyAccessException. The list order is the order in which items are
     * validated and flagged.
     */
    private val formItems by lazy { listOf(binding.firstNameItem, binding.lastNameItem, binding.selectorItem, binding.birthDateItem) }
    private lateinit var binding: GlobalWatchlistBinding

    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)
        // The binding must be assigned before setupViews, because the lazy form list reads it.
        binding = GlobalWatchlistBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupViews()
    }

    override fun hideProgress() {
        binding.progressLayout.setVisibility(View.GONE)
        EventUtils.sendScreenClosed(getRepository(), ScreenName.GLOBAL_WATCHLIST_PROGRESS, Modules.WATCHLIST)
    }

    override fun showProgress() {
        binding.progressLayout.setVisibility(View.VISIBLE)
        binding.titleText.text = getString(StringResIds.watchlistProcessing)
        EventUtils.sendScreenOpened(getRepository(), ScreenName.GLOBAL_WATCHLIST_PROGRESS, Modules.WATCHLIST)
    }

    override fun hideInput() {
        binding.inputLayout.setVisibility(View.GONE)
        EventUtils.sendScreenClosed(getRepository(), ScreenName.GLOBAL_WATCHLIST_INPUT, Modules.WATCHLIST)
    }

    override fun showResult(isMatchFound: Boolean) {
        binding.resultLayout.setVisibility(View.VISIBLE)
        binding.resultImage.setImageResource(
                if (isMatchFound) { DrawableResIds.watchlistSuccess } else { DrawableResIds.watchlistFailure }
        )
        binding.titleText.text = getString(
                if (isMatchFound) { StringResIds.watchlistSucceeded } else { StringResIds.watchlistFailed }
        )
        // The screen name is updated before the event, so the screenName getter reports the
        // outcome screen.
        setScreenName(if (isMatchFound) { ScreenName.GLOBAL_WATCHLIST_SUCCEEDED } else { ScreenName.GLOBAL_WATCHLIST_FAILED })
        EventUtils.sendScreenOpened(getRepository(), screenName, Modules.WATCHLIST)
    }

    override fun onUserCancelled() {
        super.onUserCancelled()
        // After the base cancel handling, USER_CANCELLED is sent as the result through the
        // presenter.
        presenter.publishResult(GlobalWatchlistResult(ResultCode.USER_CANCELLED))
    }

    override fun onDestroy() {
        // clear disposes pending work and leaves the composite usable.
        subscriptions.clear()
        super.onDestroy()
    }

    override val screenName get() = currentScreenName

    fun setScreenName(screenName: ScreenName) {
        this.currentScreenName = screenName
    }

    private fun setupViews() {
        // The form appears only when first name, last name and birth date are all null or empty.
        // Any single stored value sends stored data at once, and no form is shown.
        if (isInputEmpty()) {
            setFieldTypes()
            configurePickers()
            bindSubmitClick()
        } else {
            submitWatchlist()
        }
    }

    private fun setFieldTypes() {
        with(binding) {
            firstNameItem.setFieldType(IncodeFormItem.FieldType.NAME)
            lastNameItem.setFieldType(IncodeFormItem.FieldType.NAME)
            selectorItem.setFieldType(IncodeFormItem.FieldType.SELECTOR)
        }
    }

    private fun configurePickers() {
        binding.birthDateItem.useAsDatePicker()
        loadSelectorOptions()
    }

    private fun bindSubmitClick() {
        binding.submitButton.setOnClickListener { onSubmitClicked(it) }
    }

    private fun onSubmitClicked(view: View) {
        // Every form item must be valid. Otherwise each item either clears its error or shows it,
        // and no request is sent.
        if (!isFormValid()) {
            showFormErrors()
            return
        }
        with(binding) {
            postResult(
                    firstName = firstNameItem.getText(),
                    lastName = lastNameItem.getText(),
                    daysCount = parseIntOrNull(birthDateItem.getText()),
                    url = selectorItem.getSpinnerSelectedItemKey()
            )
        }
        // The keyboard is hidden only after a valid submit.
        hideKeyboard(view)
    }

    private fun isFormValid() = formItems.all { it.isValidString() }

    private fun showFormErrors() {
        formItems.forEach {
            if (it.isValidString()) { it.removeError() } else { it.showErrorMessage() }
        }
    }

    private fun loadSelectorOptions() {
        subscriptions.add(
                Completable.fromAction { buildSelectorData(this) }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe()
        )
    }

    private fun submitWatchlist() {
        val firstName = getRepository().getFirstName()
        val lastName  = getRepository().getLastName()
        // A null or empty birth date gives null. Otherwise the text goes through toLong and
        // NumberUtils.toYear, and non-numeric text makes toLong throw NumberFormatException.
        val daysCount = getRepository().getBirthDate()?.takeIf { it.isNotEmpty() }?.toString()?.let { NumberUtils.toYear(it.toLong()) }
        submitAndPost(this, firstName, lastName, daysCount)
    }

    private fun postResult(
        firstName: String,
        lastName: String,
        daysCount: Int?,
        url: String?
    ) {
        // All four values are handed to the presenter in one request.
        presenter.checkWatchlist(GlobalWatchlistRequest(firstName, lastName, daysCount, url))
    }

    /**
     * Each repository getter is called again every time this check runs.
     */
    private fun isInputEmpty() = getRepository().getFirstName().isNullOrEmpty() && getRepository().getLastName().isNullOrEmpty() && getRepository().getBirthDate().isNullOrEmpty()
}
