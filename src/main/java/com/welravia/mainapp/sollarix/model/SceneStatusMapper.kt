package com.welravia.mainapp.sollarix.model

import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.model.scene.Scene

/**
 * Maps plain scene data into SollarixScene wrapped in an [SollarixResult] for getScenes for the sollarix
 * lib.
 */
internal object SceneStatusMapper : (Resource<out List<Scene>>)
-> SollarixResult<List<SollarixScene>> {

    override fun invoke(res: Resource<out List<Scene>>): SollarixResult<List<SollarixScene>>
            = toSceneStatusResult(res)

    internal fun toSceneStatusResult(res: Resource<out List<Scene>>):
            SollarixResult<List<SollarixScene>> =
            SollarixResult(
                status = SollarixStatus.toSollarixStatus(res.status),
                data = res.data?.map { SollarixScene(it.id, it.name) },
                message = res.message,
                errorCode = res.errorCode
            )
}
