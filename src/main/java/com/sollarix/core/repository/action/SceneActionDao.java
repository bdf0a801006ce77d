/*
 * Adds to BaseDao a lookup of one device's actions within one scene, deletion by id, and deletion
 * of all rows.
 */
package com.sollarix.core.repository.action;

import com.sollarix.core.data.BaseDao;
import com.sollarix.core.model.action.SceneAction;

import java.util.List;

public abstract class SceneActionDao extends BaseDao<SceneAction> {
    public abstract List<SceneAction> findByDeviceAndScene(long deviceId, long sceneId);

    public abstract void deleteById(long id);

    public abstract void deleteAll();
}
