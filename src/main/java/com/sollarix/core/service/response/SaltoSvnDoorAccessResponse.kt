/*
 * Immutable pair of a door's external identifier and its name.
 */
package com.sollarix.core.service.response

data class SaltoSvnDoorAccessResponse(val extDoorId:String,
                                      val name:String)
