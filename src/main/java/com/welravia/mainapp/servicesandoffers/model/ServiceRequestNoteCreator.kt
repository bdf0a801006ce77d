package com.welravia.mainapp.servicesandoffers.model

import com.welravia.mainapp.network.BLClient
import io.reactivex.Single

internal object ServiceRequestNoteCreator {

    /**
     * Sends a POST of the note and emits the note the server stored.
     */
    fun sendNote(note: ServiceRequestNote2): Single<ServiceRequestNote2> =
        BLClient.apiService.createServiceRequestNote(note)
}
