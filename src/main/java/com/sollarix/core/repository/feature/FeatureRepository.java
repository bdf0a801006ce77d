/*
 * Declares reads of a single feature or of a device's features, the live-state connection status
 * and subscription, and three ways to write feature values. The reads answer through LiveData of a
 * Resource, while the writes answer with a bare Boolean.
 */
package com.sollarix.core.repository.feature;

import androidx.lifecycle.LiveData;
import com.sollarix.core.livedata.api.Resource;
import com.sollarix.core.model.feature.Feature;
import com.sollarix.core.model.mqtt.MqttConnectionStatus;
import java.util.List;
import kotlin.Pair;
import kotlin.Unit;

/**
 * Device features: their values, setting them, and their live state.
 */
public interface FeatureRepository {
    LiveData<Resource<Feature>> getFeature(long featureId);

    LiveData<Resource<List<Feature>>> getFeaturesForDevice(long deviceId);

    /**
     * The only member that answers synchronously with a plain value rather than LiveData.
     */
    String getSollarixDeviceIdentifier();

    LiveData<Resource<MqttConnectionStatus>> getMqttConnectionStatus();

    LiveData<Resource<Unit>> subscribeToFeatureUpdatesForCurrentUnit();

    LiveData<Boolean> updateFeatureValue(long featureId, float value);

    LiveData<Boolean> updateFeatureValueDelayed(long featureId, float value, long delay);

    /**
     * Each pair holds a feature id with the value to write to it.
     */
    LiveData<Boolean> updateFeatureValues(List<Pair<Long, Float>> featureValuePairList);
}
