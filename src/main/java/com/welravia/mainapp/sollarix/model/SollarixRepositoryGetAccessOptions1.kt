/*
 * Converts a Resource of building access options into a SollarixResult. Each option is wrapped in
 * an AccessLocation in list order, and null data stays null.
 */
package com.welravia.mainapp.sollarix.model

import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.model.accessoption.BuildingAccessOption

internal object SollarixRepositoryGetAccessOptions1 {
    internal fun toAccessOptionsResult(res: Resource<out List<BuildingAccessOption>>):
            SollarixResult<List<AccessLocation>> {
        return SollarixResult(
            SollarixStatus.toSollarixStatus(res.status),
            res.data?.map { AccessLocation(it) },
            res.message,
            res.errorCode
        )
    }
}
