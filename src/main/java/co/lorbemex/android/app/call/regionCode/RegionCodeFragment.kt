/*
 * Shows the same searchable country list as a full-screen fragment with an exit menu, again
 * serving as the view for RegionCodePresenter. onCreate reads the arguments and builds the
 * presenter. onCreateView binds an empty list adapter and a search field that forwards each edit
 * to the presenter as a filter. After onResume notifies the presenter, it works the view through
 * showCountries, onRegionCodeSelected and close. The chosen region code goes back as a fragment
 * result keyed by the request key, and closing pops the back stack. The companion constants are
 * the argument and result keys that callers and the dialog variant share.
 */
package co.lorbemex.android.app.call.regionCode

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ListView

import androidx.annotation.Keep
import androidx.core.os.bundleOf

import co.lorbemex.android.BaseFragment
import co.lorbemex.android.R
import co.lorbemex.android.RegionCodePresenter
import co.lorbemex.android.RegionCodeView
import co.lorbemex.android.UjetProviders
import co.lorbemex.android.Country
import co.lorbemex.android.CountryListAdapter
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.ui.style.UjetViewStyler

/**
 * Region code fragment.
 */
class RegionCodeFragment
@Keep
constructor() : BaseFragment(), RegionCodeView {

    /** A presenter instance. */
    private var presenter: RegionCodePresenter? = null

    /** A list view that shows list of countries. */
    private var countryList: ListView? = null

    // This is the fragment result key the caller listens on; if it is absent, the selection is
    // never delivered.
    private var requestKey: String? = null
    // Int.MIN_VALUE stands for "no request code" and is echoed back as is.
    private var requestCode: Int = Int.MIN_VALUE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            requestKey = it.getString(ARGS_REQUEST_KEY, null)
            requestCode = it.getInt(ARGS_REQUEST_CODE, Int.MIN_VALUE)
        }
        // A missing context leaves presenter null, so filtering, selection and the resume
        // notification all do nothing.
        val context = context ?: return

        val local = LocalRepository.getInstance(context, UjetProviders.provideRepositoryDependency())
        presenter = RegionCodePresenter(local, this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Returning null when there is no activity leaves the fragment without a view.
        val activity = activity ?: return null
        val view = inflater.inflate(R.layout.ujet_fragment_region_code, container, false)

        UjetViewStyler.styleFragmentBackground(ujetStyle(), view)

        // Bind country list view
        countryList = view.findViewById<ListView>(R.id.country_list_view)?.apply {
            // The adapter starts with an empty list, and showCountries fills it once the presenter
            // supplies countries.
            adapter = CountryListAdapter(activity, ujetStyle(), ArrayList())
            setOnItemClickListener(::onItemClick)
        }

        // Bind search input
        view.findViewById<EditText>(R.id.country_search).apply {
            UjetViewStyler.stylePrimaryEditText(ujetStyle(), this)
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable) {
                    // Each edit passes the full current text, replacing the previous filter.
                    presenter?.setFilter(s.toString())
                }
            })
        }

        // Turning this on lets onCreateOptionsMenu add the exit item to the toolbar.
        setHasOptionsMenu(true)
        return view
    }

    override fun onRegionCodeSelected(regionCode: String) {
        // Results are skipped once the fragment is detached, because parentFragmentManager is
        // unusable then.
        if (!isAdded) return

        // For example, regionCode "GB" with requestCode 3 gives region_code=GB, request_code=3 and
        // result_code=RESULT_OK (-1).
        val result = bundleOf(
            RESULT_REGION_CODE to regionCode,
            RESULT_REQUEST_CODE to requestCode,
            RESULT_CODE to Activity.RESULT_OK
        )

        requestKey?.let { parentFragmentManager.setFragmentResult(it, result) }
    }

    override fun close() {
        // Unlike the dialog variant, closing pops the parent manager's back stack instead of
        // dismissing.
        parentFragmentManager.popBackStack()
    }

    override fun showCountries(countries: MutableList<Country>) {
        (countryList?.adapter as CountryListAdapter).apply {
            // Detach the adapter while its items are replaced
            countryList?.adapter = null
            clear()
            addAll(countries)
            // Setting the adapter again makes the ListView rebuild its rows from the replaced
            // items.
            countryList?.adapter = this
        }
    }

    override fun isViewAttached(): Boolean {
        return isAdded
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first removes items added by the activity or other fragments, so only the exit
        // item shows.
        menu.clear()
        inflater.inflate(R.menu.ujet_menu_exit, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when {
            // Exit closes the whole host activity, not just this screen.
            item.itemId == R.id.ujet_menu_item_exit -> {
                activity?.finish()
                true
            }

            // The toolbar Up button goes back one step, the same way close does.
            item.itemId == android.R.id.home -> {
                parentFragmentManager.popBackStack()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        // The presenter is notified on every resume, not only the first one.
        presenter?.onViewAttached()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releasing the list keeps the destroyed view hierarchy from being held by the fragment.
        countryList = null
    }

    private fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // Rows hold Country objects, so the item is cast before it goes to the presenter.
        val item = parent.adapter.getItem(position) as Country
        presenter?.select(item)
    }

    companion object {
        /**
         * These are the result bundle keys; in both this fragment and the dialog, RESULT_CODE
         * always carries Activity.RESULT_OK.
         */
        const val RESULT_CODE = "result_code"
        const val RESULT_REGION_CODE = "region_code"
        const val RESULT_REQUEST_CODE = "request_code"

        /**
         * Both this fragment and RegionCodeDialogFragment read these argument keys in onCreate.
         */
        internal const val ARGS_REQUEST_KEY = "args_request_key"
        internal const val ARGS_REQUEST_CODE = "args_request_code"
    }
}
