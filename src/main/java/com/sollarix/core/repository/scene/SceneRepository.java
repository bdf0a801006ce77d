/*
 * Declares reads and edits of the current unit's scenes, including favourites, plus a draft scene
 * kept between steps. The draft is kept through saveSceneBeingCreatedTemporarily, read through
 * getSceneBeingCreated and discarded with deleteSceneBeingCreated. Previews cover either a draft
 * or a saved scene with pending action additions and deletions.
 */
package com.sollarix.core.repository.scene;

import androidx.lifecycle.LiveData;
import com.sollarix.core.livedata.api.Resource;
import com.sollarix.core.model.action.PendingSceneAction;
import com.sollarix.core.model.action.PendingSceneActionDeletion;
import com.sollarix.core.model.scene.PendingScene;
import com.sollarix.core.model.scene.Scene;
import com.sollarix.core.model.scene.SceneWithActions;
import java.util.List;

/**
 * Scenes of the current unit, their actions, favourites and drafts.
 */
public interface SceneRepository {
    /**
     * Bare LiveData with no Resource wrapper, unlike the server-backed reads.
     */
    LiveData<PendingScene> getSceneBeingCreated();

    LiveData<Resource<List<Scene>>> getScenesForCurrentUnit();

    LiveData<Resource<List<Scene>>> getFavoriteScenesForCurrentUnit();

    LiveData<Resource<Boolean>> createSceneForCurrentUnit(PendingScene pendingScene);

    /**
     * deleteScene, setScene and toggleFavoriteScene answer with a bare Boolean rather than a
     * Resource.
     */
    LiveData<Boolean> deleteScene(long sceneId);

    void deleteSceneBeingCreated();

    LiveData<Resource<SceneWithActions>> getScene(long sceneId, boolean forceRefresh);

    LiveData<Resource<Boolean>> previewPendingScene(PendingScene pendingScene);

    LiveData<Resource<Boolean>> previewSceneWithPendingSceneActionsAndDeletions(long sceneId, List<PendingSceneAction> pendingSceneActions, List<PendingSceneActionDeletion> pendingSceneActionDeletions);

    void saveSceneBeingCreatedTemporarily(PendingScene pendingScene);

    LiveData<Boolean> setScene(long sceneId);

    LiveData<Boolean> toggleFavoriteScene(long sceneId);

    /**
     * Answers with a Long in the Resource.
     */
    LiveData<Resource<Long>> updateNameAndPhotoForScene(long sceneId, String name, String photo);
}
