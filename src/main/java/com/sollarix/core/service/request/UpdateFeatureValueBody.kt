/*
 * Has the same single-Float shape as UpdateActionBody but is a separate type.
 */
package com.sollarix.core.service.request

data class UpdateFeatureValueBody(val value: Float)
