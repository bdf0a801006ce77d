/*
 * Declares reads of the notification history, the preferences and the unread count, and writes
 * that delete notifications or mark them read. Most writes come in pairs: a LiveData form that
 * reports the outcome, and an Async form that returns nothing. Preferences are only written
 * through the Async form.
 */
package com.sollarix.core.repository.notification;

import androidx.lifecycle.LiveData;
import com.sollarix.core.livedata.api.Resource;
import com.sollarix.core.model.notification.Notification;
import com.sollarix.core.model.notification.NotificationPreference;
import java.util.List;

/**
 * Notification history of the current unit and the resident's notification preferences.
 */
public interface NotificationRepository {
    LiveData<Resource<Boolean>> deleteNotification(long notificationId);

    /**
     * Async variants return void, so the caller gets no result or error back; use the LiveData
     * form when the outcome matters.
     */
    void deleteNotificationAsync(long notificationId);

    LiveData<Resource<Boolean>> deleteNotifications(List<Long> notificationIdList);

    void deleteNotificationsAsync(List<Long> notificationIdList);

    LiveData<Resource<List<Notification>>> getNotificationHistory();

    LiveData<Resource<List<NotificationPreference>>> getNotificationPreferences();

    /**
     * The count arrives as an Integer inside the Resource.
     */
    LiveData<Resource<Integer>> getUnreadNotificationCount();

    LiveData<Resource<Boolean>> markNotificationRead(long notificationId);

    LiveData<Resource<Boolean>> markNotificationsRead(List<Long> notificationIdList);

    void markNotificationsReadAsync(List<Long> notificationIdList);

    /**
     * Takes the whole preference list at once and reports nothing back.
     */
    void updateNotificationPreferencesAsync(List<NotificationPreference> notificationPreferences);
}
