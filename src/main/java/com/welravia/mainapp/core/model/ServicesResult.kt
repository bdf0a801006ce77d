/*
 * A result holding preferred-vendor services. By default it is a success with a null list and no
 * error.
 */
package com.welravia.mainapp.core.model

import com.welravia.mainapp.servicesandoffers.model.PreferredVendorEntity

class ServicesResult(val services: List<PreferredVendorEntity>?=null,
                     success: Boolean = true,
                     error: Throwable? = null) : BaseResult(success, error)
