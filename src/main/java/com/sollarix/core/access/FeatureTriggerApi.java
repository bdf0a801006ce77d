/*
 * Creates and deletes two kinds of triggers through Retrofit Calls: feature type triggers and
 * feature triggers. Each kind uses a POST that returns the created record and a DELETE by id that
 * returns Unit. Because the two live under separate paths, an id must go to the matching delete
 * method.
 */
package com.sollarix.core.access;

import com.sollarix.core.service.request.CreateTriggerBody;
import com.sollarix.core.service.request.FeatureTypeTriggerBody;
import com.sollarix.core.service.response.FeatureTypeTriggerResponse;
import com.sollarix.core.service.response.TriggerResponse;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface FeatureTriggerApi {

    @POST("feature_type_trigger")
    retrofit2.Call<FeatureTypeTriggerResponse> createFeatureTypeTrigger(@Body FeatureTypeTriggerBody body);

    @DELETE("feature_type_trigger/{feature_type_trigger_id}")
    retrofit2.Call<kotlin.Unit> deleteFeatureTypeTrigger(@Path("feature_type_trigger_id") long featureTypeTriggerId);

    @POST("feature_trigger")
    retrofit2.Call<TriggerResponse> createFeatureTrigger(@Body CreateTriggerBody body);

    @DELETE("feature_trigger/{feature_trigger_id}")
    retrofit2.Call<kotlin.Unit> deleteFeatureTrigger(@Path("feature_trigger_id") long featureTriggerId);

}
