/*
 * Maps the integer action-type ids used by request actions to enum constants, and gives each
 * constant a display colour and a localized label. fromId converts an id to its constant and getId
 * converts back. getColor and toString look up Android resources through the core utils helpers.
 */
package com.welravia.mainapp.requests.model

import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.getColor
import com.welravia.mainapp.core.utils.getString

/**
 * The ids have gaps: 5, 6, 10 to 14, 20 and 23 to 25 have no constant.
 */
enum class RequestActionType(private val id: Int) {

    NONE(0),
    NEW_REQUEST(1),
    WORK(2),
    COMMENT(3),
    STATUS_CHANGED(4),
    CATEGORY_CHANGED(7),
    PURCHASE(8),
    PROBLEM_DESC_CHANGED(9),
    ENTRY_INST_CHANGED(15),
    PTE_CHANGED(16),
    TRANSACTION_POSTED(17),
    EQUIPMENT_CHANGED(18),
    EMPLOYEE_CHANGED(19),
    CONTRACTOR_ASSIGNED(21),
    CONTRACTOR_NOTIFICATION_SENT(22),
    DOCUMENT_UPLOADED(26),
    PHOTO_UPLOADED(27);

    companion object Factory {
        /**
         * first throws NoSuchElementException when no constant matches, so fromId(5) fails rather
         * than returning NONE.
         */
        fun fromId(id: Int): RequestActionType =
                values().first { it.getId() == id }
    }

    fun getId() = id
    fun getColor(): Int {
        val colorId = when (this) {
            NEW_REQUEST -> R.color.request_status_open
            STATUS_CHANGED -> R.color.request_status_onHold
            COMMENT -> R.color.blue
            else -> R.color.grey400
        }
        // Because it takes an Int argument, this call goes to the imported top-level getColor and
        // not to this no-argument member.
        return getColor(colorId)
    }

    override fun toString(): String {
        // The when is used as an expression, so it must cover every constant; adding a constant
        // will not compile until it has a string here.
        val resource = when (this) {
            NONE -> R.string.action_type_none
            NEW_REQUEST -> R.string.action_type_new_request
            WORK -> R.string.action_type_work
            COMMENT -> R.string.action_type_comment
            STATUS_CHANGED -> R.string.action_type_status_changed
            CATEGORY_CHANGED -> R.string.action_type_category_changed
            PURCHASE -> R.string.action_type_purchase
            PROBLEM_DESC_CHANGED -> R.string.action_type_problem_description_changed
            ENTRY_INST_CHANGED -> R.string.action_type_entry_instructions_changed
            PTE_CHANGED -> R.string.action_type_pte_changed
            TRANSACTION_POSTED -> R.string.action_type_transaction_posted
            EQUIPMENT_CHANGED -> R.string.action_type_equipment_changed
            EMPLOYEE_CHANGED -> R.string.action_type_employee_changed
            CONTRACTOR_ASSIGNED -> R.string.action_type_contractor_assigned
            CONTRACTOR_NOTIFICATION_SENT -> R.string.action_type_contractor_notification_sent
            DOCUMENT_UPLOADED -> R.string.action_type_document_uploaded
            PHOTO_UPLOADED -> R.string.action_type_photo_uploaded
        }
        return resource.getString()
    }
}
