/*
 * Bundles a building, its unit lookup items and its country lookup items into one result. Success
 * defaults to true and error to null, so a failure shows only when the caller passes success =
 * false.
 */
package com.welravia.mainapp.core.model

import com.welravia.mainapp.buildings.model.BuildingOld
import com.welravia.mainapp.unitlookup.model.Country
import com.welravia.mainapp.unitlookup.model.LookupItem

class BuildingUnitsResult(
                          val building: BuildingOld? = null,
                          val units:List<LookupItem>? = null,
                          val lookupItems: List<Country>?=null,
                           success: Boolean = true,
                           error: Throwable? = null) : BaseResult(success, error)
