/*
 * Runs inside a Realm write transaction. It finds the stored request by its local id and copies
 * the note into a new ServiceRequestNote2 row, linked to the occupant profile when one is stored.
 * It then appends that row to the request's notes.
 */
package com.welravia.mainapp.servicesandoffers.model

import io.realm.Realm
import io.realm.RealmList

/**
 * Adds a note written here to its stored request, flagged dirty and created so that
 * [ServiceRequestNoteCreateQuery] finds it for sending.
 */
internal class SaveServiceRequestNoteTransaction(
    private val serviceRequestNote: ServiceRequestNote
) : Realm.Transaction {

    override fun execute(realm: Realm) {
        // If no request has this local id, nothing is written and the note is dropped without an
        // error.
        val request = realm.where(ServiceRequest2::class.java)
            .equalTo("localId", serviceRequestNote.serviceRequestId)
            .findFirst() ?: return
        // profile stays null when the note has no occupant profile, or when no profile is stored
        // under its id.
        val profile = serviceRequestNote.myOccupantProfile?.let {
            realm.where(OccupantProfile::class.java).equalTo("localId", it.id).findFirst()
        }
        // serviceRequestId takes the request's serverId, which is null until
        // ServiceRequestCreateCallback fills it in. ServiceRequestNoteCreateQuery skips notes with
        // a null serviceRequestId until then.
        val note = realm.copyToRealm(ServiceRequestNote2(
            isDirty = true,
            isCreated = true,
            requestLocalId = request.localId,
            serviceRequestId = request.serverId,
            note = serviceRequestNote.note,
            createDate = serviceRequestNote.creationDate,
            createdUserId = serviceRequestNote.creatorId,
            type = serviceRequestNote.type,
            isRead = serviceRequestNote.isRead,
            status = serviceRequestNote.status,
            createUserProfile = profile
        ))
        // notes is nullable, so an empty RealmList is set first; otherwise the add below would be
        // skipped.
        if (request.notes == null) {
            request.notes = RealmList()
        }
        request.notes?.add(note)
    }
}
