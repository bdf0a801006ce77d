/*
 * Converts the PTE flag between integers, nullable booleans and localized yes/no text. Anything
 * other than 0/1 or true/false becomes Hidden, which displays as empty text.
 */
package com.welravia.mainapp.requests.model

import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.getString

enum class RequestPte(val value: Int) {
    Yes(0),
    No(1),
    Hidden(2);


    override fun toString(): String = when (this) {
        Yes -> R.string.boolean_yes_key.getString()
        No -> R.string.boolean_no_key.getString()
        Hidden -> ""
    }

    companion object Factory {
        /**
         * For example, fromInteger(null) and fromInteger(2) both return Hidden.
         */
        fun fromInteger(integer: Int?): RequestPte = when (integer) {
            0 -> Yes
            1 -> No
            else -> Hidden
        }

        fun fromBoolean(bool: Boolean?): RequestPte = when (bool) {
            true -> Yes
            false -> No
            else -> Hidden
        }
    }
}
