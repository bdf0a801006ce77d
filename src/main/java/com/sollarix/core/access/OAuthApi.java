/*
 * Requests OAuth tokens from oauth/token, first by exchanging an authorization code and later by
 * refreshing. Both methods post to the same path, sending every value as a URL query parameter
 * under a form-urlencoded content type header. The grant_type the caller passes tells the two
 * flows apart.
 */
package com.sollarix.core.access;

import androidx.lifecycle.LiveData;

import com.sollarix.core.livedata.api.ApiResponse;
import com.sollarix.core.service.response.OAuthResponse;

import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface OAuthApi {
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("oauth/token")
    LiveData<ApiResponse<OAuthResponse>> requestOAuthToken(@Query("code") String code,
                                                           @Query("client_id") String clientId,
                                                           @Query("grant_type") String grantType,
                                                           @Query("redirect_uri") String redirectUri,
                                                           @Query("client_secret") String clientSecret);

    /**
     * Returns a Call so a refresh can run synchronously; a null argument drops that parameter from
     * the URL.
     */
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("oauth/token")
    retrofit2.Call<OAuthResponse> refreshOAuthToken(@Query("refresh_token") String refreshToken,
                                                   @Query("client_id") String clientId,
                                                   @Query("grant_type") String grantType,
                                                   @Query("client_secret") String clientSecret);
}
