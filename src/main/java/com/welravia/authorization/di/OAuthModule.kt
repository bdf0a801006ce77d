/*
 * Declares the Koin module behind the OAuth network layer. Gson, which is set up with the
 * token-bag adapters, and OAuthManager are app-wide singletons. The other definitions live inside
 * "oauth_scope", so a caller must open that scope before resolving them. OAuthService is built on
 * a Retrofit with no client of its own. TokenService is built on a Retrofit whose OkHttp client
 * retries with OAuthManager's access token. Each service forwards its Koin parameters to its
 * Retrofit definition, and both Retrofits turn call errors into OAuthError.
 */
package com.welravia.authorization.di

import com.welravia.authorization.AuthSession
import com.welravia.authorization.ErrorCallAdapterFactories
import com.welravia.authorization.oauth.AuthTokenBag
import com.welravia.authorization.oauth.AuthTokenBagTypeAdapter
import com.welravia.authorization.oauth.MultiAuthTokenBag
import com.welravia.authorization.oauth.MultiAuthTokenBagTypeAdapter
import com.welravia.authorization.oauth.OAuthError
import com.welravia.authorization.oauth.OAuthManager
import com.welravia.authorization.oauth.OAuthService
import com.welravia.authorization.tokens.TokenService
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import okhttp3.Authenticator
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

val oauthModule = module {
    // Both Retrofit converters resolve this same instance, so MultiAuthTokenBag and AuthTokenBag
    // are parsed with the same adapters.
    single<Gson> {
        GsonBuilder()
            .registerTypeAdapter(MultiAuthTokenBag::class.java, MultiAuthTokenBagTypeAdapter())
            .registerTypeAdapter(AuthTokenBag::class.java, AuthTokenBagTypeAdapter())
            .create()
    }

    single {
        // AuthSession must be declared in another loaded module; resolving this fails otherwise.
        OAuthManager(authSession = get<AuthSession>())
    }

    // Within one scope instance, each scoped definition is built once, so parameters passed on
    // later lookups are ignored.
    scope(named("oauth_scope")) {
        // With no client set, Retrofit uses its own default OkHttpClient, so these calls get no
        // logging interceptor and no authenticator.
        scoped<Retrofit>(named("oauth_retrofit")) { (baseUrl: String) ->
            Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(get()))
                .addCallAdapterFactory(ErrorCallAdapterFactories.createCallAdapterFactory(
                        errorType = OAuthError::class.java))
                .build()
        }

        scoped<OAuthService> { (baseUrl: String) ->
            get<Retrofit>(parameters = { parametersOf(baseUrl) }, qualifier = named("oauth_retrofit"))
                .create(OAuthService::class.java)
        }

        // The destructured order must match the api_retrofit definition: baseUrl first, then the
        // interceptor.
        scoped<TokenService> { (baseUrl: String, loggingInterceptor: Interceptor) ->
            get<Retrofit>(parameters = { parametersOf(baseUrl, loggingInterceptor) }, qualifier = named("api_retrofit"))
                .create(TokenService::class.java)
        }

        scoped<Retrofit>(named("api_retrofit")) { (baseUrl: String, loggingInterceptor: Interceptor) ->
            val gson = get<Gson>()
            // The authenticator captures this manager and reads accessToken on each retry, not
            // when the client is built.
            val oAuthManager = get<OAuthManager>()
            // Allows 30 seconds to connect and 60 seconds for each read and write.
            val basicOkHttpClient = OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(loggingInterceptor)
                .authenticator(object : Authenticator {
                    // Retries the request with the current access token, if any.
                    override fun authenticate(route: Route?, response: Response): Request? {
                        val requestBuilder = response.request.newBuilder()
                        // The token is read at retry time, so one stored after the request was
                        // built is used; header() replaces any earlier Authorization value.
                        // Without a token, or when this token was already refused, OkHttp gets null and
                        // stops retrying.
                        val tokenBag = oAuthManager.accessToken ?: return null
                        // OkHttp calls authenticate after a 401 response; the request it returns
                        // is sent in place of the refused one.
                        if (response.request.header("Authorization") == tokenBag.value) return null
                        requestBuilder.header("Authorization", tokenBag.value)
                        return requestBuilder.build()
                    }
                })
                .build()

            Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(basicOkHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(ErrorCallAdapterFactories.createCallAdapterFactory(
                        errorType = OAuthError::class.java))
                .build()
        }
    }

}
