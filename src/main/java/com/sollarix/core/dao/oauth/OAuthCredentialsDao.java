/*
 * Declares stored OAuth credential access: inherited insert and update methods, reading one
 * record, and deleting all records.
 */
package com.sollarix.core.dao.oauth;

import com.sollarix.core.data.BaseDao;
import com.sollarix.core.model.oauth.OAuthCredentials;

public abstract class OAuthCredentialsDao extends BaseDao<OAuthCredentials> {

    public abstract OAuthCredentials get();

    public abstract void deleteAll();

}
