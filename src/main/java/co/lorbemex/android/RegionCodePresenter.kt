package co.lorbemex.android

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.ui.style.UjetStyle
import co.lorbemex.android.ui.style.UjetViewStyler
import com.google.i18n.phonenumbers.PhoneNumberUtil
import java.util.Locale

/** The region-code list (a screen or a dialog) as [RegionCodePresenter] drives it. */
interface RegionCodeView {
    fun onRegionCodeSelected(regionCode: String)

    fun close()

    fun showCountries(countries: MutableList<Country>)

    fun isViewAttached(): Boolean
}

/** A country a phone number may belong to: its region code, its name and its calling code. */
data class Country(val regionCode: String, val name: String, val callingCode: Int) {
    override fun toString() = "$name +$callingCode"
}

/** The countries libphonenumber knows, named in the device's language, that match what the end user types. */
class RegionCodePresenter(localRepository: LocalRepository, private val view: RegionCodeView) {
    private val countries: List<Country> by lazy {
        val util = PhoneNumberUtil.getInstance()
        util.supportedRegions.map { Country(it, Locale("", it).displayCountry, util.getCountryCodeForRegion(it)) }.sortedBy { it.name }
    }
    private var filter = ""

    fun onViewAttached() = show()

    /** A country matches by its name, its region code or its calling code. */
    fun setFilter(filter: String) {
        this.filter = filter.trim()
        show()
    }

    fun select(country: Country) {
        if (view.isViewAttached()) {
            view.onRegionCodeSelected(country.regionCode)
            view.close()
        }
    }

    private fun show() {
        if (!view.isViewAttached()) return
        view.showCountries(countries.filter {
            it.name.contains(filter, true) || it.regionCode.equals(filter, true) || "${it.callingCode}".startsWith(filter.removePrefix("+"))
        }.toMutableList())
    }
}

/** The rows of the region-code list: each country's name and calling code. */
class CountryListAdapter(context: Context, private val ujetStyle: UjetStyle, countries: ArrayList<Country>) :
    ArrayAdapter<Country>(context, android.R.layout.simple_list_item_1, countries) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        super.getView(position, convertView, parent).also {
            UjetViewStyler.overrideTypeface(ujetStyle, it as TextView)
            UjetViewStyler.stylePrimaryText(ujetStyle, it)
        }
}
