/*
 * Builds ready-to-start intents for the camera, messaging, calls, calendar, email, login, store
 * pages, links, image picking and map directions. A few read string resources and the application
 * context through helpers. Callers can pass any of them to the resolveActivity extension, which
 * checks that some app can handle the intent before handing it on, and otherwise shows a toast.
 */
package com.welravia.mainapp.core.utils

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.provider.CalendarContract
import android.provider.MediaStore
import android.widget.Toast
import com.welravia.clancyquay.R
import com.welravia.mainapp.login.view.viewcontrollers.activities.LoginActivity
import java.net.URLEncoder

fun createImageCaptureIntent(): Intent {
    return Intent(MediaStore.ACTION_IMAGE_CAPTURE)
}

fun createSmsIntent(number: String): Intent {
    return Intent(Intent.ACTION_VIEW, Uri.parse("sms:$number"))
}

fun createCallIntent(number: String): Intent {
    // ACTION_CALL places the call at once and needs the CALL_PHONE permission; createDialIntent
    // only fills in the dialer.
    return Intent(Intent.ACTION_CALL, Uri.parse("tel:$number"))
}

fun createDialIntent(number: String): Intent {
    return Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number"))
}

fun createInsertEventIntent(): Intent {
    return Intent(Intent.ACTION_INSERT).apply {
        data = CalendarContract.Events.CONTENT_URI
        type = "vnd.android.cursor.item/event"
    }
}

fun createFeedbackEmailIntent(): Intent {
    return Intent(Intent.ACTION_SEND).apply {
        // The message/rfc822 type limits the choice to apps that send email.
        type = "message/rfc822"
        // EXTRA_EMAIL takes an array of recipient addresses, even when there is only one.
        putExtra(Intent.EXTRA_EMAIL, arrayOf(R.string.COMMENTS_EMAIL_ADDRESS.getString()))
        putExtra(Intent.EXTRA_SUBJECT, R.string.comments_email_subject.getString())
    }
}

fun createEmailIntent(emailAddress: String): Intent {
    return Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$emailAddress"))
}

fun createLoginIntent(): Intent {
    // Clearing the task makes login the only activity on the back stack, so Back cannot return to
    // screens opened while logged in.
    return Intent(getApplicationContext(), LoginActivity::class.java).addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
    )
}

/**
 * Resolves an activity for this intent. When one is found, passes this intent to
 * [onComponentFound] and returns the component; otherwise shows [defaultErrorMessage]
 * as a toast (if it is not null) and returns null.
 */
fun Intent.resolveActivity(
        defaultErrorMessage: String? = R.string.error_no_app_found.getString(),
        onComponentFound: (Intent) -> Unit = {}
): ComponentName? {
    // A found component is passed through also, so the callback runs and the component is
    // returned. On null the elvis branch runs: with a message it toasts and returns null, and with
    // a null message the let is skipped and the result is also null.
    return resolveActivity(getApplicationContext().packageManager)?.also {
        onComponentFound(this)
    } ?: defaultErrorMessage?.let {
        Toast.makeText(getApplicationContext(), it, Toast.LENGTH_SHORT).show()
        return null
    }
}

fun createPlayStoreIntent(packageName: String): Intent {
    // Web URL form, which a browser can open; createMarketIntent uses the market scheme, which
    // needs a store app.
    return Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
}

fun createMarketIntent(packageName: String): Intent {
    return Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
}

fun createViewLinkIntent(link: String): Intent {
    return Intent(Intent.ACTION_VIEW, Uri.parse(link.toUrl()))
}

fun createPickImageChooserIntent(): Intent {
    val pick = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            .apply { type = "image/*" }
    // The empty title leaves the chooser without a heading.
    return Intent.createChooser(pick, "")
}

fun createDirectionsIntent(directions: String): Intent {
    // Encoding keeps spaces and punctuation valid in the URI, for example "1 Main St" becomes
    // "1+Main+St".
    val encodedDirections = URLEncoder.encode(directions, "UTF-8")
    val directionsUri = Uri.parse(R.string.directions_dialog_map_base_uri.getFormattedString(encodedDirections))
    return Intent(Intent.ACTION_VIEW, directionsUri)
}
