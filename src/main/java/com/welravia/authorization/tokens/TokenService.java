package com.welravia.authorization.tokens;

import com.welravia.authorization.oauth.MultiAuthTokenBag;

import io.reactivex.p;

import java.util.Map;

import kotlin.collections.x;

import retrofit2.y.f_2;
import retrofit2.y.q;
import retrofit2.y.s;

/**
 * The "{key}" placeholder in the path template and the "key" value on the first parameter must
 * stay identical.
 */
public interface TokenService {
    @f_2("MultiLoginAuth/v1/GetTokensForUser(userId={key})")
    p<MultiAuthTokenBag> getTokensForUser(@q("key") String key, @s Map<String, String> queries);

    final class TokenServiceDefaults {
        // Falls back to an empty query map when bit 2 of the default mask is set.
        public static p getTokensForUser$default(TokenService tokenService, String str, Map map, int i, Object obj) {
            // Any non-null final argument is rejected, so callers must pass null.
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getTokensForUser");
            }
            // Only bit 2 of the mask counts. For example, i = 3 takes the fallback, while i = 1
            // keeps map.
            Map qrms = (i & 2) != 0 ? x.a() : map;
            return tokenService.getTokensForUser(str, qrms);
        }
    }
}
