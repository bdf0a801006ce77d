package com.sollarix.core.util

import com.sollarix.core.dao.oauth.OAuthCredentialsDao
import com.sollarix.core.repository.auth.AuthPairDao

/**
 * The session's access token: the username session's JWT if one is stored, else the OAuth access
 * token. Reads the database, so call it off the main thread.
 */
object AuthTokenUtil {
    fun getAccessToken(authDao: AuthPairDao, oAuthDao: OAuthCredentialsDao): String? =
        authDao.getAuthPair()?.jwt ?: oAuthDao.get()?.accessToken
}
