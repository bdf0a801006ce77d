/*
 * Immutable scene value with its actions and optional routines; unitRoutines may be null, unlike
 * the non-null scenes list in RoutineResponse.
 */
package com.sollarix.core.service.response

data class SceneResponse(val id:Long,
                         val unit:Long?,
                         val name:String,
                         val backgroundPhoto:String?,
                         val featureActions:List<ActionResponse>,
                         val unitRoutines:List<RoutineResponse>?)
