package com.sollarix.core.repository.auth;

import com.sollarix.core.data.BaseDao;
import com.sollarix.core.model.auth.AuthPair;

/**
 * Store for the username session's tokens; getAuthPair returns null when none is stored.
 */
public abstract class AuthPairDao extends BaseDao<AuthPair> {
    public abstract AuthPair getAuthPair();

    public abstract void updateJwt(String jwt);

    public abstract void deleteAll();
}
