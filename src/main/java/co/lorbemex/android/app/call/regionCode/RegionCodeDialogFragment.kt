/*
 * Presents a searchable country list in a centered, full-size dialog for picking a region code,
 * acting as the view for RegionCodePresenter. onCreate reads the request key and code from the
 * arguments and builds the presenter over LocalRepository. onCreateDialog binds an empty list
 * adapter and a search field whose text goes to the presenter as a filter. onResume notifies the
 * presenter, which then drives the view through showCountries, onRegionCodeSelected and close. A
 * chosen code is posted as a fragment result under the request key, and close dismisses the
 * dialog.
 */
package co.lorbemex.android.app.call.regionCode

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ListView

import androidx.annotation.Keep
import androidx.core.os.bundleOf

import co.lorbemex.android.BaseDialogFragment
import co.lorbemex.android.R
import co.lorbemex.android.RegionCodePresenter
import co.lorbemex.android.RegionCodeView
import co.lorbemex.android.UjetProviders
import co.lorbemex.android.Country
import co.lorbemex.android.CountryListAdapter
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.ui.style.UjetViewStyler

/**
 * Dialog fragment implementation for [RegionCodeView].
 */
internal class RegionCodeDialogFragment
@Keep
constructor() : BaseDialogFragment(), RegionCodeView {

    private var presenter: RegionCodePresenter? = null
    private var countryList: ListView? = null

    private var requestKey: String? = null
    // Int.MIN_VALUE marks that no request code was passed, and it is sent back unchanged in the
    // result.
    private var requestCode: Int = Int.MIN_VALUE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // These keys are shared with RegionCodeFragment, so both screens accept the same
            // arguments.
            requestKey = it.getString(RegionCodeFragment.ARGS_REQUEST_KEY, null)
            requestCode = it.getInt(RegionCodeFragment.ARGS_REQUEST_CODE, Int.MIN_VALUE)
        }

        // Without a context no presenter is made, and every presenter call below is then skipped
        // by its safe call.
        val context = context ?: return

        val local = LocalRepository.getInstance(context, UjetProviders.provideRepositoryDependency())
        presenter = RegionCodePresenter(local, this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = dialogBuilder()
        builder.gravity = Gravity.CENTER
        builder.layoutResId = R.layout.ujet_dialog_region_code
        val titledBuilder = builder.setTitle(R.string.ujet_country_code_selection_title)
        // Width and height are set on the builder returned by setTitle, which is the one that
        // builds the dialog.
        titledBuilder.height = ViewGroup.LayoutParams.MATCH_PARENT
        titledBuilder.width = ViewGroup.LayoutParams.MATCH_PARENT
        val dialog = titledBuilder.build()

        // With no activity, the list and search field stay unbound and the bare dialog is
        // returned.
        val activity = activity ?: return dialog

        // Bind views
        countryList = dialog.findViewById(R.id.country_list_view)
        countryList?.apply {
            // The adapter starts empty, and showCountries fills it later.
            adapter = CountryListAdapter(
                activity,
                ujetStyle(),
                ArrayList()
            )
            setOnItemClickListener(::onItemClick)
        }

        // Bind search input
        dialog.findViewById<EditText>(R.id.country_search).apply {
            UjetViewStyler.stylePrimaryEditText(ujetStyle(), this)
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable) {
                    // Each edit sends the whole current text, so the filter is replaced rather
                    // than extended.
                    presenter?.setFilter(s.toString())
                }
            })
        }

        return dialog
    }

    private fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // Rows hold Country objects, so the item is cast before it is handed to the presenter.
        val item = parent.adapter.getItem(position) as Country
        presenter?.select(item)
    }

    override fun onRegionCodeSelected(regionCode: String) {
        // The result is dropped once the fragment is no longer added, because
        // parentFragmentManager is only usable while it is attached.
        if (!isAdded) return

        // For example, regionCode "US" with requestCode 7 gives region_code=US, request_code=7 and
        // result_code=RESULT_OK (-1).
        val result = bundleOf(
            RegionCodeFragment.RESULT_REGION_CODE to regionCode,
            RegionCodeFragment.RESULT_REQUEST_CODE to requestCode,
            RegionCodeFragment.RESULT_CODE to Activity.RESULT_OK
        )

        // With no request key, the selection is not delivered anywhere.
        requestKey?.let { parentFragmentManager.setFragmentResult(it, result) }
    }

    override fun close() {
        dismiss()
    }

    // The cast throws when countryList is null, so this must only be called while the dialog's
    // views are bound.
    override fun showCountries(countries: MutableList<Country>) {
        (countryList?.adapter as CountryListAdapter).apply {
            // Detach the adapter while its items are replaced
            countryList?.adapter = null
            clear()
            addAll(countries)
            countryList?.adapter = this
        }
    }

    override fun isViewAttached(): Boolean {
        // This follows isAdded rather than whether the list view is bound.
        return isAdded
    }

    override fun onDestroyView() {
        super.onDestroyView()
        countryList = null
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, not only the first one.
        presenter?.onViewAttached()
    }
}
