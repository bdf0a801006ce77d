/*
 * Creates, updates and deletes feature actions. Every method returns a Call, so nothing is sent
 * until the caller runs execute or enqueue. Create and update return the resulting ActionResponse,
 * while delete returns Unit.
 */
package com.sollarix.core.access;

import com.sollarix.core.service.request.CreateActionBody;
import com.sollarix.core.service.request.UpdateActionBody;
import com.sollarix.core.service.response.ActionResponse;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.PATCH;

public interface FeatureActionApi {

    @POST("feature_action")
    retrofit2.Call<ActionResponse> createFeatureAction(@Body CreateActionBody body);

    @PATCH("feature_action/{feature_action_id}")
    retrofit2.Call<ActionResponse> updateFeatureAction(@Path("feature_action_id") long featureActionId, @Body UpdateActionBody body);

    @DELETE("feature_action/{feature_action_id}")
    retrofit2.Call<kotlin.Unit> deleteFeatureAction(@Path("feature_action_id") long featureActionId);
}
