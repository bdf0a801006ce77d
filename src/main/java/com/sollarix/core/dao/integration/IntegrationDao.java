/*
 * Declares Integration table access: inherited insert and update methods, plus deleting every row
 * or one client's rows.
 */
package com.sollarix.core.dao.integration;

import com.sollarix.core.data.BaseDao;
import com.sollarix.core.model.integration.Integration;

public abstract class IntegrationDao extends BaseDao<Integration> {

    public abstract void deleteAll();

    public abstract void deleteByClientId(String clientId);

}
