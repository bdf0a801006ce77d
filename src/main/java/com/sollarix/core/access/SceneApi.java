/*
 * Declares Retrofit endpoints to create, read, update, delete and run scenes, all as LiveData of
 * ApiResponse. setScene posts to scene/{id}/set with no body and returns Unit, while create and
 * update send a SceneBody and return the resulting scene.
 */
package com.sollarix.core.access;

import androidx.lifecycle.LiveData;

import com.sollarix.core.livedata.api.ApiResponse;
import com.sollarix.core.service.request.SceneBody;
import com.sollarix.core.service.response.SceneResponse;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.PATCH;

public interface SceneApi {

    @POST("scene/{scene_id}/set")
    LiveData<ApiResponse<kotlin.Unit>> setScene(@Path("scene_id") long sceneId);

    @GET("scene/{scene_id}")
    LiveData<ApiResponse<SceneResponse>> getScene(@Path("scene_id") long sceneId);

    @PATCH("scene/{scene_id}")
    LiveData<ApiResponse<SceneResponse>> updateScene(@Path("scene_id") long sceneId, @Body SceneBody body);

    @POST("scene")
    LiveData<ApiResponse<SceneResponse>> createScene(@Body SceneBody body);

    @DELETE("scene/{scene_id}")
    LiveData<ApiResponse<kotlin.Unit>> deleteScene(@Path("scene_id") long sceneId);

}
