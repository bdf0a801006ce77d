/*
 * Sends user feedback to Sentry as an INFO event. Its message carries up to the first 15
 * characters of the feedback, and its extras hold the full text and, when an activity is given,
 * the screen it came from.
 */
package com.welravia.mainapp.core.utils

import androidx.appcompat.app.AppCompatActivity
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BaseFragment
import io.sentry.event.Event
import io.sentry.event.EventBuilder
import io.sentry.Sentry

object UserFeedbackHelper {

    fun sendUserFeedback(feedback: String, activity: AppCompatActivity?) {

        var message = "User Feedback"
        feedback.letIfNotBlank {
            // Example: "The app crashes on start" gives the message "User Feedback: The app
            // crashes".
            val subString = it.substring(0, Math.min(15, feedback.length))
            message += ": $subString"
        }

        val sentryEvent = EventBuilder().apply {
            withLevel(Event.Level.INFO)
            withMessage(message)
            withExtra("User Feedback", feedback)

            activity?.apply {
                // Location joins the activity name with each BaseFragment in the activity's
                // fragment manager and its direct BaseFragment children, e.g.
                // MainActivity-HomeFragment-ListFragment. Fragments of other types are skipped
                // along with their children.
                var location = javaClass.simpleName
                val fragListO = supportFragmentManager.fragments
                for (item in fragListO) {
                    if (item is BaseFragment<*>) {
                        location = location.plus("-${item.javaClass.simpleName}")

                        val childFragListO = item.childFragmentManager.fragments
                        for (child in childFragListO){
                            if (child is BaseFragment<*>) {
                                location = location.plus("-${child.javaClass.simpleName}")
                            }
                        }

                    }
                }

                withExtra("Location", location)
            }
        }

        Sentry.capture(sentryEvent)
    }

}
