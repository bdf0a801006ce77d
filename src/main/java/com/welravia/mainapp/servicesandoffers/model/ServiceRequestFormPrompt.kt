package com.welravia.mainapp.servicesandoffers.model

import com.welravia.mainapp.core.model.Identifiable
import java.util.Date
import java.util.UUID

/**
 * id defaults to a fresh random UUID, so two prompts built without one never compare equal,
 * even with identical fields. The data-class equality includes id.
 */
data class ServiceRequestFormPrompt constructor(
        override val id: String = UUID.randomUUID().toString(),
        val promptId: String? = null,
        val chargeAmount: Double? = null,
        val createDate: Date? = null,
        val createUserId: String? = null,
        val deactivateDate: Date? = null,
        val deactivateUserId: String? = null,
        val formId: String? = null,
        val isInternal: Boolean = false,
        val isRequired: Boolean = false,
        val numberOfTextboxLines: Int? = null,
        val promptOptions: String? = null,
        val sortOrder: Int? = null,
        val text: String? = null,
        val typeId: Int? = null,
        private val type: PromptType? = null,
        val showOnGrid: Boolean = false
): Identifiable {

    /**
     * Arguments are positional and must follow the primary constructor's order. Reusing the source
     * id as this id makes repeated conversions of one source equal. A null source type stays null
     * rather than being wrapped.
     */
    constructor(blServiceRequestFormPrompt: ServiceRequestFormPromptSource): this(blServiceRequestFormPrompt.id,
            blServiceRequestFormPrompt.promptId,
            blServiceRequestFormPrompt.chargeAmount,
            blServiceRequestFormPrompt.createDate,
            blServiceRequestFormPrompt.createUserId,
            blServiceRequestFormPrompt.deactivateDate,
            blServiceRequestFormPrompt.deactivateUserId,
            blServiceRequestFormPrompt.formId,
            blServiceRequestFormPrompt.isInternal,
            blServiceRequestFormPrompt.isRequired,
            blServiceRequestFormPrompt.numberOfTextboxLines,
            blServiceRequestFormPrompt.promptOptions,
            blServiceRequestFormPrompt.sortOrder,
            blServiceRequestFormPrompt.text,
            blServiceRequestFormPrompt.typeId,
            blServiceRequestFormPrompt.type?.let { PromptType.fromId(it) },
            blServiceRequestFormPrompt.showOnGrid)

}
