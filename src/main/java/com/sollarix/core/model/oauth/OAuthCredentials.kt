/*
 * Holds the access and refresh tokens along with the client id and secret.
 */
package com.sollarix.core.model.oauth

data class OAuthCredentials(
  val accessToken: String,
  val clientSecret: String,
  val refreshToken: String,
  val clientId: String
)
