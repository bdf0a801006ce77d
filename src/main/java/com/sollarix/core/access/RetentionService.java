package com.sollarix.core.access;

import com.sollarix.core.service.request.UnitDataRetentionCreateBody;
import com.sollarix.core.service.response.UnitDataRetentionPeriodResponse;
import com.sollarix.core.service.response.UnitDataRetentionResponse;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Data retention: the periods the service offers and the period each unit keeps its data for. A
 * unit without one answers with the RETENTION_NOT_FOUND error code.
 */
public interface RetentionService {
    @GET("retention/periods")
    retrofit2.Call<List<UnitDataRetentionPeriodResponse>> getRetentionPeriods();

    @GET("retention/unit/{unit_id}")
    retrofit2.Call<UnitDataRetentionResponse> getUnitDataRetention(@Path("unit_id") long unitId);

    @POST("retention/unit")
    retrofit2.Call<UnitDataRetentionResponse> createUnitDataRetention(@Body UnitDataRetentionCreateBody body);
}
