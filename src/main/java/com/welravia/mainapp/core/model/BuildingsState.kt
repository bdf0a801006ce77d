/*
 * Pairs an optional ContactPerson list with the success flag and error that BaseResult holds.
 */
package com.welravia.mainapp.core.model

import com.welravia.mainapp.core.model.ContactPerson

class BuildingsState constructor(
    val buildings: List<ContactPerson>? = null,
    success: Boolean = true,
    error: Throwable? = null
) : BaseResult(success, error)
