/*
 * Declares Retrofit endpoints for sign-in steps: verifying an emailed code, looking up account
 * info, setting a password, sending reset or welcome emails, and exchanging or refreshing tokens.
 * Only refreshAuthToken returns a Call, so it alone can be run synchronously with execute.
 */
package com.sollarix.core.access;

import androidx.lifecycle.LiveData;

import com.sollarix.core.livedata.api.ApiResponse;
import com.sollarix.core.service.request.RefreshBody;
import com.sollarix.core.service.request.SetPasswordBody;
import com.sollarix.core.service.response.AccountResponse;
import com.sollarix.core.service.response.AuthRefreshResponse;
import com.sollarix.core.service.response.AuthResponse;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AuthApi {

    @POST("auth/refreshtoken")
    retrofit2.Call<AuthRefreshResponse> refreshAuthToken(@Body RefreshBody body);

    @POST("auth/password")
    LiveData<ApiResponse<AuthResponse>> setPassword(@Body SetPasswordBody body);

    @GET("auth/account_info")
    LiveData<ApiResponse<AccountResponse>> getAccountInfo(@Query("code") String code, @Query("email") String email);

    /**
     * code and email go in the URL query, not the body, and a null value leaves that parameter
     * out.
     */
    @POST("auth/verify")
    LiveData<ApiResponse<AuthResponse>> authVerify(@Query("code") String code, @Query("email") String email);

    @POST("auth/reset")
    LiveData<ApiResponse<kotlin.Unit>> sendPasswordResetEmail(@Query("email") String email);

    @POST("auth/onboard")
    LiveData<ApiResponse<kotlin.Unit>> sendWelcomeEmail(@Query("email") String email);

    /**
     * The argument is sent verbatim as the Authorization header, so any scheme prefix must already
     * be part of it.
     */
    @POST("auth/tokenwithrefresh")
    LiveData<ApiResponse<AuthResponse>> tokenWithRefresh(@Header("Authorization") String token);

}
