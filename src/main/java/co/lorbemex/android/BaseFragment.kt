package co.lorbemex.android

import android.os.Bundle
import androidx.fragment.app.Fragment
import co.lorbemex.android.ui.style.UjetStyle

/**
 * Base of the SDK's screens. Results that dialogs send under this fragment's tag (their request key)
 * arrive in [onFragmentResult].
 */
abstract class BaseFragment : Fragment() {
    fun ujetStyle(): UjetStyle = UjetProviders.provideUjetStyle(requireContext())

    fun ujetContext(): UjetContext = UjetProviders.provideUjetContext(requireContext())

    fun apiManager(): ApiManager = UjetProviders.provideApiManager(requireContext())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tag?.let { key ->
            parentFragmentManager.setFragmentResultListener(key, this) { requestKey, result ->
                onFragmentResult(requestKey, result)
            }
        }
    }

    open fun onFragmentResult(requestKey: String, result: Bundle) {
    }
}
