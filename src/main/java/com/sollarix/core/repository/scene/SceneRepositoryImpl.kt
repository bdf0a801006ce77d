/*
 * Manages the scenes of the current unit by combining the remote scene and unit APIs with local
 * scene, action and assortment DAOs, and exposes every result as LiveData. Reads go through
 * NetworkBoundResource, and the scene list is refetched on every load, replacing the local table.
 * The list is then either ordered by a saved assortment or filtered down to favorites. Writes
 * (create, rename, delete, activate) call the API first and touch the DAOs only after a success
 * response, on the disk IO executor. Most public methods first switchMap on the current unit ID,
 * and three injected MutableLiveData instances hold shared state: the scene being built and the
 * two ordered-list outputs.
 */
package com.sollarix.core.repository.scene

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import com.sollarix.core.access.SceneApi
import com.sollarix.core.access.UnitApi
import com.sollarix.core.data.assortment.AssortmentDao
import com.sollarix.core.data.assortment.AssortmentFavorites
import com.sollarix.core.executor.AppExecutors
import com.sollarix.core.livedata.NetworkBoundResource
import com.sollarix.core.livedata.api.ApiEmptyResponse
import com.sollarix.core.livedata.api.ApiErrorResponse
import com.sollarix.core.livedata.api.ApiResponse
import com.sollarix.core.livedata.api.ApiSuccessResponse
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.action.PendingSceneAction
import com.sollarix.core.model.action.PendingSceneActionDeletion
import com.sollarix.core.model.action.SceneAction
import com.sollarix.core.model.scene.PendingScene
import com.sollarix.core.model.scene.Scene
import com.sollarix.core.model.scene.SceneWithActions
import com.sollarix.core.repository.action.ActionRepository
import com.sollarix.core.repository.action.SceneActionDao
import com.sollarix.core.repository.feature.FeatureRepository
import com.sollarix.core.repository.unit.UnitRepository
import com.sollarix.core.service.request.SceneBody
import com.sollarix.core.service.response.SceneResponse

/**
 * The two ordered-list holders are not created per call: every load writes into the same injected
 * instance, so a newer load's result replaces what observers of an earlier call see.
 */
class SceneRepositoryImpl(
    private val assortmentDao: AssortmentDao,
    private val sceneActionDao: SceneActionDao,
    private val sceneDao: SceneDao,
    private val sceneService: SceneApi,
    private val unitService: UnitApi,
    private val actionRepository: ActionRepository,
    private val assortmentRepository: AssortmentFavorites,
    private val featureRepository: FeatureRepository,
    private val unitRepository: UnitRepository,
    private val executorProvider: AppExecutors,
    private val sceneRepositoryPendingSceneLiveData: MutableLiveData<PendingScene>,
    private val sceneRepositoryOrderedScenesLiveData: MutableLiveData<Resource<List<Scene>>>,
    private val sceneRepositoryOrderedFavoriteScenesLiveData: MutableLiveData<Resource<List<Scene>>>
) : SceneRepository {

    /**
     * Builds the favorites list in two stages: fetch and store the unit's scenes, then on success
     * switch to the favorite assortment. The filtered result is always returned through the shared
     * favorites holder, whichever branch runs.
     */
    private fun loadScenesForUnit(unitId: Long): LiveData<Resource<List<Scene>>> {
        return fetchScenesForUnit(unitId).switchMap { resourceScenes ->
            val scenes = resourceScenes.data
            if (resourceScenes.status == Status.SUCCESS && scenes != null) {
                assortmentRepository.observeFavoriteScene(unitId).switchMap { resourceFavoritesAssortment ->
                    val favoritesAssortment = resourceFavoritesAssortment.data
                    when (resourceFavoritesAssortment.status) {
                        // An error in the favorites assortment clears the data to null, and the
                        // error code falls back to UNKNOWN_ERROR_CODE when none is given.
                        Status.ERROR -> sceneRepositoryOrderedFavoriteScenesLiveData.value = Resource.error(resourceFavoritesAssortment.message, null, resourceFavoritesAssortment.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE)
                        Status.LOADING -> Unit
                        // Filtering and sorting run off the main thread, so the result goes out
                        // with postValue. The error branch above runs on the main thread and sets
                        // value directly.
                        Status.SUCCESS -> executorProvider.diskIO().execute {
                            if (favoritesAssortment != null) {
                                // Keep only favorited scenes, ordered by their position in the assortment
                                val idIndexMap = favoritesAssortment.sortedIds.withIndex().associate { it.value to it.index }
                                val orderedFavorites = scenes
                                    .filter { idIndexMap.containsKey(it.id.toString()) }
                                    .sortedWith(Comparator { scene0, scene1 ->
                                        val sceneIndex0 = idIndexMap[scene0.id.toString()]
                                        val sceneIndex1 = idIndexMap[scene1.id.toString()]
                                        nullsFirst(naturalOrder<Int>())
                                                .compare(sceneIndex0, sceneIndex1)
                                    })
                                sceneRepositoryOrderedFavoriteScenesLiveData.postValue(Resource.success(orderedFavorites))
                            } else {
                                // A successful favorites response with no data is reported as an
                                // empty success, not as an error.
                                sceneRepositoryOrderedFavoriteScenesLiveData.postValue(Resource.success(emptyList()))
                            }
                        }
                    }
                    sceneRepositoryOrderedFavoriteScenesLiveData
                }
            } else {
                // While the scene list is LOADING, nothing is written, so the holder keeps
                // whatever value it had before.
                if (resourceScenes.status == Status.ERROR) {
                    sceneRepositoryOrderedFavoriteScenesLiveData.value = Resource.error(resourceScenes.message, null, resourceScenes.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE)
                }
                sceneRepositoryOrderedFavoriteScenesLiveData
            }
        }
    }

    /**
     * Produces every scene of the unit, ordered by the saved scene assortment that is read
     * straight from the DAO.
     */
    private fun loadCachedScenesForUnit(unitId: Long): LiveData<Resource<List<Scene>>> {
        return fetchScenesForUnit(unitId).switchMap { resourceScenes ->
            val scenes = resourceScenes.data
            if (resourceScenes.status == Status.SUCCESS && scenes != null) {
                executorProvider.diskIO().execute {
                    // This is a direct DAO read rather than LiveData, which is why it sits inside
                    // the disk IO executor.
                    val scenesAssortment = assortmentDao.getSceneAssortment(unitId)
                    if (scenesAssortment != null) {
                        // Order scenes by their position in the saved assortment
                        val idIndexMap = scenesAssortment.sortedIds.withIndex().associate { it.value to it.index }
                        val orderedScenes = scenes
                            .sortedWith(Comparator { scene0, scene1 ->
                                val sceneIndex0 = idIndexMap[scene0.id.toString()]
                                val sceneIndex1 = idIndexMap[scene1.id.toString()]
                                // Scenes missing from the assortment get a null index and sort
                                // first. With sortedIds ["4","2"] and scenes 2, 4 and 9, the
                                // result is 9, 4, 2. sortedWith is stable, so several unlisted
                                // scenes keep their loaded order.
                                nullsFirst(naturalOrder<Int>())
                                        .compare(sceneIndex0, sceneIndex1)
                            })
                        sceneRepositoryOrderedScenesLiveData.postValue(Resource.success(orderedScenes))
                    } else {
                        // With no saved assortment, scenes keep the order in which
                        // sceneDao.getScenes() returned them.
                        sceneRepositoryOrderedScenesLiveData.postValue(Resource.success(scenes))
                    }
                }
            } else if (resourceScenes.status == Status.ERROR) {
                sceneRepositoryOrderedScenesLiveData.value = Resource.error(resourceScenes.message, null, resourceScenes.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE)
            }
            sceneRepositoryOrderedScenesLiveData
        }
    }

    /**
     * Because shouldFetch always returns true, every call to this method hits the network, even
     * when scenes are already stored.
     */
    private fun fetchScenesForUnit(unitId: Long): LiveData<Resource<List<Scene>>> {
        return object : NetworkBoundResource<List<Scene>, List<SceneResponse>>(executorProvider) {
            override fun saveCallResult(item: List<SceneResponse>) {
                // The whole scene table is cleared before the new scenes are inserted, so
                // afterwards it holds only the scenes of the unit fetched last, and scenes removed
                // on the server disappear locally.
                sceneDao.deleteAll()
                for (sceneResponse in item) {
                    sceneDao.upsert(Scene(sceneResponse))
                    sceneActionDao.upsertAll(sceneResponse.featureActions.map { SceneAction(it) })
                }
            }

            override fun shouldFetch(data: List<Scene>?) = true

            override fun loadFromDb(): LiveData<List<Scene>> = sceneDao.getScenes()

            override fun createCall(): LiveData<ApiResponse<List<SceneResponse>>> =
                    unitService.getScenes(unitId)
        }.resultLiveData
    }

    override fun getSceneBeingCreated(): LiveData<PendingScene> = sceneRepositoryPendingSceneLiveData

    /**
     * Returns the full ordered list for the current unit and re-runs whenever the current unit ID
     * changes. A LOADING or null ID leaves the local res empty.
     */
    override fun getScenesForCurrentUnit(): LiveData<Resource<List<Scene>>> {
        val res = MutableLiveData<Resource<List<Scene>>>()
        return unitRepository.getCurrentUnitId().switchMap { resourceId ->
            val currentUnitId = resourceId.data
            if (resourceId.status == Status.SUCCESS && currentUnitId != null) {
                loadCachedScenesForUnit(currentUnitId)
            } else {
                if (resourceId.status == Status.ERROR) {
                    res.value = Resource.error(resourceId.message, null, resourceId.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE)
                }
                res
            }
        }
    }

    /**
     * Same unit gating as getScenesForCurrentUnit, but it leads to the favorites pipeline instead
     * of the assortment-ordered one.
     */
    override fun getFavoriteScenesForCurrentUnit(): LiveData<Resource<List<Scene>>> {
        val res = MutableLiveData<Resource<List<Scene>>>()
        return unitRepository.getCurrentUnitId().switchMap { resourceId ->
            val currentUnitId = resourceId.data
            if (resourceId.status == Status.SUCCESS && currentUnitId != null) {
                loadScenesForUnit(currentUnitId)
            } else {
                if (resourceId.status == Status.ERROR) {
                    res.value = Resource.error(resourceId.message, null, resourceId.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE)
                }
                res
            }
        }
    }

    /**
     * Creates the scene on the server, then creates its pending actions against the new server ID,
     * and only after that stores the scene locally.
     */
    override fun createSceneForCurrentUnit(pendingScene: PendingScene): LiveData<Resource<Boolean>> {
        val res = MutableLiveData<Resource<Boolean>>()
        return unitRepository.getCurrentUnitId().switchMap { resourceId ->
            val currentUnitId = resourceId.data
            if (resourceId.status != Status.SUCCESS || currentUnitId == null) {
                if (resourceId.status == Status.ERROR) {
                    res.value = Resource.error(resourceId.message, false, resourceId.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE)
                }
                res
            } else {
                // This default is written back into the caller's PendingScene object, so the
                // caller sees the change.
                if (pendingScene.backgroundPhoto == null) {
                    pendingScene.backgroundPhoto = "scene_photo_02"
                }
                sceneService.createScene(
                        SceneBody(
                                name = pendingScene.name,
                                unit = currentUnitId,
                                backgroundPhoto = pendingScene.backgroundPhoto
                        )
                ).switchMap { apiResponse ->
                    when (apiResponse) {
                        is ApiSuccessResponse -> {
                            val sceneResponse = apiResponse.body
                            val scene = Scene(sceneResponse)
                            // Actions can only be created once the server has assigned scene.id,
                            // which is why this call waits inside the success branch.
                            actionRepository.createPendingSceneActionsForScene(scene.id, pendingScene.actions).switchMap { actionCreationSuccess ->
                                executorProvider.diskIO().execute {
                                    sceneDao.upsert(scene)
                                    sceneActionDao.upsertAll(sceneResponse.featureActions.map { SceneAction(it) })
                                    // Partial success is reported as an ERROR whose data is true:
                                    // the scene exists even though some actions failed.
                                    res.postValue(if (actionCreationSuccess) {
                                        Resource.success(true)
                                    } else {
                                        Resource.error("Scene created, but some actions were unable to be created.", true, SollarixErrorCode.UNKNOWN_ERROR_CODE)
                                    })
                                }
                                res
                            }
                        }
                        else -> {
                            // Any response that is not ApiSuccessResponse counts as failure here,
                            // including ApiEmptyResponse, which has no message and gets
                            // UNKNOWN_ERROR_CODE.
                            res.value = Resource.error((apiResponse as? ApiErrorResponse)?.errorMessage, false, (apiResponse as? ApiErrorResponse)?.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE)
                            res
                        }
                    }
                }
            }
        }
    }

    /**
     * Only an ApiEmptyResponse counts as a successful delete; any other response type reports
     * false and leaves the local row in place.
     */
    override fun deleteScene(sceneId: Long): LiveData<Boolean> {
        val deleted = MutableLiveData<Boolean>()
        return sceneService.deleteScene(sceneId).run {
            switchMap { apiResponse ->
                val success = apiResponse is ApiEmptyResponse
                if (success) {
                    executorProvider.diskIO().execute {
                        sceneDao.deleteById(sceneId)
                    }
                }
                // The result is published at once, so observers may see true before the disk IO
                // delete has finished.
                deleted.value = success
                deleted
            }
        }
    }

    override fun deleteSceneBeingCreated() {
        sceneRepositoryPendingSceneLiveData.value = null
    }

    /**
     * Serves the cached scene with its actions and fetches from the server only when nothing is
     * stored or forceRefresh is set.
     */
    override fun getScene(sceneId: Long, forceRefresh: Boolean): LiveData<Resource<SceneWithActions>> {
        return object : NetworkBoundResource<SceneWithActions, SceneResponse>(executorProvider) {
            override fun saveCallResult(item: SceneResponse) {
                sceneDao.upsert(Scene(item))
                sceneActionDao.upsertAll(item.featureActions.map { SceneAction(it) })
            }

            override fun shouldFetch(data: SceneWithActions?) = data == null || forceRefresh

            override fun loadFromDb(): LiveData<SceneWithActions> {
                return sceneDao.getSceneWithActions(sceneId)
            }

            override fun createCall(): LiveData<ApiResponse<SceneResponse>> {
                return sceneService.getScene(sceneId)
            }
        }.resultLiveData
    }

    /**
     * Applies each pending action as a (featureId, value) pair through the feature repository. The
     * Boolean result is always wrapped as a success.
     */
    override fun previewPendingScene(pendingScene: PendingScene): LiveData<Resource<Boolean>> {
        val preview = MutableLiveData<Resource<Boolean>>()
        val featureValueActions = pendingScene.actions.map { it.featureId to it.value }
        return featureRepository.updateFeatureValues(featureValueActions).switchMap {
            preview.value = Resource.success(it)
            preview
        }
    }

    /**
     * Previews a scene as it would look after the pending edits, by sending the merged list of
     * feature values to the feature repository.
     */
    override fun previewSceneWithPendingSceneActionsAndDeletions(
            sceneId: Long,
            pendingSceneActions: List<PendingSceneAction>,
            pendingSceneActionDeletions: List<PendingSceneActionDeletion>): LiveData<Resource<Boolean>> {
        val res = MutableLiveData<Resource<Boolean>>()
        return getScene(sceneId, false).switchMap { resourceSceneWithActions ->
            val sceneWithActions = resourceSceneWithActions.data
            // A LOADING emission that carries cached data also passes this check, so feature
            // updates can be sent again as the resource moves on to SUCCESS.
            if (resourceSceneWithActions.status == Status.ERROR || sceneWithActions == null) {
                if (resourceSceneWithActions.status == Status.ERROR) {
                    res.value = Resource.error(resourceSceneWithActions.message, null, resourceSceneWithActions.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE)
                }
                res
            } else {
                // Saved actions are kept only if no pending action targets the same feature and
                // their device is not being deleted; the pending actions are then appended.
                // Example: saved (f1, devA, 10), (f2, devA, 20), (f3, devB, 30), pending f2=50 and
                // a deletion for devB give [(1,10),(2,50)]. A null feature becomes -1L.
                val featureValueActions = listOf(
                        sceneWithActions.actions.filter { sceneAction ->
                            pendingSceneActions.none { sceneAction.feature == it.featureId }
                            && pendingSceneActionDeletions.none { sceneAction.device == it.deviceId }
                        }.map { Pair(it.feature ?: -1L, it.value) },
                        pendingSceneActions.map { Pair(it.featureId, it.value) }
                ).flatten()
                featureRepository.updateFeatureValues(featureValueActions).switchMap {
                    // postValue is used here although the sibling error path sets value directly.
                    res.postValue(Resource.success(it))
                    res
                }
            }
        }
    }

    /**
     * The pending scene lives only in the shared in-memory holder; nothing is written to the DAOs
     * until createSceneForCurrentUnit runs.
     */
    override fun saveSceneBeingCreatedTemporarily(pendingScene: PendingScene) {
        sceneRepositoryPendingSceneLiveData.value = pendingScene
    }

    /**
     * Activation reports true only for an ApiEmptyResponse; every other response type, including a
     * success with a body, reports false.
     */
    override fun setScene(sceneId: Long): LiveData<Boolean> {
        val setSceneActivation = MutableLiveData<Boolean>()
        return sceneService.setScene(sceneId).switchMap { apiResponse ->
            setSceneActivation.value = apiResponse is ApiEmptyResponse
            setSceneActivation
        }
    }

    override fun toggleFavoriteScene(sceneId: Long): LiveData<Boolean> {
        return assortmentRepository.toggleFavoriteScene(sceneId)
    }

    override fun updateNameAndPhotoForScene(
            sceneId: Long,
            name: String,
            photo: String?
    ): LiveData<Resource<Long>> {
        val res = MutableLiveData<Resource<Long>>()
        // With a null photo, the body is built from the name alone, so backgroundPhoto takes
        // SceneBody's default value.
        val reqBody = photo?.let { SceneBody(name = name, backgroundPhoto = it) } ?: SceneBody(name = name)
        return sceneService.updateScene(sceneId, reqBody).switchMap { apiResponse ->
            when (apiResponse) {
                is ApiSuccessResponse<SceneResponse> -> {
                    val sceneResponse = apiResponse.body
                    executorProvider.diskIO().execute {
                        val scene = Scene(sceneResponse)
                        sceneDao.upsert(scene)
                        sceneActionDao.upsertAll(sceneResponse.featureActions.map { SceneAction(it) })
                        // The emitted value is the scene ID taken from the server response, posted
                        // only after the scene and its actions have been stored.
                        res.postValue(Resource.success(scene.id))
                    }
                }
                else -> {
                    res.value = Resource.error((apiResponse as? ApiErrorResponse)?.errorMessage, null, (apiResponse as? ApiErrorResponse)?.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE)
                }
            }
            res
        }
    }
}
