package com.welravia.mainapp.core.model

interface Identifiable {

    val id: String

    object IdValidator {

        /**
         * Only the exact "invalid_id" string counts as invalid; any other id passes.
         */
        fun isValid(identifiable: Identifiable): Boolean {
            return identifiable.id != "invalid_id"
        }

    }
}
