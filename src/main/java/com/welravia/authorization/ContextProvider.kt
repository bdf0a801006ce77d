/*
 * Exposes the Context that Koin injects, resolved lazily on first access, from a single object.
 */
package com.welravia.authorization

import android.content.Context
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

object ContextProvider : KoinComponent {

    private val injectedContext by inject<Context>()

    fun getContext() = injectedContext

}
