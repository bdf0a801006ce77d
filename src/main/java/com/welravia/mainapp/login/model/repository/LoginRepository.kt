package com.welravia.mainapp.login.model.repository

import com.welravia.mainapp.network.BLClient
import io.reactivex.Single

/**
 * The portal's password reset: request a link by e-mail, then set a new password with its token.
 */
object LoginRepository {

    fun forgotPassword(email: String): Single<Boolean> = BLClient.oldApiService.forgotPassword(email)

    fun resetPassword(token: String, newPassword: String): Single<Boolean> =
        BLClient.oldApiService.resetPassword(token, newPassword)
}
