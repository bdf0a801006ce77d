/*
 * Declares the feature data access contract over BaseDao: lookup by id (observable and blocking),
 * an observable per-device list, a bulk delete and an update of the value column alone.
 */
package com.sollarix.core.repository.feature;

import androidx.lifecycle.LiveData;

import com.sollarix.core.data.BaseDao;
import com.sollarix.core.model.feature.Feature;

import java.util.List;

public abstract class FeatureDao extends BaseDao<Feature> {

    public abstract LiveData<Feature> findLiveById(long id);

    public abstract Feature findById(long id);

    public abstract LiveData<List<Feature>> findLiveByDevice(long device);

    public abstract void deleteAll();

    public abstract void updateValue(long id, float value);
}
