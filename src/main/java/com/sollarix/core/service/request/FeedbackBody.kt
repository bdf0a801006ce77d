/*
 * Carries feedback text, and type defaults to "feedback" when omitted.
 */
package com.sollarix.core.service.request

data class FeedbackBody(
    private val type: String = "feedback",
    private val text: String,
)
