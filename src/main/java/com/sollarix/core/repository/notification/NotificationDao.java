/*
 * Declares the notification data-access contract on top of BaseDao: bulk deletion by id, wiping
 * the table, observing every stored notification, and marking chosen notifications read.
 */
package com.sollarix.core.repository.notification;

import androidx.lifecycle.LiveData;

import com.sollarix.core.data.BaseDao;
import com.sollarix.core.model.notification.Notification;

import java.util.List;

public abstract class NotificationDao extends BaseDao<Notification> {
    public abstract void deleteByIds(List<Long> ids);

    public abstract void deleteAll();

    public abstract LiveData<List<Notification>> getAllNotifications();

    public abstract void markAsRead(List<Long> ids);
}
