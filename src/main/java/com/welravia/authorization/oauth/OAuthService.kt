package com.welravia.authorization.oauth

import io.reactivex.Single
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * The OAuth 2 token endpoint: password and refresh_token grants, the client authenticated with HTTP Basic.
 */
interface OAuthService {
    @FormUrlEncoded
    @POST("connect/token")
    fun token(@Header("Authorization") clientAuthorization: String, @FieldMap fields: Map<String, String>): Single<AuthTokenBag>

    @FormUrlEncoded
    @POST("connect/token")
    fun multiAuthToken(@Header("Authorization") clientAuthorization: String, @FieldMap fields: Map<String, String>): Single<MultiAuthTokenBag>
}
