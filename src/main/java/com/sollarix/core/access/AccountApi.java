/*
 * Declares Retrofit endpoints for the signed-in account, its residencies, tokens, feedback and
 * password. getMyAccount and getMyAccountCall hit the same account/me endpoint and differ only in
 * how the result arrives: as observed LiveData of ApiResponse, or as a Call the caller runs.
 */
package com.sollarix.core.access;

import androidx.lifecycle.LiveData;

import com.sollarix.core.livedata.api.ApiResponse;
import com.sollarix.core.service.request.AccountBody;
import com.sollarix.core.service.request.FeedbackBody;
import com.sollarix.core.service.request.ResetPasswordBody;
import com.sollarix.core.service.response.AccountResponse;
import com.sollarix.core.service.response.ResidencyResponse;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.PATCH;

public interface AccountApi {
    @GET("account/me")
    LiveData<ApiResponse<AccountResponse>> getMyAccount();

    @GET("account/me")
    retrofit2.Call<AccountResponse> getMyAccountCall();

    @PATCH("account/{account_id}")
    retrofit2.Call<AccountResponse> updateAccount(@Path("account_id") long accountId, @Body AccountBody body);

    @GET("account/{account_id}/residency")
    LiveData<ApiResponse<List<ResidencyResponse>>> getResidency(@Path("account_id") long accountId);

    /**
     * The refresh is sent as a DELETE and returns Unit, so this response body carries no new
     * token.
     */
    @DELETE("account/refreshtoken")
    LiveData<ApiResponse<kotlin.Unit>> refreshToken();

    /**
     * Retrofit URL-encodes clientId in the path segment, so a slash inside the id cannot add path
     * segments.
     */
    @DELETE("account/token/{client_id}")
    LiveData<ApiResponse<kotlin.Unit>> deleteToken(@Path("client_id") String clientId);

    @POST("account/feedback")
    LiveData<ApiResponse<kotlin.Unit>> sendFeedback(@Body FeedbackBody body);

    @POST("account/me/password")
    LiveData<ApiResponse<kotlin.Unit>> resetPassword(@Body ResetPasswordBody body);
}
