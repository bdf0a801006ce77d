/*
 * Exposes this app's stored device IDs to other apps: a query whose last path segment names an ID
 * type returns one cursor row read from DeviceIdStorage, and writes are ignored.
 */
package com.welravia.deviceidprovider

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri

class DeviceIdContentProvider : ContentProvider() {
    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        val type = uri.lastPathSegment!!
        val context = context!!
        val storage = DeviceIdStorage(context)
        val deviceId = storage.getStoredDeviceId(type)
        val columns = arrayOf("deviceId", "type")
        return MatrixCursor(columns).apply {
            // The row is added even when nothing is stored, so deviceId can be null while type is
            // set.
            addRow(arrayOf(deviceId, type))
        }
    }

    override fun getType(uri: Uri)= null

    override fun insert(uri: Uri, values: ContentValues?) = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
}
