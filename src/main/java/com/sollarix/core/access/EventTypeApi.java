/*
 * Fetches the full list of event types in one GET, delivered as LiveData of ApiResponse.
 */
package com.sollarix.core.access;

import androidx.lifecycle.LiveData;

import com.sollarix.core.livedata.api.ApiResponse;
import com.sollarix.core.service.response.EventTypeResponse;

import java.util.List;

import retrofit2.http.GET;

public interface EventTypeApi {

    @GET("eventtype")
    LiveData<ApiResponse<List<EventTypeResponse>>> getEventTypes();

}
