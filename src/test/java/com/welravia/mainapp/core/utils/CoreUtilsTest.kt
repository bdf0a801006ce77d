/*
 * Exercises core helpers inside a signed-in Home. These are the notification helper's per-message
 * notifications and group summary, the encrypted login token for web modules, and helpers for
 * image bytes, barcodes, directions and call intents and date intervals. The token test reverses
 * the encoding and checks each field, including a timestamp built from today's date.
 */
package com.welravia.mainapp.core.utils

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.util.Base64
import com.welravia.clancyquay.AppTest
import com.welravia.mainapp.BLApplication
import com.welravia.mainapp.modules.model.Module
import com.welravia.mainapp.home.view.viewcontrollers.activities.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class CoreUtilsTest : AppTest() {

    @Test
    fun notificationsAreGroupedUnderOneSummaryThatOpensHome() {
        val home = launch<HomeActivity>(signIn())
        val helper = BLApplication.notificationHelper
        val open = PendingIntent.getActivity(home, 0, HomeActivity.createIntent(home), PendingIntent.FLAG_IMMUTABLE)
        val system = home.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val manager = shadowOf(system)

        helper.showNotification(1, helper.buildNotification("Parcel", "A parcel is waiting"))
        helper.showGroupSummary(open)
        // With one message the count is 1, so no summary is posted beside a lone notification.
        assertEquals(1, manager.size())
        helper.showNotification(2, helper.buildNotification("Guest", "Your guest has arrived"))
        helper.showGroupSummary(open)

        assertNotNull(system.getNotificationChannel("default"))
        // The summary is posted under id 100, apart from the message ids 1 and 2.
        val summary = manager.getNotification(100)
        assertTrue(summary.flags and Notification.FLAG_GROUP_SUMMARY != 0)
        // The summary text is the group string formatted with the count of messages, here 2.
        assertEquals(home.getString(com.welravia.clancyquay.R.string.push_notifications_group_text, 2),
                summary.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals("default", manager.getNotification(2).channelId)
        // The same PendingIntent object passed to showGroupSummary becomes the summary's content
        // intent.
        assertEquals(open, summary.contentIntent)
    }

    @Test
    fun moduleLoginTokenIsTheEncryptedUserModuleTimeAndApp() {
        launch<HomeActivity>(signIn())
        val token = createEncryptedLoginToken(Module.Type.PAYMENTS, "web-token-1", "49")
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec("YOUR_AES_KEY_16B".toByteArray(), "AES"), IvParameterSpec(ByteArray(16)))
        // Reverses the token in three steps: Base64 decode, AES/CBC decrypt, then URL-decode the
        // text.
        val plain = URLDecoder.decode(String(cipher.doFinal(Base64.decode(token, Base64.DEFAULT))), "UTF-8")
        val stamp = SimpleDateFormat("yyyyMMdd:", Locale.ENGLISH).format(Calendar.getInstance().time)
        // Fields are joined by tildes: UID is the web token, WM is PMNTS for PAYMENTS, TS is today
        // as yyyyMMdd plus a colon and six digits, and APPID is the app id.
        assertTrue(plain, plain.matches(Regex("UID=web-token-1~WM=PMNTS~TS=$stamp\\d{6}~APPID=49")))
    }

    @Test
    fun imagesBarcodesIntentsAndDates() {
        val home = launch<HomeActivity>(signIn())
        val photo = File(home.cacheDir, "photo.jpg").apply {
            // A 40 by 30 red JPEG in the cache directory gives convertImageToByteArray a real file
            // to read.
            outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                    .compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        val jpeg = convertImageToByteArray(photo.path)!!
        // The result is copied element by element through toByte into a ByteArray before
        // BitmapFactory decodes it.
        val decoded = BitmapFactory.decodeByteArray(ByteArray(jpeg.size) { jpeg[it].toByte() }, 0, jpeg.size)
        assertEquals(40 to 30, decoded.width to decoded.height)
        // A missing file yields null, not an exception.
        assertEquals(null, convertImageToByteArray(File(home.cacheDir, "missing.jpg").path))

        val barcode = generateBarcode("PKG-0042")!!
        assertTrue(barcode.width > barcode.height)

        val directions = createDirectionsIntent("1 Quay St & Pier")
        assertEquals(Intent.ACTION_VIEW, directions.action)
        // Spaces become + and & becomes %26, so the whole address stays one query value.
        assertTrue(directions.dataString!!, directions.dataString!!.contains("1+Quay+St+%26+Pier"))
        assertEquals("tel:5550100", createCallIntent("5550100").dataString)

        val jan31 = Calendar.getInstance().apply { set(2025, Calendar.JANUARY, 31) }.time
        val days = { d: java.util.Date? -> Calendar.getInstance().apply { time = d!! }.get(Calendar.DAY_OF_YEAR) }
        // January 31st is day 31. One month later is clamped to February's last day, day 59 in a
        // non-leap year (31 + 28). Three weeks add 21 days, giving day 52.
        assertEquals(59, days(addInterval(jan31, 1, UnitOfMeasure.MONTHS)))
        assertEquals(52, days(addInterval(jan31, 3, UnitOfMeasure.WEEKS)))
        assertEquals(UnitOfMeasure.WEEKS, UnitOfMeasure.fromValue(1))
    }
}
