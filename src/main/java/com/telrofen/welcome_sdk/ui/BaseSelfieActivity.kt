package com.telrofen.welcome_sdk.ui

import android.os.Bundle
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import com.telrofen.welcome_sdk.R
import com.telrofen.welcome_sdk.commons.ui.BaseScreen

/**
 * A screen whose content is a stack of pages (fragments): it opens on [createContentFragment], and back goes to
 * the page before, or leaves the screen from the first one.
 */
abstract class BaseSelfieActivity : BaseActivity() {
    abstract fun createContentFragment(): BaseScreen<*>

    /** Whether the pages handle back themselves. */
    open fun isInterceptingBack() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.welcome_fragment_container })
        if (savedInstanceState == null) {
            pushFragment(createContentFragment())
        }
    }

    /** Shows the page on top of the others. */
    fun pushFragment(fragment: BaseScreen<*>) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.welcome_fragment_container, fragment)
            .addToBackStack(null)
            .commit()
    }

    /** Goes back to the first page. */
    fun showContentScreen() {
        if (supportFragmentManager.backStackEntryCount > 1) {
            supportFragmentManager.popBackStackImmediate(
                supportFragmentManager.getBackStackEntryAt(1).id, FragmentManager.POP_BACK_STACK_INCLUSIVE
            )
        }
    }

    /** Whether a failed attempt ends the page's tries, with no other offered. */
    open fun shouldSkipRetry() = false

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (isInterceptingBack()) {
            return
        }
        if (supportFragmentManager.backStackEntryCount > 1) {
            supportFragmentManager.popBackStack()
        } else {
            super.onBackPressed()
        }
    }
}
