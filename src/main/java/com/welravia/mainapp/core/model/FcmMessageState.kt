/*
 * Carries one optional PropertyBetaStatus message with BaseResult's success flag and error.
 */
package com.welravia.mainapp.core.model

import com.welravia.mainapp.fcm.model.PropertyBetaStatus

class FcmMessageState(
    val message: PropertyBetaStatus? = null,
    success: Boolean = true,
    error: Throwable? = null
) : BaseResult(success, error)
