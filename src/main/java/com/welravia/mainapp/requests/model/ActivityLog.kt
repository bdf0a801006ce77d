/*
 * Holds one log entry in memory, built either with defaults for a new local entry (a fresh random
 * localId, not posted) or from a stored RequestActionEntity.
 */
package com.welravia.mainapp.requests.model

import java.util.Date
import java.util.UUID

/**
 * One entry of a repair request's activity log (a comment, a status change, ...). isPosted is true
 * once the server holds it.
 */
data class ActivityLog(
    val localId: String = UUID.randomUUID().toString(),
    val text: String? = null,
    val occupantName: String? = null,
    val description: String? = null,
    val actionType: RequestActionType? = null,
    val requestId: String? = null,
    val isPosted: Boolean = false,
    val postedDate: Date? = null,
    val sourceKey: String? = null,
    val chargeAmount: Float? = null,
    val chargeType: Int? = null,
    val timeSpentInMinutes: Int? = null
) {
    /**
     * The entity's type is matched against each RequestActionType's getId(); an unknown or null
     * type gives a null actionType, and isSynced becomes isPosted.
     */
    constructor(entity: RequestActionEntity, requestId: String?) : this(
        localId = entity.localId,
        text = entity.notes,
        occupantName = entity.createdBy,
        description = entity.formattedDisplayString,
        actionType = entity.type?.let { type -> RequestActionType.values().firstOrNull { it.getId() == type } },
        requestId = requestId,
        isPosted = entity.isSynced,
        postedDate = entity.datePosted,
        sourceKey = entity.sourceKey,
        chargeAmount = entity.chargeAmount,
        chargeType = entity.chargeType,
        timeSpentInMinutes = entity.timeSpentInMinutes
    )

    /**
     * Read-only aliases that return the same fields under the entity's names; for example, notes
     * and actionText both return text.
     */
    val id: String get() = localId
    val actionText: String? get() = text
    val actionDescription: String? get() = description
    val type: RequestActionType? get() = actionType
    val datePosted: Date? get() = postedDate
    val notes: String? get() = text
    val createdBy: String? get() = occupantName
    val formattedDisplayString: String? get() = description
}
