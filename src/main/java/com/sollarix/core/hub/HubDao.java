/*
 * Data access for Hub rows, adding one bulk delete.
 */
package com.sollarix.core.hub;

import com.sollarix.core.data.BaseDao;
import com.sollarix.core.model.hub.Hub;

public abstract class HubDao extends BaseDao<Hub> {

    public abstract void deleteAll();
}
