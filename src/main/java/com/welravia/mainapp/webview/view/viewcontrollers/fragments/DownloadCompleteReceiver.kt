/*
 * Listens for the system's download-complete broadcast, looks up the finished download by its id,
 * and opens the system downloads screen from the owning fragment when that download succeeded. The
 * fragment registers this receiver in onResume and unregisters it in onPause, so it only acts
 * while that fragment is resumed.
 */
package com.welravia.mainapp.webview.view.viewcontrollers.fragments

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.welravia.mainapp.core.utils.getApplicationContext
import com.welravia.mainapp.core.utils.resolveActivity

internal class DownloadCompleteReceiver(private val fragment: WebViewFragment) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE == intent.action) {
            val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0)
            val downloadManager = getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            try {
                val query = DownloadManager.Query()
                query.setFilterById(downloadId)

                val cursor = downloadManager.query(query)
                // Only the first row is checked. An empty cursor, or any status other than
                // successful, such as failed or still running, skips opening the downloads view.
                if (cursor.moveToFirst() && DownloadManager.STATUS_SUCCESSFUL == cursor.getInt(cursor.getColumnIndex(
                        DownloadManager.COLUMN_STATUS))) {
                    val viewDownloadIntent = Intent(DownloadManager.ACTION_VIEW_DOWNLOADS)
                    viewDownloadIntent.resolveActivity(onComponentFound = {
                        fragment.startActivity(it)
                    })
                }
                cursor.close()
            } catch (error: Exception) {
                error.printStackTrace()
            }
        }
    }
}
