/*
 * Converts token bags to and from JSON for Gson. Each adapter reads through a fresh TokenBagJson,
 * which fills its own fields one name at a time and returns itself, and writes through the shared
 * companion write. Reading accepts both the server's relative expires_in and the absolute
 * expiration that write emits, so one reader handles both forms.
 */
package com.welravia.authorization.oauth

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.util.Date

/**
 * Reads the OAuth token JSON (access_token, token_type, expires_in seconds, refresh_token, scope, id_token) and
 * writes it back with an absolute "expiration" (ms), so a stored bag keeps its expiry.
 */
internal class TokenBagJson {
    var accessToken: String? = null
    var tokenType: String? = null
    var refreshToken: String? = null
    var scope: String? = null
    var identityToken: String? = null
    var expiration: Date? = null

    fun read(reader: JsonReader): TokenBagJson? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        reader.beginObject()
        while (reader.hasNext()) {
            val name = reader.nextName()
            // A JSON null is consumed and skipped, so that field stays null on the fresh instance.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                continue
            }
            // expires_in counts seconds from now: 3600 read at time t ms gives Date(t +
            // 3,600,000), while expiration is already epoch ms. If both appear, the later one in
            // the object wins; unknown names are skipped.
            when (name) {
                "access_token" -> accessToken = reader.nextString()
                "token_type" -> tokenType = reader.nextString()
                "refresh_token" -> refreshToken = reader.nextString()
                "scope" -> scope = reader.nextString()
                "id_token" -> identityToken = reader.nextString()
                "expires_in" -> expiration = Date(System.currentTimeMillis() + reader.nextLong() * 1000)
                "expiration" -> expiration = Date(reader.nextLong())
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return this
    }

    companion object {
        fun write(writer: JsonWriter, bag: AuthTokenBag?) {
            if (bag == null) {
                writer.nullValue()
                return
            }
            writer.beginObject()
            writer.name("access_token").value(bag.accessToken)
            writer.name("token_type").value(bag.tokenType)
            writer.name("refresh_token").value(bag.refreshToken)
            writer.name("scope").value(bag.scope)
            // id_token is written only for a MultiAuthTokenBag, so a plain bag leaves it out.
            if (bag is MultiAuthTokenBag) writer.name("id_token").value(bag.identityToken)
            // Written only when set, as epoch ms, so reading it back gives the same instant
            // instead of restarting a countdown.
            bag.expiration?.let { writer.name("expiration").value(it.time) }
            writer.endObject()
        }
    }
}

class AuthTokenBagTypeAdapter : TypeAdapter<AuthTokenBag>() {
    override fun write(out: JsonWriter, value: AuthTokenBag?) = TokenBagJson.write(out, value)

    /**
     * A missing access_token becomes an empty string because the bag's field is non-null; a JSON
     * null yields a null bag.
     */
    override fun read(reader: JsonReader): AuthTokenBag? = TokenBagJson().read(reader)?.let {
        AuthTokenBag(it.accessToken ?: "", it.tokenType, it.refreshToken, it.scope, it.expiration)
    }
}

class MultiAuthTokenBagTypeAdapter : TypeAdapter<MultiAuthTokenBag>() {
    override fun write(out: JsonWriter, value: MultiAuthTokenBag?) = TokenBagJson.write(out, value)

    override fun read(reader: JsonReader): MultiAuthTokenBag? = TokenBagJson().read(reader)?.let {
        MultiAuthTokenBag(it.accessToken ?: "", it.tokenType, it.refreshToken, it.scope, it.expiration, it.identityToken)
    }
}
