package com.welravia.mainapp.core.model

interface Identifiable {

    /** The id and the local id are one identity under two names: each implementation gives one of them. */
    val id: String
        get() = localId

    val localId: String
        get() = id

    object IdValidator {

        /**
         * Only the exact "invalid_id" string counts as invalid; any other id passes.
         */
        fun isValid(identifiable: Identifiable): Boolean {
            return identifiable.id != "invalid_id"
        }

    }
}
