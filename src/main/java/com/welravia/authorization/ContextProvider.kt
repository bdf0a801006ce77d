package com.welravia.authorization

import android.content.Context
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Lets code outside injected classes reach the Context registered in Koin, resolved lazily on
 * first use.
 */
object ContextProvider : KoinComponent {

    private val context by inject<Context>()

    fun getContext() = context

}
