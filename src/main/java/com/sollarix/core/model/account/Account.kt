/*
 * Represents a user account, built from explicit values or copied field for field from an
 * AccountResponse.
 */
package com.sollarix.core.model.account

import com.sollarix.core.service.response.AccountResponse

/**
 * Email, names and phone number may be null, while id, hasPassword and onboardingComplete must
 * always be given.
 */
data class Account(val id: Long,
                   val email: String?,
                   val hasPassword: Boolean,
                   val firstName: String?,
                   val lastName: String?,
                   val phoneNumber: String?,
                   val onboardingComplete: Boolean) {
    constructor(accountResponse: AccountResponse) : this(
        id = accountResponse.id,
        email = accountResponse.email,
        hasPassword = accountResponse.hasPassword,
        firstName = accountResponse.firstName,
        lastName = accountResponse.lastName,
        phoneNumber = accountResponse.phoneNumber,
        onboardingComplete = accountResponse.onboardingComplete)
}
