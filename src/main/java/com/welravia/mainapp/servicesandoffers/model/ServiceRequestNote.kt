package com.welravia.mainapp.servicesandoffers.model

import java.util.Date
import java.util.UUID

/**
 * A note of a service request as the screens see it. creatorId is the id of the note's author;
 * authorName is filled in for display.
 */
class ServiceRequestNote(
    val id: String = UUID.randomUUID().toString(),
    val creationDate: Date? = null,
    val type: Int = 0,
    val isRead: Boolean = false,
    val note: String? = null,
    val serviceRequestId: String? = null,
    val buildingId: String? = null,
    val status: Int = 0,
    val myOccupantProfile: MyOccupantProfile? = null,
    val creatorId: String? = buildingId
) {

    var authorName: String? = null

    constructor(entity: ServiceRequestNote2, serviceRequestId: String?) : this(
        id = entity.localId,
        creationDate = entity.createDate,
        type = entity.type,
        isRead = entity.isRead,
        note = entity.note,
        serviceRequestId = serviceRequestId,
        status = entity.status,
        creatorId = entity.createdUserId
    )

    val text: String? get() = note
    val date: Date? get() = creationDate
    val postedBy: String? get() = authorName
    val parentId: String? get() = serviceRequestId
    val stableId: String get() = id
}
