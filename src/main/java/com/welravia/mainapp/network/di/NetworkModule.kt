/*
 * Koin module that registers ResidentAuthProvider as the AuthSession and ExceptionHandlerImpl as
 * the AuthorizationProvider, each a single instance created on first request.
 */
package com.welravia.mainapp.network.di

import com.welravia.authorization.AuthSession
import com.welravia.authorization.AuthorizationProvider
import com.welravia.mainapp.core.utils.ResidentAuthProvider
import com.welravia.mainapp.network.ExceptionHandlerImpl

import org.koin.dsl.module

val networkToolsModule =
    module {
        single<AuthSession> { ResidentAuthProvider() }
        single<AuthorizationProvider> { ExceptionHandlerImpl() }
    }
