/*
 * Both reads return LiveData, so callers observe the values instead of blocking; the time zone
 * arrives as a plain String, not a zone type.
 */
package com.sollarix.core.repository.building;

import androidx.lifecycle.LiveData;
import com.sollarix.core.livedata.api.Resource;
import com.sollarix.core.model.building.BuildingTemperatureUnit;

/**
 * Settings of the current unit's building.
 */
public interface BuildingRepository {
    LiveData<Resource<BuildingTemperatureUnit>> getBuildingTemperatureUnitsForCurrentUnit();

    LiveData<Resource<String>> getBuildingTimeZoneForCurrentUnit();
}
