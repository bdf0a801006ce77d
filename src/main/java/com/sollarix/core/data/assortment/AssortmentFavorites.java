/*
 * Declares LiveData operations on favorites: observing a unit's favorite device or scene wrapped
 * in a Resource, and toggling a device or scene with a Boolean result.
 */
package com.sollarix.core.data.assortment;

import androidx.lifecycle.LiveData;

import com.sollarix.core.livedata.api.Resource;
import com.sollarix.core.model.assortment.Assortment;

public interface AssortmentFavorites {
    LiveData<Resource<Assortment>> observeFavoriteDevice(long unitId);

    LiveData<Resource<Assortment>> observeFavoriteScene(long unitId);

    LiveData<Boolean> toggleFavoriteDevice(long deviceId);

    LiveData<Boolean> toggleFavoriteScene(long sceneId);
}
