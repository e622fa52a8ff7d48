package com.telrofen.welcome_sdk.ui.curp_validation

import com.telrofen.welcome_sdk.IncodeWelcome
import com.telrofen.welcome_sdk.SdkComponent
import com.telrofen.welcome_sdk.modules.Modules
import com.telrofen.welcome_sdk.results.CurpValidationResult

/** The CURP screen, as its pages and callback drive it. */
interface CurpValidationView {
    fun isCurpValid(): Boolean

    fun loadCurpFromIntent()

    fun finish()
}

/**
 * Where the CURP screen's outcome goes: the final result ends the module and the screen; a failed attempt
 * goes to the back end, and the screen stays.
 */
class CurpResultCallback(private val view: CurpValidationView, private val component: SdkComponent) {
    fun deliverResult(result: CurpValidationResult) {
        IncodeWelcome.getInstance().resultDispatcher.dispatch(result)
        view.finish()
    }

    fun deliverFailedAttempt(result: CurpValidationResult) {
        component.dataComponent().repository().sendResult(Modules.CURP_VALIDATION, result).subscribe({}, {})
    }
}

/** What the CURP screen is given: its result callback. */
class CurpValidationModule(private val view: CurpValidationView) {
    fun resultCallback(component: SdkComponent) = CurpResultCallback(view, component)
}

/** Builds the CURP screen's result callback and hands it to the screen. */
class CurpValidationInjector private constructor() {
    private lateinit var component: SdkComponent
    private lateinit var module: CurpValidationModule

    fun appComponent(component: SdkComponent) = apply { this.component = component }

    fun curpValidationModule(module: CurpValidationModule) = apply { this.module = module }

    fun build() = this

    fun inject(activity: CurpValidationActivity) {
        activity.resultCallback = module.resultCallback(component)
    }

    companion object {
        @JvmStatic
        fun builder() = CurpValidationInjector()
    }
}
