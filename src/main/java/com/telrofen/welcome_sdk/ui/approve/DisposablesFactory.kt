/*
 * Builds a new CompositeDisposable each time it is invoked, serving as ApproveActivity's lazy
 * initializer.
 */
package com.telrofen.welcome_sdk.ui.approve

import io.reactivex.disposables.CompositeDisposable

internal object DisposablesFactory : () -> CompositeDisposable {

    override fun invoke(): CompositeDisposable = CompositeDisposable()
}
