/*
 * Declares Retrofit endpoints to list assortments and to create several at once. createAssortments
 * sends the whole list as one request body and gets a list back. Both GET methods hit the same
 * endpoint and differ only in how the result arrives.
 */
package com.sollarix.core.access;

import androidx.lifecycle.LiveData;

import com.sollarix.core.livedata.api.ApiResponse;
import com.sollarix.core.service.request.AssortmentBody;
import com.sollarix.core.service.response.AssortmentResponse;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface AssortmentApi {

    @POST("assortments")
    retrofit2.Call<List<AssortmentResponse>> createAssortments(@Body List<AssortmentBody> body);

    @GET("assortments")
    retrofit2.Call<List<AssortmentResponse>> getAssortmentsCall();

    @GET("assortments")
    LiveData<ApiResponse<List<AssortmentResponse>>> getAssortments();

}
