package com.telrofen.welcome_sdk.ui.approve

internal object DisposablesFactory : () -> s10.a_2 {

    override fun invoke(): s10.a_2 = s10.a_2()
}
