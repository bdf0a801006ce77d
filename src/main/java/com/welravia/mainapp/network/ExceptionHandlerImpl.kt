/*
 * Reacts to failed network calls in two ways: an in-process broadcast for certain old-API errors,
 * and an error-tracking event for HTTP 400 and 500 responses. onError looks at the exception's
 * cause. When the cause is a BLApiErrorOld whose errorCode has a value in ErrorFlagsRegistry, it
 * sends a LocalBroadcastManager intent with a title, a message and that value. onHttpError builds
 * one Sentry EventBuilder per failing request, holding the method, the URL without its u and p
 * query parameters, the code and the exception description. For POST, PUT and PATCH requests with
 * a body, the body is re-read and parsed with Gson into a model chosen by the last path segment;
 * that model and the exception's cause can then add data through EventReporter before the event is
 * captured.
 */
package com.welravia.mainapp.network

import android.content.Intent
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.welravia.authorization.AuthorizationProvider
import com.welravia.core.network.RetrofitException
import com.welravia.mainapp.bulletinboard.model.BulletinBoardComment
import com.welravia.mainapp.bulletinboard.model.BulletinBoardPosting
import com.welravia.mainapp.calendar.model.Rsvp
import com.welravia.mainapp.core.model.DeviceRequestBody
import com.welravia.mainapp.core.model.EventReporter
import com.welravia.mainapp.core.utils.getApplicationContext
import com.welravia.mainapp.core.utils.letIfNotEmpty
import com.welravia.mainapp.errors.ErrorFlagsRegistry
import com.welravia.mainapp.fcm.model.DeviceRegistration
import com.welravia.mainapp.instructions.model.FrontDeskInstruction
import com.welravia.mainapp.network.retrofit.BLApiService
import com.welravia.mainapp.networkold.errors.BLApiErrorOld
import com.welravia.mainapp.networkold.retrofit.BLApiServiceOld
import com.welravia.mainapp.profile.model.UserFeedback
import com.welravia.mainapp.requests.model.RequestActionEntity
import com.welravia.mainapp.requests.model.RequestAttachment
import com.welravia.mainapp.requests.model.ServiceRequest
import com.welravia.mainapp.servicesandoffers.model.OccupantProfile
import com.welravia.mainapp.servicesandoffers.model.ServiceRequest2
import com.welravia.mainapp.servicesandoffers.model.ServiceRequestNote2
import com.welravia.mainapp.unitlookup.model.Occupant2

import com.google.gson.JsonParseException

import io.sentry.event.Event
import io.sentry.event.EventBuilder

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStreamReader

import okhttp3.Request

import io.sentry.Sentry
import okio.buffer
import okio.sink

/**
 * Keeps no state between calls; each callback works only with the request and exception passed to
 * it.
 */
class ExceptionHandlerImpl : AuthorizationProvider {
    /**
     * Does nothing when the exception has no cause, or when its cause is not a BLApiErrorOld.
     */
    override fun onError(exception: RetrofitException) {
        exception.cause?.let { cause ->
            if (cause is BLApiErrorOld) {
                // Any result of describe() is not used here. The call is skipped when error is
                // null.
                cause.error?.describe()

                // The broadcast goes out only when the registry gives a non-null value for this
                // errorCode, and that value travels as the full-logout extra; a code with no entry
                // sends nothing. The message extra is errorMessage, else describeFallback(), else
                // null when error is also null. LocalBroadcastManager delivers only inside this
                // process, to receivers registered for this exact action string.
                ErrorFlagsRegistry.getErrorFlags()[cause.errorCode]?.let { error_full_logout ->
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(
                        Intent("com.welravia.clancyquay.unauthorized_error_action")
                            .putExtra(
                                "unauthorized_error_title_extra",
                                cause.errorTitle
                            )
                            .putExtra(
                                "unauthorized_error_message_extra",
                                cause.errorMessage ?: cause.error?.describeFallback()
                            ).putExtra(
                                "unauthorized_error_full_logout_extra",
                                error_full_logout
                            )
                    )
                }
            }
        }
    }

    /**
     * Сообщает об ошибках 400 и 500 в систему отслеживания и разбирает тело запроса
     */
    override fun onHttpError(request: Request, code: Int?, exception: RetrofitException) {

        // Only codes 400 and 500 are reported. Any other code, including null, matches no branch,
        // so nothing is built or captured; a 401 or 404, for example, leaves no event.
        when (code) {
            400, 500 -> {
                // HttpUrl is immutable, so newBuilder works on a copy. The request keeps its full
                // query, and only the recorded copy loses the parameters.
                val url = request.url.newBuilder().let {
                    // Every value of u is removed, not just the first; a query of u=1&u=2&x=3
                    // keeps only x=3.
                    it.removeAllQueryParameters("u")
                    it.removeAllQueryParameters("p")
                    it.build()
                }
                // The method string is compared below as exact uppercase names.
                val method = request.method
                val segmentName = url.pathSegments.letIfNotEmpty { it.last() } ?: ""


                // The builder is filled with the request facts first, so that any EventReporter
                // called later adds to this same event instead of starting another.
                val eventBuilder = EventBuilder().apply {

                    // Both 400 and 500 responses are recorded at ERROR level; the code itself is
                    // kept as a separate extra.
                    this.withLevel(Event.Level.ERROR)

                    this.withExtra("Method", method)
                    // This is the stripped copy, not request.url, so the recorded extra never
                    // includes u or p.
                    this.withExtra("Url", url)
                    this.withExtra("Code", code)
                    this.withExtra("Error Message", exception.localizedDescription)

                    // A 400 from POST .../RSVP gives the message "POST RSVP 400". With no usable
                    // last segment, the middle part is empty and the message still carries the
                    // method and code.
                    this.withMessage("$method $segmentName $code")
                }


                // A request without a body skips both the model parsing and the cause reporter
                // below. Its event then carries only the extras set above.
                request.body?.let { body ->
                    if (
                        method != "POST" &&
                        method != "PUT" &&
                        method != "PATCH"

                    ) {
                    } else {
                        // Only POST, PUT and PATCH reach here. The result is declared as
                        // EventReporter?, so every class parsed in these branches must implement
                        // EventReporter. A segment that matches nothing yields null, and no model
                        // data is added.
                        val reportable: EventReporter? = when (segmentName
                        ) {


                            "BulletinBoardComments" -> {
                                // This branch and the eight exact-name branches after it parse
                                // with BLApiServiceOld.gson. The five branches in the inner when
                                // use BLApiService.gson. Inside run, this is that Gson instance,
                                // so this.fromJson goes through it.
                                BLApiServiceOld.gson.run {
                                    // use closes the stream when the block ends, even after an
                                    // exception. The parsed object, or null, is the block's value
                                    // and therefore this branch's value.
                                    ByteArrayOutputStream().use { baos ->

                                        try {
                                            // RequestBody exposes its content only through
                                            // writeTo, so the body is serialized again into an
                                            // okio buffered sink that wraps the in-memory stream.
                                            val ff = baos.sink().buffer()
                                            // Any IOException thrown here is caught below and
                                            // turns the branch result into null.
                                            body.writeTo(ff)
                                            // The flush is required: the buffered sink holds bytes
                                            // until flushed. Without it, toByteArray could return
                                            // an empty or partial array that Gson would reject or
                                            // misread.
                                            ff.flush()
                                            // The bytes are decoded as UTF-8 and mapped onto
                                            // BulletinBoardComment. Gson returns null for an empty
                                            // body, which also leaves reportable null.
                                            this.fromJson(
                                                InputStreamReader(
                                                    baos.toByteArray().inputStream(),
                                                    Charsets.UTF_8
                                                ), BulletinBoardComment::class.java
                                            )
                                        } catch (exx: IOException) {
                                            // A failed write is only logged; returning null means
                                            // no model data is attached, but the event is still
                                            // captured below.
                                            Log.e("Parse Reportable Error", exx.toString())
                                            null
                                        } catch (exx: JsonParseException) {
                                            // JsonSyntaxException extends JsonParseException, so
                                            // malformed JSON is caught here too and also gives
                                            // null.
                                            Log.e("Parse Reportable Error", exx.toString())
                                            null
                                        }
                                    }
                                }
                            }
                            "BulletinBoardPostings" -> {
                                // Same read, flush and parse steps as the branch above, with
                                // BulletinBoardPosting as the target class.
                                BLApiServiceOld.gson.run {
                                    ByteArrayOutputStream().use { baos ->

                                        try {
                                            val ff = baos.sink().buffer()
                                            body.writeTo(ff)
                                            // Gson ignores JSON fields the target class lacks and
                                            // leaves absent fields at their defaults, so a body
                                            // built for a different shape can still parse without
                                            // error.
                                            ff.flush()
                                            this.fromJson(
                                                InputStreamReader(
                                                    baos.toByteArray().inputStream(),
                                                    Charsets.UTF_8
                                                ), BulletinBoardPosting::class.java
                                            )
                                        } catch (exx: IOException) {
                                            Log.e("Parse Reportable Error", exx.toString())
                                            null
                                        } catch (exx: JsonParseException) {
                                            Log.e("Parse Reportable Error", exx.toString())
                                            null
                                        }
                                    }
                                }
                            }
                            "FrontDeskInstructions" -> {
                                // FrontDeskInstructions bodies are parsed into
                                // FrontDeskInstruction with the same failure handling: logged,
                                // then null.
                                BLApiServiceOld.gson.run {
                                    ByteArrayOutputStream().use { baos ->

                                        try {
                                            val ff = baos.sink().buffer()
                                            body.writeTo(ff)
                                            ff.flush()
                                            this.fromJson(
                                                InputStreamReader(
                                                    baos.toByteArray().inputStream(),
                                                    Charsets.UTF_8
                                                ), FrontDeskInstruction::class.java
                                            )
                                        } catch (exx: IOException) {
                                            Log.e("Parse Reportable Error", exx.toString())
                                            null
                                        } catch (exx: JsonParseException) {
                                            Log.e("Parse Reportable Error", exx.toString())
                                            null
                                        }
                                    }
                                }
                            }
                            "RSVP" -> {
                                // The match is exact and case-sensitive, so only a last segment of
                                // exactly RSVP selects Rsvp; rsvp would fall to the inner when and
                                // match nothing there.
                                BLApiServiceOld.gson.run {
                                    ByteArrayOutputStream().use { baos ->

                                        try {
                                            val ff = baos.sink().buffer()
                                            body.writeTo(ff)
                                            ff.flush()
                                            this.fromJson(
                                                InputStreamReader(
                                                    baos.toByteArray().inputStream(),
                                                    Charsets.UTF_8
                                                ), Rsvp::class.java
                                            )
                                        } catch (exx: IOException) {
                                            Log.e("Parse Reportable Error", exx.toString())
                                            null
                                        } catch (exx: JsonParseException) {
                                            Log.e("Parse Reportable Error", exx.toString())
                                            null
                                        }
                                    }
                                }
                            }
                            "Feedback" -> {
                                // A last segment of Feedback is read as UserFeedback.
                                BLApiServiceOld.gson.run {
                                    ByteArrayOutputStream().use { baos ->

                                        try {
                                            val ff = baos.sink().buffer()
                                            body.writeTo(ff)
                                            ff.flush()
                                            this.fromJson(
                                                InputStreamReader(
                                                    baos.toByteArray().inputStream(),
                                                    Charsets.UTF_8
                                                ), UserFeedback::class.java
                                            )
                                        } catch (exx: IOException) {
                                            Log.e("Parse Reportable Error", exx.toString())
                                            null
                                        } catch (exx: JsonParseException) {
                                            Log.e("Parse Reportable Error", exx.toString())
                                            null
                                        }
                                    }
                                }
                            }
                            "User" -> {
                                // A last segment of User is read as Occupant2. Because the
                                // exact-name branches are tried first, User never reaches the
                                // substring tests below.
                                BLApiServiceOld.gson.run {
                                    ByteArrayOutputStream().use { baos ->

                                        try {
                                            val ff = baos.sink().buffer()
                                            body.writeTo(ff)
                                            ff.flush()
                                            this.fromJson(
                                                InputStreamReader(
                                                    baos.toByteArray().inputStream(),
                                                    Charsets.UTF_8
                                                ), Occupant2::class.java
                                            )
                                        } catch (exx: IOException) {
                                            Log.e("Parse Reportable Error", exx.toString())
                                            null
                                        } catch (exx: JsonParseException) {
                                            Log.e("Parse Reportable Error", exx.toString())
                                            null
                                        }
                                    }
                                }
                            }
                            "Attachments" -> {
                                // Attachments bodies become RequestAttachment. The body is still
                                // written out in full into memory before parsing.
                                BLApiServiceOld.gson.run {
                                    ByteArrayOutputStream().use { baos ->

                                        try {
                                            val ff = baos.sink().buffer()
                                            body.writeTo(ff)
                                            ff.flush()
                                            this.fromJson(
                                                InputStreamReader(
                                                    baos.toByteArray().inputStream(),
                                                    Charsets.UTF_8
                                                ), RequestAttachment::class.java
                                            )
                                        } catch (exx: IOException) {
                                            Log.e("Parse Reportable Error", exx.toString())
                                            null
                                        } catch (exx: JsonParseException) {
                                            Log.e("Parse Reportable Error", exx.toString())
                                            null
                                        }
                                    }
                                }
                            }
                            "MaintenanceActions" -> {
                                // MaintenanceActions maps to RequestActionEntity, parsed with the
                                // older API's Gson like the branches above.
                                BLApiServiceOld.gson.run {
                                    ByteArrayOutputStream().use { baos ->

                                        try {
                                            val ff = baos.sink().buffer()
                                            body.writeTo(ff)
                                            ff.flush()
                                            this.fromJson(
                                                InputStreamReader(
                                                    baos.toByteArray().inputStream(),
                                                    Charsets.UTF_8
                                                ), RequestActionEntity::class.java
                                            )
                                        } catch (exx: IOException) {
                                            Log.e("Parse Reportable Error", exx.toString())
                                            null
                                        } catch (exx: JsonParseException) {
                                            Log.e("Parse Reportable Error", exx.toString())
                                            null
                                        }
                                    }
                                }
                            }
                            "MaintenanceRequests" -> {
                                // MaintenanceRequests maps to ServiceRequest. The newer
                                // ServiceRequests segment maps to ServiceRequest2 further down
                                // instead.
                                BLApiServiceOld.gson.run {
                                    ByteArrayOutputStream().use { baos ->

                                        try {
                                            val ff = baos.sink().buffer()
                                            body.writeTo(ff)
                                            ff.flush()
                                            this.fromJson(
                                                InputStreamReader(
                                                    baos.toByteArray().inputStream(),
                                                    Charsets.UTF_8
                                                ), ServiceRequest::class.java
                                            )
                                        } catch (exx: IOException) {
                                            Log.e("Parse Reportable Error", exx.toString())
                                            null
                                        } catch (exx: JsonParseException) {
                                            Log.e("Parse Reportable Error", exx.toString())
                                            null
                                        }
                                    }
                                }
                            }
                            else -> {
                                // Reached for any segment not named above. The first two tests
                                // match by substring and the last three by exact name. The
                                // conditions are tried in order, so a segment containing both
                                // OccupantProfiles and DeviceRegistrations would parse as
                                // OccupantProfile.
                                when {
                                    // A substring test, so a segment such as OccupantProfiles or
                                    // OccupantProfilesV2 selects OccupantProfile.
                                    segmentName.contains(
                                        "OccupantProfiles"
                                    ) -> {
                                        // From here on, parsing uses BLApiService.gson rather than
                                        // the older service's instance. The read, flush and
                                        // null-on-failure steps are the same.
                                        BLApiService.gson.run {
                                            ByteArrayOutputStream().use { baos ->

                                                try {
                                                    val ff = baos.sink().buffer()
                                                    body.writeTo(ff)
                                                    ff.flush()
                                                    this.fromJson(
                                                        InputStreamReader(
                                                            baos.toByteArray().inputStream(),
                                                            Charsets.UTF_8
                                                        ), OccupantProfile::class.java
                                                    )
                                                } catch (exx: IOException) {
                                                    Log.e("Parse Reportable Error", exx.toString())
                                                    null
                                                } catch (exx: JsonParseException) {
                                                    Log.e("Parse Reportable Error", exx.toString())
                                                    null
                                                }
                                            }
                                        }
                                    }
                                    // Also a substring test: any segment containing
                                    // DeviceRegistrations is read as DeviceRegistration.
                                    // RegisterNewDevice does not contain it and goes to its own
                                    // branch below.
                                    segmentName.contains(
                                        "DeviceRegistrations"
                                    ) -> {
                                        BLApiService.gson.run {
                                            ByteArrayOutputStream().use { baos ->

                                                try {
                                                    val ff = baos.sink().buffer()
                                                    body.writeTo(ff)
                                                    ff.flush()
                                                    this.fromJson(
                                                        InputStreamReader(
                                                            baos.toByteArray().inputStream(),
                                                            Charsets.UTF_8
                                                        ), DeviceRegistration::class.java
                                                    )
                                                } catch (exx: IOException) {
                                                    Log.e("Parse Reportable Error", exx.toString())
                                                    null
                                                } catch (exx: JsonParseException) {
                                                    Log.e("Parse Reportable Error", exx.toString())
                                                    null
                                                }
                                            }
                                        }
                                    }
                                    // An exact match: ServiceRequestNotes is read as
                                    // ServiceRequestNote2. The next branch's ServiceRequests never
                                    // matches it, because equality is used rather than contains.
                                    segmentName == "ServiceRequestNotes" -> {
                                        BLApiService.gson.run {
                                            ByteArrayOutputStream().use { baos ->

                                                try {
                                                    val ff = baos.sink().buffer()
                                                    body.writeTo(ff)
                                                    ff.flush()
                                                    this.fromJson(
                                                        InputStreamReader(
                                                            baos.toByteArray().inputStream(),
                                                            Charsets.UTF_8
                                                        ), ServiceRequestNote2::class.java
                                                    )
                                                } catch (exx: IOException) {
                                                    Log.e("Parse Reportable Error", exx.toString())
                                                    null
                                                } catch (exx: JsonParseException) {
                                                    Log.e("Parse Reportable Error", exx.toString())
                                                    null
                                                }
                                            }
                                        }
                                    }
                                    // ServiceRequests is read as ServiceRequest2, while the older
                                    // MaintenanceRequests segment used ServiceRequest above.
                                    segmentName == "ServiceRequests" -> {
                                        BLApiService.gson.run {
                                            ByteArrayOutputStream().use { baos ->

                                                try {
                                                    val ff = baos.sink().buffer()
                                                    body.writeTo(ff)
                                                    ff.flush()
                                                    this.fromJson(
                                                        InputStreamReader(
                                                            baos.toByteArray().inputStream(),
                                                            Charsets.UTF_8
                                                        ), ServiceRequest2::class.java
                                                    )
                                                } catch (exx: IOException) {
                                                    Log.e("Parse Reportable Error", exx.toString())
                                                    null
                                                } catch (exx: JsonParseException) {
                                                    Log.e("Parse Reportable Error", exx.toString())
                                                    null
                                                }
                                            }
                                        }
                                    }
                                    // RegisterNewDevice is read as DeviceRequestBody. Any segment
                                    // that reaches past this branch gives null, and only the cause
                                    // can still add data.
                                    segmentName == "RegisterNewDevice" -> {
                                        BLApiService.gson.run {
                                            ByteArrayOutputStream().use { baos ->

                                                try {
                                                    val ff = baos.sink().buffer()
                                                    body.writeTo(ff)
                                                    ff.flush()
                                                    this.fromJson(
                                                        InputStreamReader(
                                                            baos.toByteArray().inputStream(),
                                                            Charsets.UTF_8
                                                        ), DeviceRequestBody::class.java
                                                    )
                                                } catch (exx: IOException) {
                                                    Log.e("Parse Reportable Error", exx.toString())
                                                    null
                                                } catch (exx: JsonParseException) {
                                                    Log.e("Parse Reportable Error", exx.toString())
                                                    null
                                                }
                                            }
                                        }
                                    }
                                    else -> null
                                }
                            }
                        }

                        // The parsed model writes its own data into the shared builder. A null
                        // reportable, from an unmatched segment, an empty body or a failed parse,
                        // skips this.
                        reportable?.report(eventBuilder)
                    }


                    // This sits inside the body block but after the method check, so it runs for a
                    // request of any method as long as it has a body.
                    exception.cause.let {
                        // Only a cause that itself implements EventReporter contributes; a null
                        // cause or any other type matches no branch.
                        when (it) {
                            is EventReporter -> {
                                // Called after the model's report, so its additions come last on
                                // the same builder.
                                it.report(eventBuilder)
                            }
                        }
                    }

                }

                // Captured once per 400 or 500 response, whether or not a model or the cause added
                // data, through the static Sentry client.
                Sentry.capture(eventBuilder)
            }
        }
    }
}
