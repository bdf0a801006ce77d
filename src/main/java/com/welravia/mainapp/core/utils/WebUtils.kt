/*
 * Helpers for web requests: building an AES-encrypted, Base64 login token tagged with a module
 * code and timestamp, pulling file names from a Content-Disposition header or a URL, checking
 * connectivity, and naming downloaded documents.
 */
package com.welravia.mainapp.core.utils

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.util.Base64
import com.welravia.mainapp.modules.model.Module
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

@Throws(UnsupportedEncodingException::class, InvalidAlgorithmParameterException::class, IllegalBlockSizeException::class, BadPaddingException::class,
        InvalidKeyException::class, NoSuchPaddingException::class, NoSuchAlgorithmException::class)
fun createEncryptedLoginToken(type: Module.Type, websiteLoginToken: String, appId: String): String {
    // Gives an eight-digit date, a colon and a six-digit time in the device's local time zone.
    val simpleDateFormat = SimpleDateFormat("yyyyMMdd:HHmmss", Locale.ENGLISH)
    val calendar = Calendar.getInstance()
    val formattedDate = simpleDateFormat.format(calendar.time)

    // get module code according to module type
    val code = when (type) {
        Module.Type.CAR_VALET -> "VALET"
        Module.Type.EVENTS_CALENDAR -> "CALND"
        Module.Type.MY_ACCOUNT -> "ACCNT"
        Module.Type.COUNT_ME_IN -> "CNTMN"
        Module.Type.PAYMENTS -> "PMNTS"
        Module.Type.REFER_A_FRIEND -> "RFRFR"
        Module.Type.AMENITY_RESERVATIONS -> "AMNTS"
        Module.Type.RESIDENT_ID -> "RESID"
        Module.Type.SANDO -> "SANDO"
        else -> "DOCLIB" // default case, doc library is selected by default
    }

    // For token abc, PAYMENTS and appId 7 this gives UID=abc~WM=PMNTS~TS=<timestamp>~APPID=7.
    val encryptionString = "UID=%s~WM=%s~TS=%s~APPID=%s".format(websiteLoginToken, code, formattedDate, appId)
    val localKey = "YOUR_AES_KEY_16B".toByteArray()
    // The plain text is URL-encoded before encryption, so the separators and equals signs reach
    // the cipher percent-encoded.
    val data = URLEncoder.encode(encryptionString, StandardCharsets.UTF_8.name()).toByteArray()
    // Base64.DEFAULT wraps long output with line breaks and adds a trailing newline.
    return Base64.encodeToString(encryptAes(localKey, data), Base64.DEFAULT)
}

/**
 * Safe regexp matching to extract filename from content disposition value. Regexp-injection proof.
 * @param contentDisposition retrieved content disposition value
 * @return fetched filename or null if nothing found
 */
fun parseContentDispositionFilename(contentDisposition: String): String? {
    try {
        // Only matches an attachment disposition with a double-quoted filename; for attachment;
        // filename="report.pdf" it returns report.pdf, an unquoted filename gives null, and empty
        // quotes give an empty string.
        val matcher = Pattern.compile("attachment;\\s*filename\\s*=\\s*\"([^\"]*)\"").matcher(contentDisposition)
        if (matcher.find()) {
            return matcher.group(1)
        }
    } catch (e: IllegalStateException) {
        return null
    }

    return null
}

/**
 * Safe regexp matching for extract file name from URL. Regexp-injection proof
 * @param url URL
 * @return fetched filename or null if nothing found
 */
fun extractFileNameFromUrl(url: String): String? {
    try {
        // The greedy prefix and the end anchor pick the last path segment, which must contain a
        // dot: a/b/report.pdf gives report.pdf, while a name without a dot or a trailing slash
        // gives null. Any query string after that segment is kept in the result.
        val pattern = Pattern.compile(".*/([^/]*\\.[^/]*)$")
        val matcher = pattern.matcher(url)
        if (matcher.find()) {
            return matcher.group(1)
        }
    } catch (e: IllegalStateException) {
        return null
    }

    return null
}

/**
 * Checks if network is connected.
 *
 * @return true if network is connected, otherwise false.
 */
fun isNetworkConnected(): Boolean {
    val cm = getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val activeNetwork = cm.activeNetworkInfo
    // A missing active network counts as not connected.
    return activeNetwork?.isConnected ?: false
}

@Throws(UnsupportedEncodingException::class, InvalidAlgorithmParameterException::class, IllegalBlockSizeException::class, BadPaddingException::class,
        InvalidKeyException::class, NoSuchPaddingException::class, NoSuchAlgorithmException::class)
/**
 * AES in CBC mode with PKCS7 padding, so the output length is a multiple of 16 bytes; the key must
 * be 16, 24 or 32 bytes or init throws InvalidKeyException.
 */
private fun encryptAes(key: ByteArray, data: ByteArray): ByteArray {
    val secretKey = SecretKeySpec(key, "AES")
    val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
    cipher.init(Cipher.ENCRYPT_MODE, secretKey, IvParameterSpec(byteArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)))
    return cipher.doFinal(data)
}

/**
 * Generates document name.
 */
@SuppressLint("SimpleDateFormat")
fun createDocumentFileName() = "document_${Date().formatByPattern("yyyyMMdd_HHmmss")}"
