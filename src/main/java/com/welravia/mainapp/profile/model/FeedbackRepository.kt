package com.welravia.mainapp.profile.model

import com.welravia.mainapp.api.AuthService
import io.reactivex.p

object FeedbackRepository {
  /**
   * Returns the API client's stream unchanged, with no retry, caching or mapping here.
   */
  fun sendFeedback(userFeedback: UserFeedback): p<Boolean> {
    return AuthService.ApiClientProvider.instance().sendFeedback(userFeedback)
  }
}
