/*
 * Declares Retrofit endpoints to read a feature, update it and change its value. Value changes use
 * their own feature/{id}/value path, separate from the general PATCH, and are offered both as a
 * Call and as LiveData.
 */
package com.sollarix.core.access;

import androidx.lifecycle.LiveData;

import com.sollarix.core.livedata.api.ApiResponse;
import com.sollarix.core.service.request.FeatureBody;
import com.sollarix.core.service.request.UpdateFeatureValueBody;
import com.sollarix.core.service.response.FeatureResponse;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.PATCH;

public interface FeatureApi {
    @PATCH("feature/{feature_id}")
    retrofit2.Call<FeatureResponse> updateFeature(@Path("feature_id") long featureId, @Body FeatureBody body);

    @GET("feature/{feature_id}")
    LiveData<ApiResponse<FeatureResponse>> getFeature(@Path("feature_id") long featureId);

    /**
     * Returns Unit, so the response carries no updated feature.
     */
    @PATCH("feature/{feature_id}/value")
    retrofit2.Call<kotlin.Unit> updateFeatureValueCall(@Path("feature_id") long featureId, @Body UpdateFeatureValueBody body);

    @PATCH("feature/{feature_id}/value")
    LiveData<ApiResponse<kotlin.Unit>> updateFeatureValue(@Path("feature_id") long featureId, @Body UpdateFeatureValueBody body);
}
