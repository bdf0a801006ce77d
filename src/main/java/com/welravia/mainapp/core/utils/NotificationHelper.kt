/*
 * Builds and posts app notifications on one channel with id "default" and puts them under a single
 * generic group key. The constructor creates that channel on Oreo and later, so it exists before
 * builders from buildNotification are posted through showNotification. After posting,
 * showGroupSummary reads the active notifications and, when the group holds more than one, posts
 * an inbox-style summary listing each member's text. The NotificationManager is fetched lazily
 * once and shared by every method.
 */
package com.welravia.mainapp.core.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.service.notification.StatusBarNotification
import androidx.core.app.NotificationCompat
import com.welravia.clancyquay.R

class NotificationHelper(context: Context) : ContextWrapper(context) {

    private val manager: NotificationManager by lazy {
        getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    init {
        if (BuildVersionUtils.isAtLeastOreo()) {
            createNotificationChannel()
        }
    }

    /**
     * Collects the active notifications of the group that are not summaries themselves, adds each
     * one's EXTRA_TEXT as an inbox line, and puts their count in the content text, so three
     * members give a count of 3.
     */
    private fun buildSummaryNotification(group: String?, channelId: String): NotificationCompat.Builder {
        val summaryNotification = NotificationCompat.Builder(
            this, channelId
        )

        val inboxStyle = NotificationCompat.InboxStyle()

        val notifications = getNotificationManager().activeNotifications

        val perGroup = ArrayList<StatusBarNotification>()
        for (notification in notifications) {
            if (notification.notification.group == group) {
                if ((notification.notification.flags and Notification.FLAG_GROUP_SUMMARY) == 0) {
                    perGroup.add(notification)
                }
            }
        }

        for (notification in perGroup) {
            val text : CharSequence? = notification.notification.extras.getCharSequence(Notification.EXTRA_TEXT)
            inboxStyle.addLine(text)
        }

        summaryNotification.setContentTitle(getString(R.string.app_name) as CharSequence)
        summaryNotification.setContentText(getString(R.string.push_notifications_group_text, perGroup.size) as CharSequence)
        summaryNotification.setStyle(inboxStyle)
        summaryNotification.setSmallIcon(getStatusBarIconRes())
        summaryNotification.setAutoCancel(true)
        summaryNotification.setGroup(group)
        summaryNotification.setGroupSummary(true)
        if (BuildVersionUtils.isAtLeastOreo()) {
            summaryNotification.setColor(getColor(R.color.accent_color))
        }

        return summaryNotification
    }

    /**
     * The channel id "default" must match the id used in buildNotification and showGroupSummary,
     * or those notifications have no channel to post to.
     */
    private fun createNotificationChannel() {
        //this method should only be called if > preOreo
        var channel = NotificationChannel(
            "default",
            getString(R.string.push_notifications_title),
            NotificationManager.IMPORTANCE_DEFAULT)

        channel.setLightColor(getColor(R.color.accent_color))
        getNotificationManager().createNotificationChannel(channel)
    }

    private fun getNotificationManager(): NotificationManager {
        return manager
    }

    private fun getStatusBarIconRes(): Int {
        return R.drawable.status_bar
    }

    /**
     * bigText defaults to text, so the expanded view shows the same text unless a separate one is
     * passed. The builder is returned unposted, for showNotification.
     */
    fun buildNotification(
        title: String? = null,
        text: String? = null,
        bigText: String? = text
    ): NotificationCompat.Builder {

        val notificationBuilder = NotificationCompat.Builder(
            applicationContext, "default"
        )

        with(notificationBuilder) {
            setContentTitle(title as CharSequence?)
            setContentText(text as CharSequence?)
            notificationBuilder.setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText(bigText)
            )
            // This group key must stay equal to the one showGroupSummary filters on, or the
            // summary will never count these notifications.
            setGroup("com.welravia.mainapp.GENERIC")
            setSmallIcon(getStatusBarIconRes())
            setDefaults(Color.WHITE)
            setAutoCancel(true)

            if (BuildVersionUtils.isAtLeastOreo()) {
                setColor(getColor(R.color.accent_color))
            }
        }

        return notificationBuilder
    }

    fun cancelAll2() {
        getNotificationManager().cancelAll()
    }

    /**
     * Posting again with the same id replaces the earlier notification.
     */
    fun showNotification(id: Int, notification: NotificationCompat.Builder) {
        getNotificationManager().notify(id, notification.build())
    }

    fun showGroupSummary(intent: PendingIntent) {
        val notifications = getNotificationManager().activeNotifications

        val perGroup = ArrayList<StatusBarNotification>()
        for (notification in notifications) {
            // Unlike buildSummaryNotification, this count keeps any summary already posted, so one
            // member plus an old summary also passes the check below.
            if (notification.notification.group == "com.welravia.mainapp.GENERIC") {
                perGroup.add(notification)
            }
        }


        if (perGroup.size > 1){
            val summaryNotification = buildSummaryNotification("com.welravia.mainapp.GENERIC", "default")
            summaryNotification.setContentIntent(intent)
            // The summary always uses id 100, so each call replaces the previous summary; a single
            // notification posted with id 100 would be replaced as well.
            showNotification(100, summaryNotification)
        }
    }
}
