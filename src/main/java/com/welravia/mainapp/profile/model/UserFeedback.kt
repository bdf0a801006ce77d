/*
 * Carries the feedback form fields that Gson maps to the request keys shown. The same object
 * attaches those fields as extras to an error-report event.
 */
package com.welravia.mainapp.profile.model

import com.welravia.mainapp.core.model.EventReporter
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.sentry.event.EventBuilder

open class UserFeedback(
    @SerializedName("Comment")
    private var comment: String? = null,

    @SerializedName("FeedbackEmail")
    private var feedbackEmail: String? = null,

    @SerializedName("DevicePlatform")
    private var devicePlatform: String? = null,

    @SerializedName("RecipientEmail")
    @Expose(serialize = false)
    private var recipientEmail: String? = null
) : EventReporter {

  /**
   * Adds all four fields, including the recipient email, which is marked with Expose(serialize =
   * false); null values are passed through unchanged.
   */
  override fun report(eventBuilder: EventBuilder) {
    eventBuilder.withExtra("Comment", comment)
    eventBuilder.withExtra("FeedbackEmail", feedbackEmail)
    eventBuilder.withExtra("DevicePlatform", devicePlatform)
    eventBuilder.withExtra("RecipientEmail", recipientEmail)
  }
}
