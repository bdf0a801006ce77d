/*
 * Prepares photos and barcodes as bitmaps and bytes. copyUriToFilePath copies a picked content Uri
 * into a timestamped temp JPEG in the app's external pictures folder. convertImageToByteArray then
 * decodes that path, downsampled to about 600 or 800 pixels wide, turns it upright from its EXIF
 * tag, and re-encodes it as JPEG byte values from 0 to 255. generateBarcode draws a CODE_128
 * bitmap sized from the screen density, and getUriForFile exposes a file through the FileProvider
 * authority read from resources.
 */
package com.welravia.mainapp.core.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.net.Uri
import android.os.Environment
import android.util.Log
import androidx.core.content.FileProvider
import com.welravia.clancyquay.R
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import androidx.exifinterface.media.ExifInterface
import io.reactivex.Single
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Draws the rotation into a new bitmap and recycles the input, so callers must use only the
 * returned bitmap.
 */
private fun rotateBitmap(bitmap: Bitmap, degrees: Float): Bitmap {
    val matrix = Matrix()
    matrix.postRotate(degrees.toFloat())
    val rotatedImage = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    bitmap.recycle()
    return rotatedImage
}

fun fixImageOrientation(image: Bitmap, filePath: String): Bitmap {
    val exif = ExifInterface(filePath)

    // Tag values other than 6, 3 and 8, including a missing tag read as 1, return the image
    // untouched; otherwise rotateBitmap recycles the input.
    val orientation = exif.getAttributeInt("Orientation", 1)

    // EXIF orientation values: 6 = 90°, 3 = 180°, 8 = 270°
    val angle: Float
    when (orientation) {
        6 -> angle = 90f
        3 -> angle = 180f
        8 -> angle = 270f
        else -> return image
    }

    return rotateBitmap(image, angle)
}

/**
 * FileProvider throws IllegalArgumentException when the file lies outside the paths configured for
 * that authority.
 */
@Throws(IllegalArgumentException::class)
fun getUriForFile(file: File): Uri {
    return FileProvider.getUriForFile(getApplicationContext(), R.string.file_provider_authority.getString(), file)
}

fun copyUriToFilePath(uri: Uri): Single<String> {

    // Nothing runs until subscription; the copy then happens on whatever scheduler the subscriber
    // uses, and any exception is delivered through onError.
    val single = Single.create<String> { emitter ->

        try {

            val tempFileDescriptor = getApplicationContext().getContentResolver().openFileDescriptor(uri, "r")

            val tempFilePath = try {
                createImageFile()
            } catch (e: Exception) {
                // Closes the descriptor before rethrowing, so a failed temp-file creation does not
                // leave it open.
                tempFileDescriptor?.close()
                throw e
            }

            val copiedPath = tempFileDescriptor?.use {
                val destination = FileOutputStream(tempFilePath)
                val source = FileInputStream(it.fileDescriptor).channel
                source.use {
                    destination.channel.use { channel ->
                        channel.transferFrom(source, 0, source.size())
                    }
                }
                tempFilePath.path
            }

            // fall back to the uri's own path when nothing could be copied
            val path = copiedPath ?: uri.path
            // A null descriptor from the resolver skips the copy; if the uri has no path either,
            // an empty string is emitted instead of an error.
            emitter.onSuccess(path ?: "")
        } catch (e: Exception) {
            emitter.onError(e)
        }

    }

    return single
}

@Throws(IOException::class)
fun createImageFile(): File {
    // Create an image file name
    val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
    val imageFileName = "JPEG_" + timeStamp + "_"
    val storageDir = getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES)
    // createTempFile puts a random number between prefix and suffix, so two calls in the same
    // second still get distinct files; a null external dir makes it use the system temp dir.
    return File.createTempFile(
        imageFileName,  /* prefix */
        ".jpg",  /* suffix */
        storageDir      /* directory */
    )
}

fun convertImageToByteArray(localPath: String): IntArray? {
    try {
        var bmp = decodeSampledBitmap(localPath)

        bmp = fixImageOrientation(bmp, localPath)

        val stream = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream)
        val byteArray = stream.toByteArray()

        // Each signed byte is widened to its unsigned value, e.g. -1 becomes 255. Any failure on
        // the way is logged and returns null.
        val ints = IntArray(byteArray.size)
        for (i in ints.indices) {
            ints[i] = byteArray[i].toInt() and 0xFF
        }
        return ints
    } catch (ex: Exception) {
        Log.e("convertImageToByteArray", ex.message ?: "")
        return null
    }

}

fun generateBarcode(text: String): Bitmap? {

    // calculate bar code width based on devices display size
    val dpi_x = getApplicationContext().getResources().getDisplayMetrics().xdpi
    val dpi_y = getApplicationContext().getResources().getDisplayMetrics().ydpi
    // Example: a 3-character text on a 320 dpi screen gives (3*11+35)*0.01*320 = 217 px wide, and
    // 0.4*320 = 128 px high.
    val width = ((text.length * 11 + 35) * 1.0 * 0.01 * dpi_x).toInt()
    val height = (0.4 * dpi_y).toInt()

    val writer = MultiFormatWriter()
    try {
        val bitMatrix = writer.encode(text, BarcodeFormat.CODE_128, width, height)
        // Pixels are filled row by row, with set bits black and the rest white; encoder errors,
        // such as a zero size, return null.
        val pixels = IntArray(width * height)

        for (y in 0 until height) {
            val offset = y * width
            for (x in 0 until width) {
                pixels[offset + x] = if (bitMatrix.get(x, y)) Color.BLACK else Color.WHITE
            }
        }

        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        return bitmap
    } catch (iae: Exception) {
        return null
    }

}

private fun decodeSampledBitmap(localPath: String): Bitmap {

    // First decode with inJustDecodeBounds=true to check dimensions
    val options = BitmapFactory.Options().apply {
        inJustDecodeBounds = true
    }
    BitmapFactory.decodeFile(localPath, options)

    var imageWidth = options.outWidth
    var imageHeight = options.outHeight
    var destWidth: Int

    if (imageWidth > imageHeight) {
        // landscape image
        destWidth = 800
    } else {
        // portrait image
        destWidth = 600
    }
    // Images narrower than the target keep their own width, so the final scale stays 1 and nothing
    // is enlarged.
    if (destWidth > imageWidth) {
        // origin image size is small then destinations, do not zoom image
        destWidth = imageWidth
    }

    var sampleSize = 1

    // Halves while the next halving still stays above the target, keeping sampleSize a power of
    // two. Example: 3000x2000 targets 800, stops at 1500 with sampleSize 2, and the scale 800/1500
    // ≈ 0.53 brings it to about 800 px.
    while (imageWidth / 2 > destWidth) {
        imageHeight /= 2
        sampleSize *= 2
        imageWidth /= 2
    }

    val scale = destWidth * 1.0f / imageWidth

    // Decode bitmap with inSampleSize set
    options.inJustDecodeBounds = false
    options.inSampleSize = sampleSize
    options.inScaled = false
    options.inPreferredConfig = Bitmap.Config.ARGB_8888


    // read the resource
    val sampledSrcBitmap = BitmapFactory.decodeFile(localPath, options)

    val matrix = Matrix()
    matrix.postScale(scale, scale)

    // The matrix applies the remaining fractional scale, with filtering, that sampling alone could
    // not reach.
    return Bitmap.createBitmap(sampledSrcBitmap, 0, 0, sampledSrcBitmap.width,
        sampledSrcBitmap.height, matrix, true)
}
