/*
 * Builds a SollarixScene from a scene resource. It groups the scene's actions by device and turns
 * each group into an item through SollarixMapper, using the devices cached in SollarixRepository.
 */
package com.welravia.mainapp.sollarix.model

import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.model.scene.SceneWithActions

/**
 * Maps plain scene and action data into iota scene items for scene live data.
 */
internal object SceneSummaryMapper : (Pair<SollarixResult<List<SollarixControlItem>>,
        Resource<SceneWithActions>>) -> SollarixScene? {

    override fun invoke(pair: Pair<SollarixResult<List<SollarixControlItem>>,
            Resource<SceneWithActions>>
    ): SollarixScene? = toSceneSummary(pair)

    /**
     * Returns null when the scene resource has no data, and the first element of the pair is never
     * read.
     */
    internal fun toSceneSummary(pair: Pair<SollarixResult<List<SollarixControlItem>>,
            Resource<SceneWithActions>>
    ): SollarixScene? = pair.second.data?.let { swa ->
        val actionsByDeviceId = swa.actions.groupBy { action -> action.device }
        // Actions whose device is missing from the cache are dropped without any error.
        val iotaItems = actionsByDeviceId.entries.mapNotNull { entry ->
            SollarixRepository.devicesWithFeatures[entry.key]?.let { dwf ->
                SollarixMapper.toIotaItem(dwf, entry.value)
            }
        }

        return@let SollarixScene(swa.scene.id, swa.scene.name, iotaItems.toMutableList())
    }
}
