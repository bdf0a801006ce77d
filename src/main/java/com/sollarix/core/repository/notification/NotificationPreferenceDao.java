/*
 * Declares the notification-preference data-access contract: lookup by id and wiping all rows,
 * alongside BaseDao's operations.
 */
package com.sollarix.core.repository.notification;

import com.sollarix.core.data.BaseDao;
import com.sollarix.core.model.notification.NotificationPreference;

public abstract class NotificationPreferenceDao extends BaseDao<NotificationPreference> {
    public abstract NotificationPreference getPreferenceById(long id);

    public abstract void deleteAll();
}
