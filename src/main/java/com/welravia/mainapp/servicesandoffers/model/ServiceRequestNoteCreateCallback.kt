package com.welravia.mainapp.servicesandoffers.model

import com.welravia.mainapp.core.model.Result
import io.realm.Realm

internal object ServiceRequestNoteCreateCallback {

    /**
     * Once the server holds the note, it takes the server's id and is synced: no longer dirty or
     * flagged created. Runs inside a write transaction.
     */
    fun resetCreatedFlag(note: ServiceRequestNote2, resource: Result<ServiceRequestNote2>, realm: Realm) {
        resource.value?.let {
            note.serverId = it.serverId
            note.isCreated = false
            note.isDirty = false
            note.isSynced = true
        }
    }
}
