/*
 * Sends user feedback through the shared API client and returns the server's boolean reply as a
 * Single.
 */
package com.welravia.mainapp.profile.model

import com.welravia.mainapp.network.api.ApiClientProvider
import io.reactivex.Single

object FeedbackRepository {
  fun sendFeedback(userFeedback: UserFeedback): Single<Boolean> {
    return ApiClientProvider.get().submitFeedback(userFeedback)
  }
}
