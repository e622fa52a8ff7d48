package com.telrofen.welcome_sdk.ui.phone_number

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.telrofen.welcome_sdk.R
import com.telrofen.welcome_sdk.commons.ui.BaseScreen
import com.telrofen.welcome_sdk.commons.ui.FormPage
import phonescreens.PhoneFragments

/** The entry of the phone number; Continue hands it on for confirmation. */
class PhonePresenterPage : BaseScreen<PhoneFragments.Listener>() {
    /** Hears the confirmation's Edit. */
    interface Listener {
        fun popBackStackIfNeeded()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val page = FormPage(requireContext())
        page.title(R.string.welcome_phone_title)
        val input = page.input(R.string.welcome_phone_hint, InputType.TYPE_CLASS_PHONE)
        page.requireFilled(page.button(R.string.welcome_continue_button_text) { listener.onPhoneSubmitted(input.text.toString().trim()) }, input)
        return page.root
    }

    object Factory {
        /** The user's number may already be verified, and the flow may allow a number of attempts. */
        @JvmStatic
        fun newInstance(isAlreadyVerified: Boolean, attemptsCount: Int): BaseScreen<*> = PhonePresenterPage()
    }
}
