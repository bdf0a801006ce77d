/*
 * Declares Scene operations beyond BaseDao: an observable list of scenes, an observable scene with
 * its actions by id, and deletion by id or of every scene.
 */
package com.sollarix.core.repository.scene;

import androidx.lifecycle.LiveData;

import com.sollarix.core.data.BaseDao;
import com.sollarix.core.model.scene.Scene;
import com.sollarix.core.model.scene.SceneWithActions;

import java.util.List;

public abstract class SceneDao extends BaseDao<Scene> {
    public abstract LiveData<List<Scene>> getScenes();

    public abstract LiveData<SceneWithActions> getSceneWithActions(long sceneId);

    public abstract void deleteById(long sceneId);

    public abstract void deleteAll();
}
