/*
 * Declares a Retrofit GET that loads a user's MultiAuthTokenBag as an RxJava Single, and a static
 * helper that fills in a default query map before delegating to it.
 */
package com.welravia.authorization.tokens;

import com.welravia.authorization.oauth.MultiAuthTokenBag;

import io.reactivex.Single;

import java.util.Map;

import kotlin.collections.MapsKt;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface TokenService {
    /**
     * The key argument is placed into the userId slot of this path.
     */
    @GET("MultiLoginAuth/v1/GetTokensForUser(userId={key})")
    Single<MultiAuthTokenBag> getTokensForUser(@Path("key") String key, @QueryMap Map<String, String> queries);

    final class TokenServiceDefaults {
        // Falls back to an empty query map when bit 2 of the default mask is set.
        public static Single getTokensForUser$default(TokenService tokenService, String str, Map map, int i, Object obj) {
            // A non-null last argument is rejected before any request is built.
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getTokensForUser");
            }
            // With i = 2 no extra query parameters are sent; with i = 0 the caller's map goes
            // through unchanged.
            Map qrms = (i & 2) != 0 ? MapsKt.emptyMap() : map;
            return tokenService.getTokensForUser(str, qrms);
        }
    }
}
