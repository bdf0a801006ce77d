package com.welravia.mainapp.core.model

import com.welravia.mainapp.servicesandoffers.model.OccupantProfile

/**
 * The profile defaults to null, and success defaults to true.
 */
class OccupantProfileState(
    val occupantProfile: OccupantProfile? = null,
    success: Boolean = true,
    error: Throwable? = null
) : BaseResult(success, error)
