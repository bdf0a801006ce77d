/*
 * Maps any string response from a profile update back to the profile given at construction,
 * ignoring the response itself.
 */
package com.welravia.mainapp.servicesandoffers.model

import io.reactivex.functions.Function
import retrofit2.Response

internal class ProfileUpdateResultMapper(
    private val profile: OccupantProfile
) : Function<Response<String>, OccupantProfile> {

    override fun apply(it: Response<String>): OccupantProfile {
        return profile
    }
}
